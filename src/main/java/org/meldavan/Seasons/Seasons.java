/*
 * Wires the plugin together on enable. For each loaded world it builds and loads a settings
 * object, then a manager, and keeps both in maps keyed by World. It then registers the listeners
 * and a task that runs SeasonsRunnable every tick; Spout and ProtocolLib listeners are added only
 * when those plugins are present. On disable the save is written and each existing snow manager is
 * stopped. Commands go to SeasonsCommands according to sender type.
 */
package org.meldavan.Seasons;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.meldavan.Seasons.Listeners.SeasonsBlockListener;
import org.meldavan.Seasons.Listeners.SeasonsModListener;
import org.meldavan.Seasons.Listeners.SeasonsPacketListener;
import org.meldavan.Seasons.Listeners.SeasonsPlayerListener;
import org.meldavan.Seasons.Listeners.SeasonsSpoutListener;
import org.meldavan.Seasons.Listeners.SeasonsWeatherListener;
import org.meldavan.Seasons.api.Managers.SeasonsManager;

import com.comphenix.protocol.ProtocolLibrary;

/**
 * The plug-in: one settings object and one manager per world, the listeners, the clock and the
 * /season command.
 */
public class Seasons extends JavaPlugin implements org.meldavan.Seasons.api.Seasons
{
	/**
	 * Set first thing in onEnable, so getInstance returns null until the plugin has been enabled.
	 */
	private static Seasons instance;
	private HashMap<World, SeasonsSettings> properties = new HashMap<World, SeasonsSettings>();
	private HashMap<World, SeasonsManager> managers = new HashMap<World, SeasonsManager>();
	private SeasonsCommands commands = new SeasonsCommands();
	private boolean usingSpout, usingProtocolLib, usingWorldGuard;

	public static org.meldavan.Seasons.api.Seasons getInstance()
	{
		return instance;
	}

	@Override
	public void onEnable()
	{
		instance = this;
		new File(getMainDir()).mkdirs();
		PluginManager pm = getServer().getPluginManager();
		// Optional plugins are detected by name at enable time only; these flags then decide which
		// listeners are registered and what the commands allow.
		usingSpout = pm.getPlugin("Spout") != null;
		usingProtocolLib = pm.getPlugin("ProtocolLib") != null;
		usingWorldGuard = pm.getPlugin("WorldGuard") != null;
		getServer().getMessenger().registerOutgoingPluginChannel(this, "Seasons");
		// Cleared because the same object can be enabled again after a disable; the maps are
		// rebuilt from the worlds loaded now.
		properties.clear();
		managers.clear();
		for(World world : getServer().getWorlds())
		{
			SeasonsSettings settings = new SeasonsSettings(world);
			// Stored before load() and before the manager is built, so getProperties and debug
			// find it from then on.
			properties.put(world, settings);
			settings.load();
			managers.put(world, new org.meldavan.Seasons.Managers.SeasonsManager(this, world));
		}
		pm.registerEvents(new SeasonsWeatherListener(), this);
		pm.registerEvents(new SeasonsBlockListener(), this);
		pm.registerEvents(new SeasonsPlayerListener(), this);
		pm.registerEvents(new SeasonsModListener(), this);
		if(usingSpout)
			pm.registerEvents(new SeasonsSpoutListener(), this);
		if(usingProtocolLib)
			ProtocolLibrary.getProtocolManager().addPacketListener(new SeasonsPacketListener());
		// A delay and period of one tick: the clock runs on the main thread every server tick.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new SeasonsRunnable(), 1L, 1L);
		log("Seasons enabled.");
	}

	@Override
	public void onDisable()
	{
		SeasonsSettings.saveSave();
		for(SeasonsManager manager : managers.values())
		{
			// A manager without snow handling returns null here, hence the check.
			if(manager.getSnowManager() != null)
				manager.getSnowManager().stop();
		}
		log("Seasons disabled.");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if(sender instanceof Player)
			return commands.playerCommand((Player) sender, command.getName(), args);
		if(sender instanceof ConsoleCommandSender)
			return commands.consoleCommand((ConsoleCommandSender) sender, command.getName(), args);
		// Any other sender gets false, which Bukkit answers with the command's usage text.
		return false;
	}

	public String getMainDir()
	{
		return "plugins/Seasons/";
	}

	public SeasonsSettings getProperties(World world)
	{
		// Null for a world that was not loaded at enable time.
		return properties.get(world);
	}

	public SeasonsManager getManager(World world)
	{
		return managers.get(world);
	}

	public Collection<SeasonsManager> getManagers()
	{
		return managers.values();
	}

	public void log(String message)
	{
		getLogger().info(message);
	}

	/**
	 * Logs only when the world's Properties.Debug is on; the settings exist before the manager.
	 */
	public void debug(World world, String message)
	{
		SeasonsSettings settings = properties.get(world);
		if(settings != null && settings.isDebug())
			getLogger().info("[DEBUG] " + message);
	}

	public boolean askPermissions(Player player, String permission, boolean tell)
	{
		if(player.hasPermission(permission))
			return true;
		if(tell)
			player.sendMessage(ChatColor.DARK_RED + "You don't have permission to do that.");
		return false;
	}

	public boolean isUsingSpout()
	{
		return usingSpout;
	}

	public boolean isUsingProtocolLib()
	{
		return usingProtocolLib;
	}

	public boolean isUsingWorldGuard()
	{
		return usingWorldGuard;
	}
}
