// Stand-in for the Bukkit API (not the real library): a chunk's coordinates.
package org.bukkit;

public class Chunk {
	private final World world;
	private final int x, z;

	public Chunk(World world, int x, int z) { this.world = world; this.x = x; this.z = z; }
	public int getX() { return x; }
	public int getZ() { return z; }
	public World getWorld() { return world; }
}
