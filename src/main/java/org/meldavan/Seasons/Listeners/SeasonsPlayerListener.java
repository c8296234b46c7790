/*
 * Keeps each player's texture pack in step with the seasons manager of their world: joining,
 * respawning and changing world apply that world's pack, and quitting resets it. Each handler runs
 * at MONITOR, skips worlds whose properties are inactive, and casts to the concrete manager class
 * to reach the texture calls.
 */
package org.meldavan.Seasons.Listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.meldavan.Seasons.Seasons;
import org.meldavan.Seasons.api.Managers.SeasonsManager;

/**
 * Represent the listener for player's event
 *
 */
public class SeasonsPlayerListener implements Listener{

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerJoin(final PlayerJoinEvent event) {
		SeasonsManager manager = Seasons.getInstance().getManager(event.getPlayer().getWorld());
		if (!manager.getProperties().isActive())
			return;
		((org.meldavan.Seasons.Managers.SeasonsManager) manager).updateTexturePack(event.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerQuit(final PlayerQuitEvent event) {
		SeasonsManager manager = Seasons.getInstance().getManager(event.getPlayer().getWorld());
		// The reset depends on the world the player leaves from, so a player who quits from an
		// inactive world gets no reset.
		if (!manager.getProperties().isActive())
			return;
		((org.meldavan.Seasons.Managers.SeasonsManager) manager).resetTexturePack(event.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		// Uses the respawn location's world rather than the player's, because the player may still
		// be in the world they died in.
		SeasonsManager manager = Seasons.getInstance().getManager(event.getRespawnLocation().getWorld());
		if (!manager.getProperties().isActive())
			return;
		((org.meldavan.Seasons.Managers.SeasonsManager) manager).updateTexturePack(event.getPlayer());
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
		// Bukkit fires this event after the move, so getWorld already gives the destination world.
		SeasonsManager manager = Seasons.getInstance().getManager(event.getPlayer().getWorld());
		if (!manager.getProperties().isActive())
			return;
		((org.meldavan.Seasons.Managers.SeasonsManager) manager).updateTexturePack(event.getPlayer());
	}
}
