/*
 * Checks snow work in the world: blocks placed and removed by weather, the settings that stop it,
 * a WorldGuard region, and the form and fade rules. count() scans the loaded chunks at one height,
 * and tickUntil advances the server until a condition holds.
 */
package org.meldavan.Seasons;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.bukkit.Chunk;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_5_R3.CraftWorld;
import org.junit.Test;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;

/**
 * Snow cover, regen rules and WorldGuard.
 */
public class SnowTest extends ServerTest
{
	private int count(int id, int y)
	{
		int count = 0;
		for(Chunk chunk : world.getLoadedChunks())
			for(int x = 0; x < 16; x++)
				for(int z = 0; z < 16; z++)
					if(world.getBlockTypeIdAt(chunk.getX() * 16 + x, y, chunk.getZ() * 16 + z) == id)
						count++;
		return count;
	}

	/** Ticks until done, or ten seconds. */
	private void tickUntil(BooleanSupplier done)
	{
		// Bounded by wall time, not ticks; each wait is followed by an assertion that repeats the
		// condition, so a timeout still fails.
		long end = System.currentTimeMillis() + 10000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
			server.tick(20);
	}

	private void startWinter(boolean worldGuard) throws Exception
	{
		start(true, true, worldGuard, "Seasons.Winter.SnowManagerSpeed.Place", 100D, "Seasons.Winter.SnowManagerSpeed.Remove", 100D);
		console("season world set winter");
	}

	@Test
	public void snowAndIceArePlacedThenMelted() throws Exception
	{
		startWinter(true);
		for(int x = 0; x < 16; x++)
			for(int z = 0; z < 16; z++)
				((CraftWorld) world).getHandle().setTypeIdAndData(x, 3, z, 9, 0);
		console("season world weather snow");
		tickUntil(() -> count(79, 3) > 20 && count(78, 4) > 1000);
		int snow = count(78, 4);
		assertTrue(count(79, 3) > 20 && snow > 1000);
		// Only one layer: nothing of id 78 may appear at y 5.
		assertEquals(0, count(78, 5));
		console("season world weather sun");
		// Waits for more than 100 of the counted blocks at y 4 to go and for some id 8 to appear
		// at y 3.
		tickUntil(() -> count(78, 4) < snow - 100 && count(8, 3) > 0);
		assertTrue(count(78, 4) < snow - 100 && count(8, 3) > 0);
	}

	@Test
	public void thunderAndSpeedZeroLeaveBlocksAlone() throws Exception
	{
		startWinter(false);
		console("season world weather thunder");
		server.tick(400);
		assertEquals(0, count(78, 4));
		console("season world set summer");
		console("season world weather rain");
		server.tick(400);
		assertEquals(0, count(78, 4));
	}

	@Test
	public void regionDenyingSnowFallKeepsItClear() throws Exception
	{
		startWinter(true);
		WorldGuardPlugin worldGuard = (WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard");
		// The region spans -32 to 31 on x and z, which covers chunks -2 to 1.
		worldGuard.getGlobalRegionManager().addRegion(world, -32, -32, 31, 31, DefaultFlag.SNOW_FALL);
		console("season world weather snow");
		server.tick(1000);
		assertEquals(0, count(78, 4));
	}

	@Test
	public void formAndFadeFollowTheSettings() throws Exception
	{
		start(true, true, true, "Properties.Regen.Snow", false);
		Block block = world.getBlockAt(1, 4, 1);
		assertFalse(server.formBlock(block, 78));
		// Turning off snow regen refuses the form at y 4 but still allows id 79 at y 3.
		assertTrue(server.formBlock(world.getBlockAt(1, 3, 1), 79));
		stop();
		startWinter(true);
		block = world.getBlockAt(1, 4, 1);
		assertTrue(server.formBlock(block, 78));
		console("season world weather snow");
		assertFalse(server.fadeBlock(block, 0));
		console("season world weather sun");
		assertTrue(server.fadeBlock(block, 0));
	}
}
