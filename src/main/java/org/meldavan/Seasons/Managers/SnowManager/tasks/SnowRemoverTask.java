package org.meldavan.Seasons.Managers.SnowManager.tasks;

import org.bukkit.World;
import org.bukkit.block.Block;

public class SnowRemoverTask extends GenericModifierTask {

	public SnowRemoverTask(Block block) {
		super(block);
	}

	public SnowRemoverTask(World world, int x, int y, int z) {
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
		// Only snow id 78 is cleared to air; other blocks stay untouched.
		if(world.getBlockTypeIdAt(x, y, z) == 78 && world.getBlockTypeIdAt(x, y, z) != 0) {
			this.setTypeId(0);
		}
	}

}
