// Stand-in for the Bukkit API (not the real library): outgoing plug-in channels.
package org.bukkit.plugin.messaging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;

/**
 * Keeps outgoing channels per plug-in and never checks a channel name, unlike Bukkit, which
 * rejects invalid ones.
 */
public class Messenger {
	private final Map<Plugin, Set<String>> outgoing = new HashMap<Plugin, Set<String>>();

	public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
		if (!outgoing.containsKey(plugin)) outgoing.put(plugin, new HashSet<String>());
		outgoing.get(plugin).add(channel);
	}
	public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
		return outgoing.containsKey(plugin) && outgoing.get(plugin).contains(channel);
	}
	public synchronized void unregisterOutgoingPluginChannel(Plugin plugin) { outgoing.remove(plugin); }
}
