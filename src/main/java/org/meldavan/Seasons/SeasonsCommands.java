/*
 * Routes the "season" command from players and the console to handlers that read or change the
 * season and weather of one world, through the plugin singleton's manager for that world. Player
 * commands act on the player's own world, check one permission per subcommand and prefix messages
 * with the world's configured color. Console commands take a world name as the first argument and
 * pass an empty color, so their messages stay plain. The get, set, list and weather handlers first
 * check that the world's settings are active and otherwise send the not-active message.
 */
package org.meldavan.Seasons;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.meldavan.Seasons.api.Managers.SeasonsManager;
import org.meldavan.Seasons.api.SeasonObject;
import org.meldavan.Seasons.api.SeasonsSettings;
import org.meldavan.Seasons.api.SeasonsWeather;

public class SeasonsCommands
{
	public boolean playerCommand(Player player, String cmdLabel, String[] args)
	{
		// Any other label returns false, and so does a subcommand that matches no branch.
		if(!cmdLabel.equalsIgnoreCase("season"))		return false;
		
		if(args.length == 0)
		{
			listPlayerCommands(player);
			return true;
		}
		
		else if(args[0].equalsIgnoreCase("get"))
		{
			// "get" is the only subcommand with no permission check, so any player can query the
			// season.
			getSeason(player, player.getWorld(), Seasons.getInstance().getManager(player.getWorld()).getProperties().getColor().toString());
			return true;
		}
		else if(args[0].equalsIgnoreCase("weather") && args.length >= 1)
		{
			if(Seasons.getInstance().askPermissions(player, "seasons.weather", true))
			{
				// An empty weather string asks weather() to report the current weather instead of
				// changing it.
				String weather = "";
				if(args.length >= 2)
					weather = args[1];
				// weather() returns false for an unknown weather name, so the result is passed
				// straight back.
				return weather(player, weather, player.getWorld(), Seasons.getInstance().getManager(player.getWorld()).getProperties().getColor().toString());
			}
			return true;
		}
		else if(args[0].equalsIgnoreCase("set") && args.length >= 2)
		{
			if(Seasons.getInstance().askPermissions(player, "seasons.change", true))
				setSeason(player, player.getWorld(), args[1], Seasons.getInstance().getManager(player.getWorld()).getProperties().getColor().toString());
			return true;
		}
		else if(args[0].equalsIgnoreCase("list"))
		{
			if(Seasons.getInstance().askPermissions(player, "seasons.list", true))
				listSeasons(player, player.getWorld(), Seasons.getInstance().getManager(player.getWorld()).getProperties().getColor().toString());
			return true;
		}
		else if(args[0].equalsIgnoreCase("reload"))
		{
			if(Seasons.getInstance().askPermissions(player, "seasons.reload", true))
				reload(player, Seasons.getInstance().getManager(player.getWorld()).getProperties().getColor().toString());
			return true;
		}
		return false;
	}
	
	public boolean consoleCommand(ConsoleCommandSender sender, String cmdLabel, String[] args)
	{
		if(!cmdLabel.equalsIgnoreCase("season"))		return false;
		
		if(args.length == 0)
		{
			listConsoleCommands(sender);
			return true;
		}
		else if(args[0].equalsIgnoreCase("reload"))
		{
			reload(sender, "");
			return true;
		}
		
		if(args.length < 1)		return false;
		
		// Every other console command names the world first, for example "/season world_nether
		// get".
		World world = Seasons.getInstance().getServer().getWorld(args[0]);
		if(world == null)
		{
			sender.sendMessage("This world does not exists.");
			return true;
		}
		
		if(args.length >= 2 && args[1].equalsIgnoreCase("get"))
		{
			getSeason(sender, world, "");
			return true;
		}
		else if(args.length >= 2 && args[1].equalsIgnoreCase("weather"))
		{
			String weather = "";
			if(args.length >= 3)
				weather = args[2];
			return weather(sender, weather, world, "");
		}
		else if(args.length >= 3 && args[1].equalsIgnoreCase("set"))
		{
			setSeason(sender, world, args[2], "");
			return true;
		}
		else if(args.length >= 2 && args[1].equalsIgnoreCase("list"))
		{
			listSeasons(sender, world, "");
			return true;
		}
		return false;
	}
	
	
	/*
	 * /season weather
	 */
	
	private boolean weather(CommandSender sender, String weather, World world, String color)
	{
		SeasonsManager manager = Seasons.getInstance().getManager(world);
		
		if(!manager.getProperties().isActive())
		{
			sender.sendMessage(getErrorColor(color)+manager.getProperties().getNotActiveMessage());
			return true;
		}
		// The empty string is the query case, for both the player path and the console path.
		if(weather.equalsIgnoreCase(""))
		{
			weather = manager.getWeather().toString();
			// The first character is kept and the rest is lower-cased, so an enum name "THUNDER"
			// becomes "Thunder".
			weather = weather.charAt(0)+weather.substring(1, weather.toCharArray().length).toLowerCase();
			sender.sendMessage(color + "The current weather is " + weather);
			return true;
		}
		SeasonsWeather sWeather = null;
		
		// Names match case-insensitively, and each check sets sWeather independently, so at most
		// one of them applies.
		if(weather.equalsIgnoreCase("sun"))
			sWeather = SeasonsWeather.SUN;
		
		if(weather.equalsIgnoreCase("rain"))
			sWeather = SeasonsWeather.RAIN;
		
		if(weather.equalsIgnoreCase("thunder"))
			sWeather = SeasonsWeather.THUNDER;
		
		if(weather.equalsIgnoreCase("snow"))
		{
			// Snow is refused unless ProtocolLib is present, and the command still counts as
			// handled.
			if(!canUseSnowWeather(world))
			{
				sender.sendMessage(getErrorColor(color)+"ProtocolLib plugin is requiered to set weather to Snow.");
				return true;
			}
			sWeather = SeasonsWeather.SNOW;
		}
		
		// An unrecognized name leaves sWeather null, and the false return tells the caller the
		// input was not understood.
		if(sWeather == null)
			return false;

		manager.changeWeather(sWeather);
		// The confirmation echoes the argument as the sender typed it, not the enum name.
		sender.sendMessage(color + "Weather have been set to "+weather+" in "+world.getName());
		if(manager.getProperties().isLog())
			Seasons.getInstance().log("Command in "+world.getName()+" by "+sender.getName()+" : /season weather "+weather);
		return true;
	}
	
	// Return true if we can use the WeatherType Snow
	private boolean canUseSnowWeather(World world)
	{
		return Seasons.getInstance().isUsingProtocolLib();
	}
	
	/*
	 * /season get
	 */
	
	private void getSeason(CommandSender sender, World world, String color)
	{
		SeasonsManager manager = Seasons.getInstance().getManager(world);
		if(!manager.getProperties().isActive())
		{
			sender.sendMessage(getErrorColor(color)+manager.getProperties().getNotActiveMessage());
			return;
		}
		SeasonObject season = manager.getSeason();
		String text = manager.getProperties().getSeasonMessage();
		text = text.replace("<name>", season.getName());
		double number = manager.getRemainingTimeSeason();
		// The remaining time is a double, so String.valueOf renders 3 as "3.0".
		text = text.replace("<number>", String.valueOf(number));
		sender.sendMessage(color+text);
		Map<Integer,String> specialDay = season.getSpecialDays();
		// The season day is truncated to look up special days, so day 4.7 checks key 4.
		int day = (int) manager.getSeasonDay();
		if(specialDay.containsKey(day))
		{
			text = manager.getProperties().getSpecialDayMessage();
			text = text.replace("<name>", specialDay.get(day));
			sender.sendMessage(color+text);
		}
	}

	/*
	 * /season set
	 */
	
	private void setSeason(CommandSender sender, World world, String season, String color)
	{
		SeasonsManager manager = Seasons.getInstance().getManager(world);
		if(!manager.getProperties().isActive())
		{
			sender.sendMessage(getErrorColor(color)+manager.getProperties().getNotActiveMessage());
			return;
		}
		
		// -1 marks "not found". Short names match case-insensitively, and if two seasons share
		// one, the later index wins because the loop does not stop.
		int number = -1;
		for(int i = 0; i < manager.getProperties().getSeasons().length; i++)
		{
			if(manager.getProperties().getSeasons()[i].getShortName().equalsIgnoreCase(season))
				number = i;
		}
		
		if(number == -1)
		{
			sender.sendMessage(getErrorColor(color)+"This Season doesn't exists.");
			return;
		}
		
		if(manager.getProperties().isLog())
			Seasons.getInstance().log("Command in "+world.getName()+" by "+sender.getName()+" : /season set "+season);
		// The index into the settings' season array is what changeSeason receives.
		manager.changeSeason(number);
	}
	
	/*
	 * /season list
	 */
	
	private void listSeasons(CommandSender sender, World world, String color)
	{
		SeasonsSettings properties = Seasons.getInstance().getManager(world).getProperties();
		if(!properties.isActive())
		{
			sender.sendMessage(getErrorColor(color)+properties.getNotActiveMessage());
			return;
		}
		
		sender.sendMessage(color+"List of seasons in "+world.getName());
		sender.sendMessage(color+"-------------------------------------");
		
		SeasonObject[] seasons = properties.getSeasons();
		
		boolean canChangeSeasons;
		
		// Short names are what "set" takes, so players see them only with the change permission,
		// while the console always does.
		if(sender instanceof Player)
		{
			canChangeSeasons = Seasons.getInstance().askPermissions((Player) sender,"seasons.change",false);
		}
		else
			canChangeSeasons = true;
		
		for(SeasonObject season : seasons)
		{
			// Only the first entry of the season's lengths array is shown.
			String text = "Name : "+season.getName()+", Length : "+season.getLengths()[0];
			if(canChangeSeasons)
				text += ", ShortName :"+season.getShortName();
			sender.sendMessage(color+text);
		}
	}
	
	/*
	 * Help commands
	 */
	
	private void listPlayerCommands(Player player)
	{
		// The header is marked "Not Active" when the player's world has seasons turned off.
		if(!Seasons.getInstance().getManager(player.getWorld()).getProperties().isActive())
			player.sendMessage(ChatColor.DARK_GREEN+"===[ "+ChatColor.YELLOW+"Seasons Player Commands"+ChatColor.DARK_GREEN+" ]=== "+ChatColor.DARK_RED+" Not Active");
		else
			player.sendMessage(ChatColor.DARK_GREEN+"===[ "+ChatColor.YELLOW+"Seasons Player Commands"+ChatColor.DARK_GREEN+" ]===");
		
		player.sendMessage(ChatColor.DARK_GREEN + "/season get" +ChatColor.YELLOW+ " : Return the current Season in the player's world");
		
		// Each help line appears only if the player holds its permission, so the list shows only
		// usable subcommands.
		if(Seasons.getInstance().askPermissions(player, "seasons.change", false))
			player.sendMessage(ChatColor.DARK_GREEN + "/season set [shortName]"+ChatColor.YELLOW+ " : Change the season");
			
		if(Seasons.getInstance().askPermissions(player, "seasons.weather",false))
		{
			String weatherList = "[sun|rain|thunder";
			// Snow is offered only when ProtocolLib is present, the same check weather() applies.
			if(canUseSnowWeather(player.getWorld()))
				weatherList += "|snow";
			weatherList += "]";
			player.sendMessage(ChatColor.DARK_GREEN + "/season weather "+weatherList+ChatColor.YELLOW+ " : Change the weather");
		}
		
		if(Seasons.getInstance().askPermissions(player, "seasons.list", false))
			player.sendMessage(ChatColor.DARK_GREEN + "/season list"+ChatColor.YELLOW+ " : List the seasons of player's world.");
		
		if(Seasons.getInstance().askPermissions(player, "seasons.reload",false))
			player.sendMessage(ChatColor.DARK_GREEN + "/season reload"+ChatColor.YELLOW+ " : Reload the Seasons plugin");
	}
	
	private void listConsoleCommands(CommandSender player)
	{
		player.sendMessage("===[ Seasons Console Commands ]===");
		player.sendMessage("/season [world] get : Return the current Season in the world");
		player.sendMessage("/season [world] set [shortName] : Change the season in the world");
		// The console help always lists snow, even when ProtocolLib is absent.
		player.sendMessage("/season [world] weather [sun|rain|thunder|snow] : Change the weather in the world");
		player.sendMessage("/season [world] list : List the seasons of the world");
		player.sendMessage("/season reload : Reload the Seasons plugin");
	}
	
	private void reload(CommandSender player, String color)
	{
		// Reload is logged whether or not logging is enabled in the settings, unlike set and
		// weather.
		Seasons.getInstance().log("Reload Command by "+player.getName());
		// The plugin is disabled and then enabled again through the plugin manager, so this is a
		// full restart of the plugin and not a reread of the configuration.
		Seasons.getInstance().getServer().getPluginManager().disablePlugin(Seasons.getInstance());
		Seasons.getInstance().getServer().getPluginManager().enablePlugin(Seasons.getInstance());
		// The confirmation is sent only after enablePlugin returns.
		player.sendMessage(color+"Seasons reload complete.");
	}
	
	// Error messages are only colored when the sender gets colored output
	private String getErrorColor(String color)
	{
		// For example, a player's color prefix gives a dark red error, while the console's empty
		// color gives no prefix.
		return color.isEmpty() ? "" : ChatColor.DARK_RED.toString();
	}
	
	@Override
	public String toString()
	{
		return Seasons.getInstance().toString() + " - Commands Manager";
	}
}
