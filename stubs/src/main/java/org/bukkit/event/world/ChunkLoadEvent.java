// Stand-in for the Bukkit API (not the real library): a chunk was loaded.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.Event;

public class ChunkLoadEvent extends Event {
	private final Chunk chunk;

	public ChunkLoadEvent(Chunk chunk) { this.chunk = chunk; }
	public Chunk getChunk() { return chunk; }
	public World getWorld() { return chunk.getWorld(); }
}
