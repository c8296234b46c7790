// Stand-in for the unversioned CraftBukkit world used by the old snow tasks (not the real library); nothing creates it.
package org.bukkit.craftbukkit;

import org.bukkit.Server;

public abstract class CraftWorld extends org.bukkit.World {
	public CraftWorld(Server server, String name, Environment environment) { super(server, name, environment); }
	public abstract net.minecraft.server.World getHandle();
}
