// Stand-in for the Spout API (not the real library): access to Spout players.
package org.getspout.spoutapi;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.PlayerManager;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutManager {
	private static volatile Server server;

	/** Stand-in: set by the Spout stand-in plug-in when enabled, cleared when disabled. */
	public static void setServer(Server s) { server = s; }

	/**
	 * Gives null for a plain Player; Spout turns any player into a SpoutPlayer.
	 */
	public static SpoutPlayer getPlayer(Player player) { return player instanceof SpoutPlayer ? (SpoutPlayer) player : null; }
	public static PlayerManager getPlayerManager() { return new PlayerManager(server); }
}
