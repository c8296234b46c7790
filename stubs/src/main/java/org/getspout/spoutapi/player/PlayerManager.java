// Stand-in for the Spout API (not the real library): the online Spoutcraft players.
package org.getspout.spoutapi.player;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class PlayerManager {
	private final Server server;

	public PlayerManager(Server server) { this.server = server; }

	public SpoutPlayer[] getOnlinePlayers() {
		List<SpoutPlayer> list = new ArrayList<SpoutPlayer>();
		if (server != null)
			for (Player p : server.getOnlinePlayers())
				if (p instanceof SpoutPlayer && ((SpoutPlayer) p).isSpoutCraftEnabled()) list.add((SpoutPlayer) p);
		return list.toArray(new SpoutPlayer[0]);
	}
}
