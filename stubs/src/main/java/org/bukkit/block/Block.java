// Stand-in for the Bukkit API (not the real library): a block, read and written through the NMS world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public int getTypeId() { return world.nms().getTypeId(x, y, z); }
	public byte getData() { return (byte) world.nms().getData(x, y, z); }
	public boolean setTypeId(int id) { return world.nms().setTypeIdUpdate(x, y, z, id); }

	/** A fresh snapshot each call; a Sign for sign posts (63) and wall signs (68). */
	public BlockState getState() {
		int id = getTypeId();
		if (id == 63 || id == 68) return new Sign(this, world.nms().getSignLines(x, y, z));
		// Other tile blocks such as chests also get a plain BlockState here, unlike Bukkit.
		return new BlockState(this, id, getData());
	}
}
