// Stand-in for ProtocolLib (not the real library): packet listeners and the sending of server packets through them.
package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.events.ConnectionSide;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

public class ProtocolManager {
	private final List<PacketAdapter> listeners = new CopyOnWriteArrayList<PacketAdapter>();

	public void addPacketListener(PacketAdapter listener) { listeners.add(listener); }

	public void removePacketListeners(Plugin plugin) {
		for (PacketAdapter l : listeners) if (l.getPlugin() == plugin) listeners.remove(l);
	}

	/** Runs the server-side listeners of the packet's id in priority order, then delivers it unless cancelled. */
	public void sendServerPacket(Player player, PacketContainer packet) {
		List<PacketAdapter> matching = new ArrayList<PacketAdapter>();
		for (PacketAdapter l : listeners)
			if (l.getConnectionSide() != ConnectionSide.CLIENT_SIDE && l.getPacketIds().contains(packet.getID())) matching.add(l);
		Collections.sort(matching, (a, b) -> a.getListenerPriority().compareTo(b.getListenerPriority()));
		PacketEvent event = new PacketEvent(packet, player);
		for (PacketAdapter l : matching) l.onPacketSending(event);
		if (!event.isCancelled()) player.receivePacket(packet);
	}
}
