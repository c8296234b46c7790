// Stand-in for the Spout API (not the real library): every player of the stand-in server; records texture pack and toasts.
package org.getspout.spoutapi.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Records the texture pack and each notification and echoes them through the server, whereas Spout
 * sends them to the player's Spoutcraft client.
 */
public class SpoutPlayer extends Player {
	private final boolean spoutCraft;
	private final PlayerInformation information = new PlayerInformation(this);
	private volatile String texturePack;
	private final List<String> notifications = Collections.synchronizedList(new ArrayList<String>());

	public SpoutPlayer(Server server, String name, Location location, boolean spoutCraft) {
		super(server, name, location);
		this.spoutCraft = spoutCraft;
	}

	public boolean isSpoutCraftEnabled() { return spoutCraft; }
	public PlayerInformation getInformation() { return information; }
	public String getTexturePack() { return texturePack; }

	public void setTexturePack(String url) {
		texturePack = url;
		server.echo("[" + getName() + "] texture pack " + url);
	}

	public void resetTexturePack() {
		texturePack = null;
		server.echo("[" + getName() + "] texture pack reset");
	}

	public void sendNotification(String title, String message, Material icon) {
		String n = title + "|" + message + "|" + icon;
		notifications.add(n);
		server.echo("[" + getName() + "] notification " + n);
	}

	/** Stand-in: the notifications received, as "title|message|MATERIAL". */
	public List<String> getNotifications() { return notifications; }

	/** Stand-in, for PlayerInformation's echo. */
	void echo(String line) { server.echo("[" + getName() + "] " + line); }
}
