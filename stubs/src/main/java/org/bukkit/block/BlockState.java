// Stand-in for the Bukkit API (not the real library): a snapshot of a block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Has no update(), unlike Bukkit; only Sign writes back.
 */
public class BlockState {
	private final Block block;
	private final int typeId, data;

	public BlockState(Block block, int typeId, int data) { this.block = block; this.typeId = typeId; this.data = data; }
	public Block getBlock() { return block; }
	public int getTypeId() { return typeId; }
	public World getWorld() { return block.getWorld(); }
	public int getX() { return block.getX(); }
	public int getY() { return block.getY(); }
	public int getZ() { return block.getZ(); }
	public Location getLocation() { return block.getLocation(); }
}
