// Stand-in for the Spout server plug-in (not the real library): installed by the stand-in server as "Spout".
package org.getspout.spout;

import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.SpoutManager;

public class Spout extends JavaPlugin {
	@Override public void onEnable() { SpoutManager.setServer(getServer()); }
	@Override public void onDisable() { SpoutManager.setServer(null); }
}
