// Stand-in for the ProtocolLib plug-in (not the real library): installed by the stand-in server as "ProtocolLib".
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLibrary extends JavaPlugin {
	private static volatile ProtocolManager manager;

	public static ProtocolManager getProtocolManager() { return manager; }

	@Override public void onEnable() { manager = new ProtocolManager(); }
	@Override public void onDisable() { manager = null; }
}
