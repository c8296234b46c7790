/*
 * Holds one season's values as read from the settings and hands them back through the api getters.
 * The arrays and the map are stored and returned as given, with no copy. A caller that changes
 * getLengths() or getSpecialDays() therefore changes this season for every other reader.
 */
package org.meldavan.Seasons;

import java.util.Map;

/**
 * One season of a world, as SeasonsSettings.loadSeasons reads it from the settings file.
 */
public class SeasonObject implements org.meldavan.Seasons.api.SeasonObject
{
	private String name;
	private String shortName;
	private int[] ponds;
	private double[] lengths;
	/**
	 * Keyed by zero-based season day; the sign manager looks up the truncated day here and treats
	 * a missing key as no special day.
	 */
	private Map<Integer, String> specialDays;
	private String texture;
	private int snowPond;
	private double snowPlaceSpeed;
	private double snowRemoveSpeed;
	private int dayTime;
	private int nightTime;

	public SeasonObject(String name, String shortName, int[] ponds, double[] lengths, Map<Integer, String> specialDays, String texture, int snowPond, double snowPlaceSpeed, double snowRemoveSpeed, int dayTime, int nightTime)
	{
		this.name = name;
		this.shortName = shortName;
		this.ponds = ponds;
		this.lengths = lengths;
		this.specialDays = specialDays;
		this.texture = texture;
		this.snowPond = snowPond;
		this.snowPlaceSpeed = snowPlaceSpeed;
		this.snowRemoveSpeed = snowRemoveSpeed;
		this.dayTime = dayTime;
		this.nightTime = nightTime;
	}

	public String getName()
	{
		return name;
	}

	public String getShortName()
	{
		return shortName;
	}

	public int[] getPonds()
	{
		return ponds;
	}

	public double[] getLengths()
	{
		return lengths;
	}

	public Map<Integer, String> getSpecialDays()
	{
		return specialDays;
	}

	public String getTexture()
	{
		return texture;
	}

	public int getSnowPond()
	{
		return snowPond;
	}

	public double getSnowPlaceSpeed()
	{
		return snowPlaceSpeed;
	}

	public double getSnowRemoveSpeed()
	{
		return snowRemoveSpeed;
	}
}
