// Stand-in for the Bukkit API (not the real library): whoever runs a command.
package org.bukkit.command;

/**
 * Bukkit's CommandSender also extends Permissible; this one does not.
 */
public interface CommandSender {
	void sendMessage(String message);
	String getName();
}
