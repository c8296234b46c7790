package org.meldavan.Seasons.Managers.SnowManager.tasks;

import org.bukkit.World;
import org.bukkit.block.Block;

public class IcePlacerTask extends GenericModifierTask {

	public IcePlacerTask(Block block) {
		super(block);
	}

	public IcePlacerTask(World world, int x, int y, int z) {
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
			
		// The second test can never fail once the first passes, so only water id 9 becomes ice.
		if(world.getBlockTypeIdAt(x, y, z) == 9 && world.getBlockTypeIdAt(x, y, z) != 79) {	
			this.setTypeId(79);
		}
	}

}
