// Stand-in for Minecraft's chunk coordinates v1_5_R3 (not the real game).
package net.minecraft.server.v1_5_R3;

public class ChunkCoordIntPair {
	public final int x, z;

	public ChunkCoordIntPair(int x, int z) { this.x = x; this.z = z; }
}
