// Stand-in for the unversioned Minecraft server world used by the old snow tasks (not the real game); nothing creates it.
package net.minecraft.server;

public abstract class World {
	public abstract boolean setRawTypeId(int x, int y, int z, int id);
	public abstract void notify(int x, int y, int z);
}
