/*
 * Resends a player's season texture and visual weather when they end up in another world, either
 * by changing worlds or by respawning elsewhere. Both handlers run at MONITOR priority and only
 * read the event.
 */
package org.meldavan.Seasons.Listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.meldavan.Seasons.Managers.SeasonsModManager;

public class SeasonsModListener implements Listener
{
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerRespawn(final PlayerRespawnEvent event)
	{
		// A respawn into a world with the same name, compared ignoring case, sends nothing. Only a
		// respawn into a different world triggers the resend.
		if (event.getPlayer().getWorld().getName().equalsIgnoreCase(event.getRespawnLocation().getWorld().getName()))
			return ;
		sendNewDatasToPlayer(event.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerChangedWorld(final PlayerChangedWorldEvent event)
	{
		sendNewDatasToPlayer(event.getPlayer());
	}

	private void sendNewDatasToPlayer(Player p)
	{
		SeasonsModManager.sendTextureToPlayer(p);
		SeasonsModManager.updateVisualWeatherToPlayer(p);
	}

}
