/*
 * Builds and sends plugin messages on the "Seasons" channel to client mods, using the
 * SeasonsManager of the player's or world's world. Every send first requires that world's
 * properties to be active with mod support. Textures also need the player's flag in the textures
 * map, which checkPlayersForTextures sets from a permission. The first byte is a type: 0 for
 * weather, 1 for texture, 2 for notification.
 */
package org.meldavan.Seasons.Managers;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.meldavan.Seasons.Seasons;
import org.meldavan.Seasons.api.SeasonsWeather;
import org.meldavan.Seasons.api.Managers.SeasonsManager;

public class SeasonsModManager
{

	public static void sendTextureToPlayer(final Player p)
	{
		final SeasonsManager sm = Seasons.getInstance().getManager(p.getWorld());

		if (sm.getProperties().isActive() && sm.getProperties().isModSupport())
		{

			Boolean b = sm.getTexturesHashMap().get(p);
			// A missing entry (null) counts as false, so only a stored true sends the texture.
			if (b != null && b == true)
				p.sendPluginMessage(Seasons.getInstance(), "Seasons", getTextureBytes(sm.getSeason().getTexture()));
		}
	}

	public static void resetTextureToPlayer(final Player p)
	{
		final SeasonsManager sm = Seasons.getInstance().getManager(p.getWorld());

		if (!sm.getProperties().isActive() || !sm.getProperties().isModSupport())
			return;

		// A lone type byte 1 is what getTextureBytes builds for a null or empty URL, so the reset
		// is a texture packet with no URL.
		p.sendPluginMessage(Seasons.getInstance(), "Seasons", new byte[]{1});
	}
	
	public static void checkPlayersForTextures(World world){
		
		SeasonsManager sm = Seasons.getInstance().getManager(world);

		// Replaces each current player's texture flag with the result of the permission check.
		for (Player p : sm.getWorld().getPlayers())
			sm.setPlayerTextures(p, Seasons.getInstance().askPermissions(p, "seasons.textures.default", false));
		
	}

	public static void updateVisualWeatherToWorld(final World w)
	{
		SeasonsManager sm = Seasons.getInstance().getManager(w);
		if (!sm.getProperties().isActive() || !sm.getProperties().isModSupport())
			return;

		Seasons.getInstance().debug(w, w.getPlayers().size() + " Players on updateVisualWeather");

		Seasons.getInstance().debug(w, "Set Global VisualWeather : " + sm.getWeather().toString());

		// Each player gets the same two-byte packet as updateVisualWeatherToPlayer: type 0, then
		// the weather code.
		for (final Player p : w.getPlayers())
			p.sendPluginMessage(Seasons.getInstance(), "Seasons", new byte[] {0, getWeatherByte(sm.getWeather())});


	}
	
	public static void updateVisualWeatherToPlayer(final Player p){
		SeasonsManager sm = Seasons.getInstance().getManager(p.getWorld());
		if (!sm.getProperties().isActive() || !sm.getProperties().isModSupport())
			return;
		
		p.sendPluginMessage(Seasons.getInstance(), "Seasons", new byte[] {0, getWeatherByte(sm.getWeather())});
	}

	public static void sendNotificationToWorld(final World w, final String msg0, final String msg1, final Material m)
	{
		final SeasonsManager sm = Seasons.getInstance().getManager(w);

		if (!sm.getProperties().isActive() || !sm.getProperties().isModSupport())
			return;

		String msg = msg0, msg2 = msg1;

		// Both lines are cut to 26 characters before encoding. The encoded byte length can still
		// be larger when characters take more than one byte.
		if (msg.length() > 26)
			msg = msg.substring(0, 26);
		if (msg2.length() > 26)
			msg2 = msg2.substring(0, 26);

		for (final Player p : w.getPlayers())
			sendNotificationToPlayer(p, msg, msg2, m);
	}

	public static void sendNotificationToPlayer(final Player p, final String msg0, final String msg1, final Material m)
	{
		final SeasonsManager sm = Seasons.getInstance().getManager(p.getWorld());

		if (!sm.getProperties().isActive() || !sm.getProperties().isModSupport())
			return;

		p.sendPluginMessage(Seasons.getInstance(), "Seasons", getNotificationBytes(m, msg0, msg1));
	}

	/*
	 * Bytes
	 */

	private static byte getWeatherByte(final SeasonsWeather weather)
	{
		// RAIN and THUNDER share code 1. Any value not listed here falls through to -1.
		switch (weather)
		{
			case SUN:
				return (0);
			case RAIN:
				return (1);
			case THUNDER:
				return (1);
			case SNOW:
				return (2);
		}

		return (-1);
	}

	// Packet layout: type 1, followed by the texture URL bytes
	private static byte[] getTextureBytes(String url)
	{
		if (url == null)
			url = "";

		// getBytes without a charset uses the platform default encoding.
		final byte[] tab = url.getBytes();
		final byte[] toRender = new byte[tab.length + 1];

		for (int i = 0; i < tab.length; ++i)
			toRender[i + 1] = tab[i];

		toRender[0] = 1;

		return (toRender);
	}

	// Packet layout: type 2, material id, length of the first message, then both messages
	private static byte[] getNotificationBytes(final Material mat, final String msg0, final String msg1)
	{
		final byte[] msg0Tab = msg0.getBytes(), msg1Tab = msg1.getBytes();
		// Three header bytes come before the text. For example, "ab" and "c" give [2, id, 2, 'a',
		// 'b', 'c'], six bytes in total. Only the first message's length is stored, so the second
		// message runs to the end.
		final byte[] toRender = new byte[msg0Tab.length + msg1Tab.length + 3];

		toRender[0] = 2;
		// The material id and the length are cast to byte, which keeps only their low 8 bits.
		toRender[1] = (byte)mat.getId();
		toRender[2] = (byte)msg0Tab.length;

		for (int i = 0; i < msg0Tab.length; ++i)
			toRender[i + 3] = msg0Tab[i];

		for (int i = 0; i < msg1Tab.length; ++i)
			toRender[msg0Tab.length + 3 + i] = msg1Tab[i];

		return (toRender);
	}

}
