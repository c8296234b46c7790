// Stand-in for the Bukkit API (not the real library): a player respawns (fired before the move).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerRespawnEvent extends Event {
	private final Player player;
	private final Location respawnLocation;

	/**
	 * No setRespawnLocation here, unlike Bukkit, so handlers cannot move the respawn.
	 */
	public PlayerRespawnEvent(Player player, Location respawnLocation) { this.player = player; this.respawnLocation = respawnLocation; }
	public Player getPlayer() { return player; }
	public Location getRespawnLocation() { return respawnLocation; }
}
