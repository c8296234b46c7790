// Stand-in for Minecraft's server player v1_5_R3 (not the real game): its queue of chunks to send.
package net.minecraft.server.v1_5_R3;

import java.util.List;

public class EntityPlayer {
	/** ChunkCoordIntPair entries; the stand-in server polls them each tick (synchronized on the list). */
	@SuppressWarnings("rawtypes")
	public List chunkCoordIntPairQueue = new java.util.LinkedList();
}
