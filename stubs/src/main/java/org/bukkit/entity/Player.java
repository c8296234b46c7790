// Stand-in for the Bukkit API (not the real library): an online player that records what it receives.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.v1_5_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.events.PacketContainer;

public class Player implements CommandSender {
	protected final Server server;
	private final String name;
	private volatile Location location;
	private volatile boolean op;
	private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
	private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private final List<Object[]> pluginMessages = Collections.synchronizedList(new ArrayList<Object[]>());
	private final Map<Long, byte[]> biomes = Collections.synchronizedMap(new HashMap<Long, byte[]>());
	private final EntityPlayer handle = new EntityPlayer();

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location.clone();
	}

	public String getName() { return name; }
	public World getWorld() { return location.getWorld(); }
	public Location getLocation() { return location.clone(); }
	/**
	 * Teleporting always succeeds and fires no event in this stub. CraftBukkit fires
	 * PlayerTeleportEvent and returns false when the event is cancelled.
	 */
	public boolean teleport(Location to) { location = to.clone(); return true; }
	public EntityPlayer getHandle() { return handle; }
	public boolean isOp() { return op; }
	public void setOp(boolean op) { this.op = op; }

	public void sendMessage(String message) {
		messages.add(message);
		server.echo("[" + name + "] " + message.replaceAll("\u00A7.", ""));
	}

	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		if (!server.getMessenger().isOutgoingChannelRegistered(source, channel))
			throw new IllegalArgumentException("Plugin " + source.getName() + " did not register outgoing channel " + channel);
		// The message is recorded even if the client never registered the channel. CraftBukkit
		// drops messages on channels the client is not listening on.
		pluginMessages.add(new Object[] {channel, message.clone()});
		server.echo("[" + name + "] plugin message " + channel + " " + java.util.Arrays.toString(message));
	}

	/** Explicitly set permissions win; else the plugin.yml default (true, false, op); unknown: op. */
	public boolean hasPermission(String permission) {
		synchronized (permissions) {
			Boolean set = permissions.get(permission);
			if (set != null) return set;
		}
		String def = server.getPermissionDefault(permission);
		if (def == null || def.equalsIgnoreCase("op")) return isOp();
		if (def.equalsIgnoreCase("notop") || def.equalsIgnoreCase("!op")) return !isOp();
		return Boolean.parseBoolean(def);
	}

	/** Stand-in: receives a packet sent by the server (map chunk 51: keeps the last 256 data bytes as the chunk's biomes). */
	public void receivePacket(PacketContainer packet) {
		if (packet.getID() != 51) return;
		byte[] data = packet.getByteArrays().read(1);
		byte[] b = new byte[256];
		System.arraycopy(data, data.length - 256, b, 0, 256);
		biomes.put(((long) packet.getIntegers().read(0) << 32) | (packet.getIntegers().read(1) & 0xFFFFFFFFL), b);
	}

	// Stand-in members for tests.
	public List<String> getMessages() { return messages; }
	public List<byte[]> getPluginMessages() { return getPluginMessages("Seasons"); }
	public List<byte[]> getPluginMessages(String channel) {
		List<byte[]> list = new ArrayList<byte[]>();
		synchronized (pluginMessages) {
			for (Object[] m : pluginMessages) if (m[0].equals(channel)) list.add((byte[]) m[1]);
		}
		return list;
	}
	public void setPermission(String permission, boolean value) { synchronized (permissions) { permissions.put(permission, value); } }
	public byte[] getReceivedBiomes(int cx, int cz) { return biomes.get(((long) cx << 32) | (cz & 0xFFFFFFFFL)); }
}
