/*
 * When a player's Spoutcraft client enables, sends that player the season textures and visual
 * weather through SeasonsClientManager, unless the player is in a nether world.
 */
package org.meldavan.Seasons;

import org.bukkit.World;
import org.bukkit.event.CustomEventListener;
import org.bukkit.event.Event;
import org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent;
import org.meldavan.Seasons.Managers.SeasonsClientManager;

public class SeasonsCustomListener extends CustomEventListener{

	private Seasons plugin;
	
	public SeasonsCustomListener(Seasons instance){
		this.plugin = instance;
	}
	
	public void onCustomEvent(Event event) {
		// Any other custom event is ignored.
		if (event instanceof org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent) {
			SpoutCraftEnableEvent nevent = (SpoutCraftEnableEvent)event;
			// Players in a nether world get neither call.
			if(nevent.getPlayer().getWorld().getEnvironment().equals(World.Environment.NETHER)){
				return;
			}
			SeasonsClientManager.sendTexture(nevent.getPlayer());
    		SeasonsClientManager.sendVisualWeather(nevent.getPlayer());
		}
	}

}
