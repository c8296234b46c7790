/*
 * Cancels block formation in a world whose settings turn regeneration off: id 78 is checked
 * against the snow regen setting and id 79 against the ice regen setting.
 */
package org.meldavan.Seasons;

import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockListener;

public class SeasonsBlockListener extends BlockListener{
	
	private Seasons plugin;
	
	public SeasonsBlockListener(Seasons instance){
		this.plugin= instance;
	}
	
	public void onBlockForm(BlockFormEvent event){
		// Settings come from the formed block's world, so each world decides on its own.
		if(event.getNewState().getTypeId() == 78 && !this.plugin.getProperties(event.getBlock().getWorld()).isSnowRegen()){
			event.setCancelled(true);
		}
		if(event.getNewState().getTypeId() == 79 && !this.plugin.getProperties(event.getBlock().getWorld()).isIceRegen()){
			event.setCancelled(true);
		}
	}
}
