/*
 * Plugin-facing entry point returned by Seasons.getInstance: per-world managers, logging, a debug
 * log gated by each world's settings, permission checks that can tell the player, and flags for
 * optional plugins found at enable.
 */
package org.meldavan.Seasons.api;

import java.util.Collection;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.meldavan.Seasons.api.Managers.SeasonsManager;

public interface Seasons extends Plugin
{
	public SeasonsManager getManager(World world);

	public Collection<SeasonsManager> getManagers();

	public void log(String message);

	public void debug(World world, String message);

	public boolean askPermissions(Player player, String permission, boolean tell);

	public boolean isUsingSpout();

	public boolean isUsingProtocolLib();

	public boolean isUsingWorldGuard();
}
