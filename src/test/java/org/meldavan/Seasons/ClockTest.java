/*
 * Drives the season clock by ticking the server: the end of a season, the first-day notice,
 * weather odds, locked host weather and the state kept across restarts.
 */
package org.meldavan.Seasons;

import static org.junit.Assert.*;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Test;
import org.meldavan.Seasons.api.SeasonsWeather;

/**
 * The season clock, the weather roll and lock, the saved state.
 */
public class ClockTest extends ServerTest
{
	@Test
	public void seasonEndsAfterItsLength() throws Exception
	{
		start(true, true, true, "Seasons.Summer.Lengths.Season", 0.1D);
		Player guest = server.join("Guest", false, false);
		// With a summer of 0.1 days the change must fall between tick 2300 and 2900;
		// stateSurvivesRestart shows that 2400 ticks take 0.1 day off.
		server.tick(2300);
		assertEquals("Summer", manager().getSeason().getName());
		server.tick(600);
		assertEquals("Winter", manager().getSeason().getName());
		assertTrue(guest.getMessages().toString(), guest.getMessages().toString().contains("Seasons changes to Winter."));
		// Winter's default length of 5 days starts full after the change.
		assertEquals(5D, manager().getRemainingTimeSeason(), 0.05);
	}

	@Test
	public void firstDayIsAnnounced() throws Exception
	{
		start(true, true, true);
		Player guest = server.join("Guest", false, false);
		server.tick(300);
		assertTrue(guest.getMessages().toString(), guest.getMessages().toString().contains("It's First Day of Summer."));
	}

	@Test
	public void weatherIsRolledByTheSeasonsOdds() throws Exception
	{
		start(true, true, true, "Seasons.Summer.Percentages.Sun", 100, "Seasons.Summer.Percentages.Rain", 0,
				"Seasons.Summer.Percentages.Thunder", 0, "Seasons.Winter.Percentages.Sun", 0,
				"Seasons.Winter.Percentages.Rain", 100, "Seasons.Winter.Percentages.Thunder", 0);
		server.tick(40);
		assertEquals(SeasonsWeather.SUN, manager().getWeather());
		console("season world set winter");
		// Rain at 100% in winter shows up as SNOW, while the host world still storms.
		assertEquals(SeasonsWeather.SNOW, manager().getWeather());
		assertTrue(world.hasStorm());
		assertEquals(0.5D, manager().getRemainingTimeWeather(), 0.001);
	}

	@Test
	public void hostWeatherIsLockedInActiveWorldsOnly() throws Exception
	{
		start(true, true, true);
		server.toggleDownfall(world);
		// The toggle is undone in the active world but allowed in world_nether, which has no
		// settings file.
		assertFalse(world.hasStorm());
		server.toggleDownfall(server.getWorld("world_nether"));
		assertTrue(server.getWorld("world_nether").hasStorm());
	}

	@Test
	public void stateSurvivesRestart() throws Exception
	{
		start(true, true, true);
		console("season world set winter");
		server.tick(2400);
		String before = console("season world get");
		// 5.0 days minus 0.1 after 2400 ticks gives 4.9, hence the "4." check; getting the same
		// text after the restart shows the remaining time was saved exactly.
		assertTrue(before, before.contains("Winter for another 4."));
		stop();
		restart(true, true, true);
		assertEquals(before, console("season world get"));
	}

	@Test
	public void badSaveIndexStartsTheFirstSeason() throws Exception
	{
		start(true, true, true);
		stop();
		YamlConfiguration save = YamlConfiguration.loadConfiguration(SAVE);
		// Index 7 lies past the two default seasons; loading falls back to index 0, and the next
		// save writes 0.
		save.set("world.Season", 7);
		save.save(SAVE);
		restart(true, true, true);
		assertEquals("Summer", manager().getSeason().getName());
		stop();
		assertEquals(0, YamlConfiguration.loadConfiguration(SAVE).getInt("world.Season"));
	}
}
