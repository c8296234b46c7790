// Stand-in for WorldGuard (not the real library): regions (x,z boxes, all heights) that deny flags.
package com.sk89q.worldguard.protection;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.World;

import com.sk89q.worldguard.protection.flags.StateFlag;

public class GlobalRegionManager {
	private static class Region {
		final World world; final int x1, z1, x2, z2; final List<StateFlag> denied;
		Region(World world, int x1, int z1, int x2, int z2, List<StateFlag> denied) {
			this.world = world; this.x1 = Math.min(x1, x2); this.z1 = Math.min(z1, z2);
			this.x2 = Math.max(x1, x2); this.z2 = Math.max(z1, z2); this.denied = denied;
		}
	}

	private final List<Region> regions = new CopyOnWriteArrayList<Region>();

	/** Stand-in: a region from (x1,z1) to (x2,z2), both included, denying the flags. */
	public void addRegion(World world, int x1, int z1, int x2, int z2, StateFlag... denied) {
		regions.add(new Region(world, x1, z1, x2, z2, Arrays.asList(denied)));
	}

	public boolean allows(StateFlag flag, Location loc) {
		int x = loc.getBlockX(), z = loc.getBlockZ();
		for (Region r : regions)
			if (r.world == loc.getWorld() && x >= r.x1 && x <= r.x2 && z >= r.z1 && z <= r.z2 && r.denied.contains(flag)) return false;
		return true;
	}
}
