/*
 * Runs /season from the console and from players with and without rights, and checks the files
 * written on enable and disable. console() and as() return only the lines each command produced,
 * so the assertions match exact replies.
 */
package org.meldavan.Seasons;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Test;

/**
 * Start and stop, and /season as the console and players run it.
 */
public class CommandsTest extends ServerTest
{
	@Test
	public void enableWritesDefaultsAndDisableWritesTheSave() throws Exception
	{
		start(true, true, true);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(SETTINGS);
		assertEquals("summer", config.getString("Seasons.Summer.ShortName"));
		assertEquals(5D, config.getDouble("Seasons.Winter.Lengths.Season"), 0);
		assertTrue(config.getBoolean("Properties.Active"));
		// Only the main world gets a settings file; world_nether is left inactive.
		assertFalse(new File("plugins/Seasons/world_nether.yml").exists());
		console("season world set winter");
		stop();
		YamlConfiguration save = YamlConfiguration.loadConfiguration(SAVE);
		// After setting winter the save holds index 1, a full 5.0 days and 0.5 of weather time;
		// world_nether has no entry, so the -1 default comes back.
		assertEquals(1, save.getInt("world.Season"));
		assertEquals(5D, save.getDouble("world.SeasonTime"), 0.001);
		assertEquals(0.5D, save.getDouble("world.WeatherTime"), 0.001);
		assertEquals(-1, save.getInt("world_nether.Season", -1));
	}

	@Test
	public void helpShowsWhatTheSenderMayDo() throws Exception
	{
		start(true, true, true);
		// The console's help shows the form that takes a world.
		assertTrue(console("season").contains("/season [world] set [shortName]"));
		String guest = as(server.join("Guest", false, false), "season");
		assertTrue(guest.contains("/season get"));
		// Without rights the guest sees only get; set and reload are hidden.
		assertFalse(guest.contains("/season set"));
		assertFalse(guest.contains("/season reload"));
		String admin = as(server.join("Admin", true, true), "season");
		assertTrue(admin.contains("/season set"));
		assertTrue(admin.contains("[sun|rain|thunder|snow]"));
	}

	@Test
	public void getTellsTheSeasonOrWhyNot() throws Exception
	{
		start(true, true, true);
		String get = console("season world get");
		assertTrue(get, get.contains("You're in Summer for another 10.0 days."));
		assertTrue(get, get.contains("It's First Day of Summer."));
		assertTrue(as(server.join("Guest", false, false), "season get").contains("Summer"));
		// Replies are compared whole, so changed wording breaks these checks.
		assertEquals("Seasons are not active in this world.", console("season world_nether get"));
		assertEquals("This world does not exists.", console("season nowhere get"));
	}

	@Test
	public void setChangesTheSeasonWhenAllowed() throws Exception
	{
		start(true, true, true);
		console("season world set winter");
		assertTrue(console("season world get").contains("You're in Winter for another 5.0 days."));
		// An unknown short name is refused, and the guest's refused set must leave Winter in
		// place.
		assertEquals("This Season doesn't exists.", console("season world set spring"));
		String refused = as(server.join("Guest", false, false), "season set summer");
		assertTrue(refused, refused.contains("permission"));
		assertEquals("Winter", manager().getSeason().getName());
		// A player needs no world argument; the command acts on the player's own world.
		as(server.join("Admin", true, true), "season set summer");
		assertEquals("Summer", manager().getSeason().getName());
	}

	@Test
	public void weatherTellsAndSetsTheWeather() throws Exception
	{
		start(true, true, true);
		assertEquals("The current weather is Sun", console("season world weather"));
		console("season world weather rain");
		assertEquals("The current weather is Rain", console("season world weather"));
		assertTrue(world.hasStorm());
		assertTrue(console("season world weather snow").contains("Weather have been set to snow"));
		assertEquals("The current weather is Snow", console("season world weather"));
		assertTrue(console("season world weather hail").contains("/season [world]"));
		stop();
		// Restarted with ProtocolLib absent: snow is refused and dropped from the admin's help.
		restart(true, false, true);
		assertTrue(console("season world weather snow").contains("ProtocolLib plugin is requiered"));
		assertFalse(as(server.join("Admin", true, true), "season").contains("|snow"));
	}

	@Test
	public void listShowsShortNamesOnlyToThoseWhoMayChange() throws Exception
	{
		start(true, true, true);
		String list = console("season world list");
		assertTrue(list, list.contains("Name : Summer, Length : 10.0, ShortName :summer"));
		assertTrue(list, list.contains("Name : Winter, Length : 5.0, ShortName :winter"));
		Player guest = server.join("Guest", false, false);
		assertTrue(as(guest, "season list").contains("permission"));
		// Listing needs seasons.list; short names stay hidden from a player who may only list.
		guest.setPermission("seasons.list", true);
		String guestList = as(guest, "season list");
		assertTrue(guestList.contains("Name : Winter"));
		assertFalse(guestList.contains("ShortName"));
	}

	@Test
	public void reloadReadsTheSettingsAgainAndRegistersOnce() throws Exception
	{
		// Started without Spout, so the texture goes out as a plugin message.
		start(false, true, true);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(SETTINGS);
		config.set("Properties.Messages.SeasonsMessage", "Still <name>.");
		config.set("Seasons.Summer.Visual.Textures", "http://textures/summer.zip");
		config.save(SETTINGS);
		assertEquals("Seasons reload complete.", console("season reload"));
		// A second reload must not register anything twice: the guest then gets exactly one
		// texture message.
		console("season reload");
		assertTrue(console("season world get").startsWith("Still Summer."));
		Player guest = server.join("Guest", false, false);
		int textures = 0;
		for(byte[] message : guest.getPluginMessages())
			if(message[0] == 1)
				textures++;
		assertEquals(1, textures);
		// Bytes 1 to 26, after the tag byte, are the 26 characters of the new summer link.
		assertEquals("http://textures/summer.zip", new String(Arrays.copyOfRange(guest.getPluginMessages().get(0), 1, 27)));
	}
}
