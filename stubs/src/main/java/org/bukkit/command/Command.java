// Stand-in for the Bukkit API (not the real library): a command declared in plugin.yml.
package org.bukkit.command;

public class Command {
	private final String name, usage;

	public Command(String name, String usage) { this.name = name; this.usage = usage == null ? "" : usage; }
	public String getName() { return name; }
	public String getUsage() { return usage; }
}
