package org.meldavan.Seasons;

import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.meldavan.Seasons.Managers.SeasonsClientManager;

public class SeasonsPlayerListener extends PlayerListener{

	private Seasons plugin;
	
	public SeasonsPlayerListener(Seasons instance){
		this.plugin = instance;
	}
	
	 public void onPlayerRespawn(PlayerRespawnEvent event) {
		// Respawning in the same world, names compared ignoring case, needs nothing resent since
		// the client already has that world's texture and snow.
		if(event.getPlayer().getWorld().getName().equalsIgnoreCase(event.getRespawnLocation().getWorld().getName())){
			return;
		}
		//On set la texturepack du joueur
		SeasonsClientManager.sendTexture(event.getPlayer());
		//On set la neige pour le joueur
		SeasonsClientManager.sendVisualWeather(event.getPlayer());
	}
	
	
	public void onPlayerChangedWorld(PlayerChangedWorldEvent event){
		// After a world change, texture and snow are resent for the new world.
		SeasonsClientManager.sendTexture(event.getPlayer());
		//On set la neige personnalisé pour le joueur
		SeasonsClientManager.sendVisualWeather(event.getPlayer());
	}
	
	
}
