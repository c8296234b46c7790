// Stand-in for ProtocolLib (not the real library): turns a Bukkit player into the server's player entity.
package com.comphenix.protocol.injector;

import org.bukkit.entity.Player;

public class BukkitUnwrapper {
	public Object unwrapItem(Object wrapped) { return wrapped instanceof Player ? ((Player) wrapped).getHandle() : wrapped; }
}
