/*
 * Read-only view of one season: names, lengths, special days keyed by zero-based day, texture and
 * snow settings.
 */
package org.meldavan.Seasons.api;

import java.util.Map;

public interface SeasonObject
{
	public String getName();

	public String getShortName();

	public int[] getPonds();

	public double[] getLengths();

	public Map<Integer, String> getSpecialDays();

	public String getTexture();

	public int getSnowPond();

	public double getSnowPlaceSpeed();

	public double getSnowRemoveSpeed();
}
