// Stand-in for ProtocolLib (not the real library): a packet listener for some packet ids.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
	protected Plugin plugin;
	private final ConnectionSide side;
	private final ListenerPriority priority;
	private final Set<Integer> ids;

	public PacketAdapter(Plugin plugin, ConnectionSide side, ListenerPriority priority, Integer... ids) {
		this.plugin = plugin;
		this.side = side;
		this.priority = priority;
		this.ids = new HashSet<Integer>(Arrays.asList(ids));
	}

	public Plugin getPlugin() { return plugin; }
	public ConnectionSide getConnectionSide() { return side; }
	public ListenerPriority getListenerPriority() { return priority; }
	public Set<Integer> getPacketIds() { return ids; }
	public void onPacketSending(PacketEvent event) { }
}
