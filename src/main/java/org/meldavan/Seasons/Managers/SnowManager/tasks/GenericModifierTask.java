/*
 * Holds one block's world, coordinates and native server world handle, taken from a Block or from
 * explicit values, so subclasses can check the chunk and then rewrite that block in run.
 */
package org.meldavan.Seasons.Managers.SnowManager.tasks;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.CraftWorld;

public abstract class GenericModifierTask implements SnowTask {

	protected int x, y, z;
	protected World world;
	protected net.minecraft.server.World NMSWorld;
	
	private Block block = null;
	
	
	public GenericModifierTask(Block block) {
		this.block = block;
		x = block.getX();
		y = block.getY();
		z = block.getZ();
		world = block.getWorld();
		NMSWorld = ((CraftWorld) world).getHandle();
	}
	
	
	public GenericModifierTask(World world, int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.world = world;
		NMSWorld = ((CraftWorld) world).getHandle();
	}
	
	/**
	 * When built from coordinates, the block is looked up on the first call and then cached.
	 */
	protected Block getBlock() {
		if (block == null) {
			block = world.getBlockAt(x,y,z);
		}
		return block;
	}
	
	
	/**
	 * Checks whether the chunk the block is located in is loaded
	 * 
	 * @return Is the chunk loaded?
	 */
	protected boolean isChunkLoaded() {
		// Shifting right by 4 floors division by 16, so x=37 gives chunk 2 and x=-1 gives chunk
		// -1.
		return world.isChunkLoaded(x >> 4, z >> 4);
	}
	
	
	@Override
	public abstract void run();
	
	protected void setTypeId(int id) {
		NMSWorld.setRawTypeId(x, y, z, id);
		NMSWorld.notify(x, y, z);
	}
	
}
