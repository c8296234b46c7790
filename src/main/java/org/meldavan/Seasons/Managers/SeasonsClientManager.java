/*
 * Sends season state to players as texture packs, visual weather and notifications. Each goes
 * through the Spout API when Spout is in use and the player runs Spoutcraft, and otherwise as a
 * plugin message on the "Seasons" channel whose first byte selects the kind: 0 for weather, 1 for
 * texture and 2 for notification. Every public method except checkPlayersForTextures returns early
 * when the world's manager is inactive. Texture sending depends on the per-player flags that
 * checkPlayersForTextures or the Spout listener store in the manager's texture map.
 */
package org.meldavan.Seasons.Managers;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.block.SpoutWeather;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.meldavan.Seasons.Seasons;
import org.meldavan.Seasons.api.SeasonsWeather;
import org.meldavan.Seasons.api.Managers.SeasonsManager;

public abstract class SeasonsClientManager
{
	public static void sendTexture(final Player player)
	{
		final SeasonsManager manager = Seasons.getInstance().getManager(player.getWorld());
		if(!manager.getProperties().isActive())
			return;
		// A missing flag is treated as false, so players never checked for permission receive no
		// texture.
		final Boolean texturesToPlayer = manager.getTexturesHashMap().get(player);
		if(texturesToPlayer == null || !texturesToPlayer)
			return;
		if(Seasons.getInstance().isUsingSpout())
		{
			final String url = manager.getSeason().getTexture();
			if(url == null || url.isEmpty())
				return;
			final SpoutPlayer sPlayer = SpoutManager.getPlayer(player);
			// With Spout in use, a player without a Spoutcraft client returns here and gets no
			// plugin message either.
			if(sPlayer == null || sPlayer.getInformation() == null || !sPlayer.isSpoutCraftEnabled()) //If the player has no spoutcraft client
				return;
			sPlayer.setTexturePack(url);
			Seasons.getInstance().debug(player.getWorld(),"Sending Textures to " + player.getName());
		}
		// This line runs both when Spout is not used and after a Spoutcraft pack was set, so
		// Spoutcraft clients also receive the plugin message.
		player.sendPluginMessage(Seasons.getInstance(), "Seasons", getTextureBytes(manager.getSeason().getTexture()));
	}

	public static void resetTexture(final Player player)
	{
		final SeasonsManager manager = Seasons.getInstance().getManager(player.getWorld());
		if(!manager.getProperties().isActive())
			return;
		if(Seasons.getInstance().isUsingSpout())
		{
			final SpoutPlayer sPlayer = SpoutManager.getPlayer(player);
			if(sPlayer == null || sPlayer.getInformation() == null || !sPlayer.isSpoutCraftEnabled()) //If the player has no spoutcraft client
				return;
			sPlayer.resetTexturePack();
			Seasons.getInstance().debug(player.getWorld(),"Reset Textures to " + player.getName());
		}
		// The payload {0x1} is the same as a texture message with an empty URL, which is what
		// getTextureBytes(null) produces.
		player.sendPluginMessage(Seasons.getInstance(), "Seasons", new byte[]{0x1});
	}
	
	public static void updateVisualWeather(final World world)
	{
		final SeasonsManager manager = Seasons.getInstance().getManager(world);
		if(!manager.getProperties().isActive())
			return;
		Seasons.getInstance().debug(world,world.getPlayers().size() + " Players on updateVisualWeather");
		Seasons.getInstance().debug(world,"Set GlobalWeather : "+manager.getWeather().toString());
		if(Seasons.getInstance().isUsingSpout())
		{
			final SpoutWeather weather = getSpoutWeather(manager.getWeather());
			// Spout weather is applied to every online Spoutcraft player, not only those in this world,
			// and every biome is set so the whole map looks the same.
			for(final SpoutPlayer sPlayer : SpoutManager.getPlayerManager().getOnlinePlayers())
			{				
				if(sPlayer.getInformation() == null || !sPlayer.isSpoutCraftEnabled()) //If the player has no spoutcraft client
					continue;
				for(final Biome biome : Biome.values())				
				{
					sPlayer.getInformation().setBiomeWeather(biome, weather);
				}
			}
		}
		// Unlike the Spout loop above, this only reaches players in this world; THUNDER, for
		// example, sends {0x0, 1}.
		for(final Player player : world.getPlayers())
			player.sendPluginMessage(Seasons.getInstance(), "Seasons", new byte[]{0x0, (getWeatherByte(manager.getWeather()))});
	}
	
	/**
	 * Set the weather on a player, through Spout if the player has a spoutcraft client, otherwise with a plugin message.
	 * @param player Player to set the weather. 
	 */
	public static void sendVisualWeather(final Player player)
	{
		final SeasonsManager manager = Seasons.getInstance().getManager(player.getWorld());
		if(!manager.getProperties().isActive())
			return;
		if(Seasons.getInstance().isUsingSpout())
		{
			final SpoutPlayer sPlayer = SpoutManager.getPlayer(player);
			if(sPlayer == null || sPlayer.getInformation() == null || !sPlayer.isSpoutCraftEnabled())
			{
				// Non-Spoutcraft players fall back to the same two-byte plugin message as the
				// non-Spout path.
				player.sendPluginMessage(Seasons.getInstance(), "Seasons", new byte[]{0x0, (getWeatherByte(manager.getWeather()))});
				return;
			}
			final SpoutWeather weather = getSpoutWeather(manager.getWeather());

			for(final Biome biome : Biome.values())
			{
				sPlayer.getInformation().setBiomeWeather(biome, weather);
			}
			Seasons.getInstance().debug(player.getWorld(),"Set weather on client of " + player.getName() + " : " + weather.toString());
			return;
		}
		player.sendPluginMessage(Seasons.getInstance(), "Seasons", new byte[]{0x0, (getWeatherByte(manager.getWeather()))});
	}

	public static void sendNotification(final World world, String msg0, String msg1, final Material material)
	{
		final SeasonsManager manager = Seasons.getInstance().getManager(world);
		if(!manager.getProperties().isActive())
			return;
		// Both lines are clipped to 26 characters here only; the per-player overload sends
		// whatever it is given.
		if (msg0.length() > 26)
			msg0 = msg0.substring(0, 26);
		if (msg1.length() > 26)
			msg1 = msg1.substring(0, 26);
		for (final Player player : world.getPlayers())
		{
			sendNotification(player, msg0, msg1, material);
		}
	}

	public static void sendNotification(Player player, final String msg0, final String msg1, Material material)
	{
		final SeasonsManager manager = Seasons.getInstance().getManager(player.getWorld());
		if(!manager.getProperties().isActive())
			return;
		if (Seasons.getInstance().isUsingSpout())
		{
			final SpoutPlayer sPlayer = SpoutManager.getPlayer(player);
			if (sPlayer == null || sPlayer.getInformation() == null || !sPlayer.isSpoutCraftEnabled())
			{
				player.sendPluginMessage(Seasons.getInstance(), "Seasons", getNotificationBytes(material, msg0, msg1));
				return;
			}
			// A null material is replaced only on this path; the plugin-message paths pass it
			// straight to getNotificationBytes, which calls getId on it.
			if (material == null)
				material = Material.DIRT;
			sPlayer.sendNotification(msg0, msg1, material);
			return;
		}
		player.sendPluginMessage(Seasons.getInstance(), "Seasons", getNotificationBytes(material, msg0, msg1));
	}

	public static void checkPlayersForTextures(final World world)
	{
		final SeasonsManager manager = Seasons.getInstance().getManager(world);
		for (final Player player : manager.getWorld().getPlayers())
		{
			// This method has no active check, so flags are refreshed from the permission even in
			// inactive worlds.
			manager.setPlayerTextures(player, Seasons.getInstance().askPermissions(player, "seasons.textures.default", false));
		}
	}
	
	/**
	 * Convert a SeasonWeather into a SpoutWeather
	 * @param seasonsWeather
	 * @return the SpoutWeather
	 */
	private static SpoutWeather getSpoutWeather(final SeasonsWeather seasonsWeather)
	{
		// THUNDER shares RAIN, so clients see no difference between the two, and any other value
		// falls to RESET.
		switch(seasonsWeather)
		{
		case SUN :
			return SpoutWeather.NONE;
		case RAIN:
			return SpoutWeather.RAIN;
		case THUNDER:
			return SpoutWeather.RAIN;
		case SNOW:
			return SpoutWeather.SNOW;
		default:
			return SpoutWeather.RESET;
		}
	}
	
	/**
	 * Get the correct byte according to the weather.
	 * @param seasonsWeather
	 * @return the byte
	 */
	private static byte getWeatherByte(final SeasonsWeather seasonsWeather)
	{
		// The values mirror getSpoutWeather: 0 means clear, 1 covers both rain and thunder, 2
		// means snow, and -1 is for anything else.
		switch(seasonsWeather)
		{
		case SUN :
			return 0;
		case RAIN:
			return 1;
		case THUNDER:
			return 1;
		case SNOW:
			return 2;
		default:
			return -1;
		}
	}
	
	/**
	 * Get the byte array to send a texture pack to a non-spoutcraft client.
	 * @param url
	 * @return the byte array
	 */
	private static byte[] getTextureBytes(String url)
	{
		// A null URL becomes an empty one, giving the one-byte message {0x1}.
		if(url == null)
			url = "";
		// The layout is the tag byte followed by the URL bytes in the platform default charset;
		// for example "ab" gives {1, 0x61, 0x62}.
		final byte[] tab = url.getBytes();
		final byte[] toRender = new byte[tab.length + 1];
		for(int i = 0; i < tab.length; i++)
		{
			toRender[i+1] = tab[i];
		}
		toRender[0] = 0x1;
		return toRender;
	}
	
	/**
	 * Get the complete byte array to send a notification.
	 * @param mat
	 * @param msg0
	 * @param msg1
	 * @return the byte array
	 */
	private static byte[] getNotificationBytes(final Material mat, final String msg0, final String msg1)
	{
		final byte[] msg0Tab = msg0.getBytes();
		final byte[] msg1Tab = msg1.getBytes();
		// The layout is [0x2, material id, msg0 length, msg0 bytes, msg1 bytes], and the receiver
		// infers msg1's length from the rest; for example "Hi" and "Yo" give 7 bytes with index 2
		// equal to 2.
		final byte[] toRender = new byte[msg0Tab.length + msg1Tab.length + 3];
		toRender[0] = 0x2;
		// The (byte) casts keep only the low 8 bits, so ids or first-message byte lengths above
		// 127 become negative values.
		toRender[1] = (byte)mat.getId();
		toRender[2] = (byte)msg0Tab.length;
		for(int i = 0; i < msg0Tab.length; i++)
		{
			toRender[i+3] = msg0Tab[i];
		}
		for(int i = 0; i < msg1Tab.length; i++)
		{
			// msg1 starts right after the 3 header bytes and msg0, at offset msg0Tab.length + 3.
			toRender[msg0Tab.length + 3 + i] = msg1Tab[i];
		}
		return toRender;
	}
}
