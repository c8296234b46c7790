/*
 * Checks what reaches clients: texture links sent through Spout or as plugin messages, weather and
 * biome data, and season notifications. Each test configures a Winter texture, switches to winter
 * and inspects what the joined players received. texture() builds the expected texture message,
 * and last() reads the most recent plugin message.
 */
package org.meldavan.Seasons;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.block.SpoutWeather;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.junit.Test;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

/**
 * Textures, client weather, notifications and ProtocolLib.
 */
public class ClientTest extends ServerTest
{
	private static final String URL = "http://textures/winter.zip";

	private void startWinter(boolean spout) throws Exception
	{
		start(spout, true, true, "Seasons.Winter.Visual.Textures", URL);
		console("season world set winter");
	}

	private static byte[] last(Player player)
	{
		List<byte[]> messages = player.getPluginMessages();
		// Null when nothing was received, so an assertion against it fails instead of throwing.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	private static byte[] texture(String url)
	{
		// Tag byte 1, then the link's bytes; using url.length() as the byte count holds only while
		// every character encodes to one byte.
		byte[] bytes = new byte[url.length() + 1];
		bytes[0] = 1;
		System.arraycopy(url.getBytes(), 0, bytes, 1, url.length());
		return bytes;
	}

	@Test
	public void textureGoesToSpoutcraftUnderSpoutAndResetsOnQuit() throws Exception
	{
		startWinter(true);
		SpoutPlayer admin = (SpoutPlayer) server.join("Admin", true, true);
		Player guest = server.join("Guest", false, false);
		assertEquals(URL, admin.getTexturePack());
		assertArrayEquals(texture(URL), admin.getPluginMessages().get(0));
		assertTrue(guest.getPluginMessages().isEmpty());
		server.quit(admin);
		assertNull(admin.getTexturePack());
		// {1} alone is what texture("") builds: the message that clears the texture on quit.
		assertArrayEquals(new byte[] {1}, last(admin));
	}

	@Test
	public void textureGoesAsPluginMessageWithoutSpoutWhenAllowed() throws Exception
	{
		startWinter(false);
		Player guest = server.join("Guest", false, false);
		assertArrayEquals(texture(URL), last(guest));
		console("season world set summer");
		// The switch to summer must send the clearing message {1}.
		assertTrue(guest.getPluginMessages().stream().anyMatch(m -> Arrays.equals(m, new byte[] {1})));
		guest.setPermission("seasons.textures.default", false);
		server.changeWorld(guest, server.getWorld("world_nether"));
		server.changeWorld(guest, world);
		console("season world set winter");
		// Two tagged messages in all: the winter link on join and the summer reset; once the
		// permission is denied, neither the world changes nor the return to winter send another.
		assertEquals(2, guest.getPluginMessages().stream().filter(m -> m[0] == 1).count());
	}

	@Test
	public void weatherReachesEveryClient() throws Exception
	{
		startWinter(true);
		SpoutPlayer admin = (SpoutPlayer) server.join("Admin", true, true);
		Player guest = server.join("Guest", false, false);
		String[] words = {"sun", "rain", "thunder", "snow"};
		// Rain and thunder are expected to send the same byte.
		byte[] bytes = {0, 1, 1, 2};
		for(int i = 0; i < words.length; i++)
		{
			console("season world weather " + words[i]);
			assertArrayEquals(words[i], new byte[] {0, bytes[i]}, last(guest));
		}
		assertEquals(SpoutWeather.SNOW, admin.getInformation().getBiomeWeather(Biome.PLAINS));
	}

	@Test
	public void chunksAreSentAgainWithSnowBiomes() throws Exception
	{
		startWinter(true);
		Player guest = server.join("Guest", false, false);
		console("season world weather rain");
		console("season world weather snow");
		server.tick(1);
		byte[] snow = new byte[256];
		Arrays.fill(snow, (byte) 5);
		// After a tick the chunks are resent, the one at the origin and one farther out alike,
		// with all 256 biome bytes set to 5.
		assertArrayEquals(snow, guest.getReceivedBiomes(0, 0));
		assertArrayEquals(snow, guest.getReceivedBiomes(-2, 1));
		console("season world weather rain");
		server.tick(1);
		assertEquals(1, guest.getReceivedBiomes(0, 0)[0]);
		// A hand-built packet 56 with biome data of all 1s; the listener must rewrite the array in
		// place, since the test reads the same array after sending.
		PacketContainer bulk = new PacketContainer(56);
		byte[] data = new byte[512];
		Arrays.fill(data, (byte) 1);
		bulk.getIntegerArrays().write(0, new int[2]).write(1, new int[2]).write(2, new int[2]).write(3, new int[2]);
		bulk.getByteArrays().write(0, new byte[0]).write(1, data);
		console("season world weather snow");
		ProtocolLibrary.getProtocolManager().sendServerPacket(guest, bulk);
		assertArrayEquals(new byte[] {5, 5}, new byte[] {data[0], data[511]});
	}

	@Test
	public void seasonChangeIsNotified() throws Exception
	{
		startWinter(true);
		SpoutPlayer admin = (SpoutPlayer) server.join("Admin", true, true);
		Player guest = server.join("Guest", false, false);
		console("season world set summer");
		assertTrue(admin.getNotifications().contains("Seasons|Summer|DIRT"));
		byte[] expected = {2, 3, 7, 'S', 'e', 'a', 's', 'o', 'n', 's', 'S', 'u', 'm', 'm', 'e', 'r'};
		assertArrayEquals(expected, last(guest));
	}
}
