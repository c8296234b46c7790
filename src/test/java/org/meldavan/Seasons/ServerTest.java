/*
 * Base for the plugin tests: each test boots a fresh server with the chosen optional plugins,
 * optionally rewrites world.yml first, runs commands as the console or a player and reads back
 * only the messages they produced.
 */
package org.meldavan.Seasons;

import java.io.File;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.After;
import org.meldavan.Seasons.Managers.SeasonsManager;

/**
 * Runs the plug-in in the stand-in server, with the working directory under target/.
 */
public abstract class ServerTest
{
	protected static final File SETTINGS = new File("plugins/Seasons/world.yml");
	protected static final File SAVE = new File("plugins/Seasons/Save.do-not-touch");
	protected Server server;
	protected World world;

	/**
	 * Starts afresh; settings are "path", value pairs written in world.yml before the start.
	 */
	protected void start(boolean spout, boolean protocolLib, boolean worldGuard, Object... settings) throws Exception
	{
		delete(new File("plugins"));
		if(settings.length > 0)
		{
			// A first boot writes the default world.yml; its save is deleted so the real run
			// starts from the edited settings alone.
			restart(spout, protocolLib, worldGuard);
			server.stop();
			SAVE.delete();
			YamlConfiguration config = YamlConfiguration.loadConfiguration(SETTINGS);
			// Pairs are read two at a time, so an odd count throws at settings[i + 1].
			for(int i = 0; i < settings.length; i += 2)
				config.set((String) settings[i], settings[i + 1]);
			config.save(SETTINGS);
		}
		restart(spout, protocolLib, worldGuard);
	}

	/**
	 * Starts again on the files left by the last stop.
	 */
	protected void restart(boolean spout, boolean protocolLib, boolean worldGuard)
	{
		server = Server.start(spout, protocolLib, worldGuard);
		world = server.getWorld("world");
	}

	@After
	public void stop()
	{
		if(server != null)
			server.stop();
		// Nulled so the @After call that follows a test's own stop() does nothing.
		server = null;
	}

	protected SeasonsManager manager()
	{
		return (SeasonsManager) Seasons.getInstance().getManager(world);
	}

	protected String console(String line)
	{
		return run(server.getConsoleSender(), server.getConsoleSender().getMessages(), line);
	}

	protected String as(Player player, String line)
	{
		return run(player, player.getMessages(), line);
	}

	private String run(CommandSender sender, List<String> messages, String line)
	{
		// Messages from before the dispatch are skipped; with no reply the result is an empty
		// string.
		int from = messages.size();
		server.dispatch(sender, line);
		return String.join("\n", messages.subList(from, messages.size()));
	}

	private static void delete(File file)
	{
		// Children go first because a directory can only be deleted once empty; listFiles is null
		// for a plain file.
		File[] files = file.listFiles();
		if(files != null)
			for(File child : files)
				delete(child);
		file.delete();
	}
}
