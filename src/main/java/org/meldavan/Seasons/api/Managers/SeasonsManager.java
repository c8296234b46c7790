/*
 * Per-world view of the season clock, weather, signs, snow work and per-player texture flags.
 * changeSeason takes an index into the settings' season array. getSeasonDay is fractional, and the
 * sign manager truncates it. getSnowManager may return null, as Seasons.onDisable checks.
 */
package org.meldavan.Seasons.api.Managers;

import java.util.HashMap;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.meldavan.Seasons.api.SeasonObject;
import org.meldavan.Seasons.api.SeasonsSettings;
import org.meldavan.Seasons.api.SeasonsWeather;
import org.meldavan.Seasons.api.Managers.SnowManager.SeasonsSnowManager;

public interface SeasonsManager
{
	public World getWorld();

	public SeasonsSettings getProperties();

	public SeasonObject getSeason();

	public int getSeasonNumber();

	public void changeSeason(int season);

	public double getSeasonDay();

	public double getRemainingTimeSeason();

	public double getRemainingTimeWeather();

	public SeasonsWeather getWeather();

	public void changeWeather(SeasonsWeather weather);

	public boolean isWeatherChanging();

	public SeasonsSignManager getSignManager();

	public SeasonsSnowManager getSnowManager();

	public HashMap<Player, Boolean> getTexturesHashMap();

	public void setPlayerTextures(Player player, boolean textures);
}
