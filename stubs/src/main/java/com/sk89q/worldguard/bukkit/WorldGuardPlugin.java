// Stand-in for the WorldGuard plug-in (not the real library): installed by the stand-in server as "WorldGuard".
package com.sk89q.worldguard.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.protection.GlobalRegionManager;

public class WorldGuardPlugin extends JavaPlugin {
	private final GlobalRegionManager regions = new GlobalRegionManager();

	public GlobalRegionManager getGlobalRegionManager() { return regions; }
}
