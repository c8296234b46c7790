/*
 * Places signs through the server and checks their text: registration, updates on season change,
 * signs left alone, and saved positions across disable and enable.
 */
package org.meldavan.Seasons;

import static org.junit.Assert.*;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Test;

/**
 * Seasons' signs.
 */
public class SignsTest extends ServerTest
{
	private String[] lines(Block block)
	{
		return ((Sign) block.getState()).getLines();
	}

	@Test
	public void signIsWrittenAndFollowsTheSeason() throws Exception
	{
		start(true, true, true);
		Player admin = server.join("Admin", true, true);
		Block block = world.getBlockAt(3, 4, 3);
		// Lowercase "[seasons]" is accepted and rewritten as "[Seasons]"; summer day 0 of 10 shows
		// as 1/10.
		server.placeSign(admin, block, "[seasons]");
		assertArrayEquals(new String[] {"[Seasons]", "Summer", "1/10", "First Day of Summer"}, lines(block));
		assertTrue(admin.getMessages().toString().contains("You've created a Seasons' Sign."));
		console("season world set winter");
		assertArrayEquals(new String[] {"[Seasons]", "Winter", "1/5", "First Day of Winter"}, lines(block));
	}

	@Test
	public void otherSignsAndInactiveWorldsAreLeftAlone() throws Exception
	{
		start(true, true, true);
		Player admin = server.join("Admin", true, true);
		Block block = world.getBlockAt(3, 4, 3);
		server.placeSign(admin, block, "Hello");
		Block nether = server.getWorld("world_nether").getBlockAt(3, 4, 3);
		server.placeSign(admin, nether, "[Seasons]");
		console("season world set winter");
		assertArrayEquals(new String[] {"Hello", "", "", ""}, lines(block));
		// world_nether is inactive, so its sign is not registered and keeps the typed text.
		assertArrayEquals(new String[] {"[Seasons]", "", "", ""}, lines(nether));
		assertFalse(admin.getMessages().toString().contains("Sign"));
	}

	@Test
	public void signSurvivesDisableAndEnableUntilBroken() throws Exception
	{
		start(true, true, true);
		Player admin = server.join("Admin", true, true);
		Block block = world.getBlockAt(3, 4, 3);
		server.placeSign(admin, block, "[Seasons]");
		Seasons plugin = (Seasons) Seasons.getInstance();
		server.getPluginManager().disablePlugin(plugin);
		// Saved as the "x,y,z" string that getLocation builds, in a one-entry list.
		assertEquals("[3,4,3]", YamlConfiguration.loadConfiguration(SAVE).getList("world.Signs").toString());
		server.getPluginManager().enablePlugin(plugin);
		// After enable the position is read back from the save, so the winter change still reaches
		// the sign.
		console("season world set winter");
		assertEquals("Winter", lines(block)[1]);
		server.breakBlock(admin, block);
		assertTrue(admin.getMessages().toString().contains("You've destroyed a Seasons' Sign."));
		server.getPluginManager().disablePlugin(plugin);
		// Breaking the sign unregisters it, so the next save holds an empty list.
		assertTrue(YamlConfiguration.loadConfiguration(SAVE).getList("world.Signs").isEmpty());
	}
}
