// Stand-in for the Bukkit API (not the real library): a chunk was unloaded.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.Event;

public class ChunkUnloadEvent extends Event {
	private final Chunk chunk;

	public ChunkUnloadEvent(Chunk chunk) { this.chunk = chunk; }
	public Chunk getChunk() { return chunk; }
	public World getWorld() { return chunk.getWorld(); }
}
