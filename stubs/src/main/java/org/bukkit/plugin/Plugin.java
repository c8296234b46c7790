// Stand-in for the Bukkit API (not the real library): a plug-in as the host sees it.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
	Server getServer();
	boolean isEnabled();
	String getName();
	Logger getLogger();
}
