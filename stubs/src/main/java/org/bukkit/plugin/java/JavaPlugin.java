// Stand-in for the Bukkit API (not the real library): base class of plug-ins; the stand-in server sets it up.
package org.bukkit.plugin.java;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private Map<String, Object> pluginYml = Collections.emptyMap();
	private Logger logger;
	private volatile boolean enabled;

	/** Stand-in: called once by the server after creating the plug-in (yml: its parsed plugin.yml). */
	public final void init(Server server, String name, Map<String, Object> pluginYml) {
		this.server = server;
		this.name = name;
		this.pluginYml = pluginYml;
		this.logger = Logger.getLogger(name);
	}

	/** Stand-in: the parsed plugin.yml (empty for the host's own stand-in plug-ins). */
	public Map<String, Object> getPluginYml() { return pluginYml; }

	/** Stand-in, used by the plugin manager: marks the plug-in enabled then calls onEnable, or disabled then onDisable. */
	public final void setEnabled(boolean enable) {
		if (enabled == enable) return;
		enabled = enable;
		if (enable) onEnable(); else onDisable();
	}

	public Server getServer() { return server; }
	public String getName() { return name; }
	public Logger getLogger() { return logger; }
	public boolean isEnabled() { return enabled; }
	public void onEnable() { }
	public void onDisable() { }
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	/**
	 * Gives the bare name; Bukkit gives the description's full name, name plus version.
	 */
	@Override public String toString() { return name; }
}
