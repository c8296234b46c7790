package org.meldavan.Seasons.Managers.SnowManager.tasks;

import org.bukkit.World;
import org.bukkit.block.Block;

public class IceRemoverTask extends GenericModifierTask {

	public IceRemoverTask(Block block) {
		super(block);
	}

	public IceRemoverTask(World world, int x, int y, int z) {
		super(world,x,y,z);
	}

	@Override
	public void run() {
		
		// don't need to set any block if the chunk isn't
		// loaded.
		if(!this.isChunkLoaded())
		{
			return;
		}
		
		// Only ice id 79 is turned back to water 9; any other block is left alone.
		if(world.getBlockTypeIdAt(x, y, z) == 79 && world.getBlockTypeIdAt(x, y, z) != 9) {
			this.setTypeId(9);
		}
	}

}
