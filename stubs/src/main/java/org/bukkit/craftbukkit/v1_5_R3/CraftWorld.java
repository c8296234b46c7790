// Stand-in for CraftBukkit's world v1_5_R3 (not the real library): every world the stand-in server creates.
package org.bukkit.craftbukkit.v1_5_R3;

import org.bukkit.Server;

public class CraftWorld extends org.bukkit.World {
	public CraftWorld(Server server, String name, Environment environment) { super(server, name, environment); }
	public net.minecraft.server.v1_5_R3.World getHandle() { return nms(); }
}
