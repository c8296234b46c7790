// Stand-in for ProtocolLib (not the real library): looks up a class of the server's Minecraft package.
package com.comphenix.protocol.utility;

public class MinecraftReflection {
	public static Class<?> getMinecraftClass(String className) {
		try {
			// Always v1_5_R3 in this stub. ProtocolLib finds the running server's package.
			return Class.forName("net.minecraft.server.v1_5_R3." + className);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Cannot find net.minecraft.server.v1_5_R3." + className, e);
		}
	}
}
