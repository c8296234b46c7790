/*
 * Listens for the Spoutcraft client being enabled, for respawns and for world changes, and pushes
 * the current season texture and visual weather to the player through SeasonsClientManager. On
 * Spoutcraft enable it first records, in the world manager's texture map, whether the player holds
 * the default textures permission, because sendTexture reads that map.
 */
package org.meldavan.Seasons.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.meldavan.Seasons.Managers.SeasonsClientManager;
import org.meldavan.Seasons.Seasons;
import org.meldavan.Seasons.api.Managers.SeasonsManager;

public class SeasonsSpoutListener implements Listener
{
	private org.meldavan.Seasons.api.Seasons plugin;

	public SeasonsSpoutListener()
	{
		this.plugin = Seasons.getInstance();
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onSpoutCraftEnable(final SpoutCraftEnableEvent event)
	{
		final SpoutPlayer player = event.getPlayer();
		final SeasonsManager manager = plugin.getManager(player.getWorld());
		// Inactive worlds get no map entry and nothing is sent.
		if(!manager.getProperties().isActive())
			return;
		// The entry must be stored before sendTexture below, which returns early when the entry is
		// missing or false.
		manager.getTexturesHashMap().put(event.getPlayer(), plugin.askPermissions(event.getPlayer(), "seasons.textures.default", false));
		plugin.debug(event.getPlayer().getWorld(), "Textures for " + event.getPlayer().getName() + " : " + manager.getTexturesHashMap().get(player));
		plugin.debug(event.getPlayer().getWorld(), "Now " + manager.getTexturesHashMap().size() + " players in " + manager.getWorld().getName() + ".");
		SeasonsClientManager.sendTexture(player);
		SeasonsClientManager.sendVisualWeather(player);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerRespawn(final PlayerRespawnEvent event)
	{
		// A respawn in the same world, compared by name ignoring case, leaves the client's season
		// state valid, so nothing is resent.
		if(event.getPlayer().getWorld().getName().equalsIgnoreCase(event.getRespawnLocation().getWorld().getName()))
			return;		
		sendNewDatasToPlayer(event.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerChangedWorld(final PlayerChangedWorldEvent event)
	{
		sendNewDatasToPlayer(event.getPlayer());
	}

	private void sendNewDatasToPlayer(final Player player)
	{
		SeasonsClientManager.sendTexture(player);
		SeasonsClientManager.sendVisualWeather(player);
	}
}
