// Stand-in for the Bukkit API and CraftBukkit server (not the real library): the server that tests and the console drive.
package org.bukkit;

import java.io.InputStream;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Logger;

import net.minecraft.server.v1_5_R3.ChunkCoordIntPair;

import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.craftbukkit.v1_5_R3.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.event.block.*;
import org.bukkit.event.player.*;
import org.bukkit.event.world.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.getspout.spoutapi.event.spout.SpoutCraftEnableEvent;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public class Server {
	private final ArrayList<World> worlds = new ArrayList<World>();
	private final List<Player> players = new CopyOnWriteArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Messenger messenger = new Messenger();
	private final ConsoleSender console = new ConsoleSender();
	private volatile boolean echo;

	/** The console: records what it receives, and prints it when echo is on. */
	public class ConsoleSender implements ConsoleCommandSender {
		private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
		public void sendMessage(String message) { messages.add(message); echo(message.replaceAll("\u00A7.", "")); }
		public String getName() { return "CONSOLE"; }
		public List<String> getMessages() { return messages; }
	}

	private Server() { }

	/** Creates world and world_nether, installs the chosen stand-in plug-ins, then loads and enables the plug-in of plugin.yml. */
	@SuppressWarnings("unchecked")
	public static Server start(boolean spout, boolean protocolLib, boolean worldGuard) {
		Server s = new Server();
		Map<String, Object> none = Collections.emptyMap();
		s.worlds.add(new CraftWorld(s, "world", World.Environment.NORMAL));
		s.worlds.add(new CraftWorld(s, "world_nether", World.Environment.NETHER));
		if (spout) s.install(new org.getspout.spout.Spout(), "Spout", none);
		if (protocolLib) s.install(new ProtocolLibrary(), "ProtocolLib", none);
		if (worldGuard) s.install(new WorldGuardPlugin(), "WorldGuard", none);
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) cl = Server.class.getClassLoader();
		try (InputStream in = cl.getResourceAsStream("plugin.yml")) {
			if (in == null) throw new IllegalStateException("plugin.yml not found on the classpath");
			Map<String, Object> yml = (Map<String, Object>) new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
			// The plug-in class comes from the classpath, not from a jar in a plugins folder as in
			// CraftBukkit.
			JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, cl).getDeclaredConstructor().newInstance();
			s.install(plugin, (String) yml.get("name"), yml);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load the plug-in of plugin.yml", e);
		}
		return s;
	}

	private void install(JavaPlugin plugin, String name, Map<String, Object> yml) {
		plugin.init(this, name, yml);
		pluginManager.enablePlugin(plugin);
	}

	// Members the plug-in calls.
	public World getWorld(String name) {
		for (World w : worlds) if (w.getName().equalsIgnoreCase(name)) return w;
		return null;
	}
	public List<World> getWorlds() { return new ArrayList<World>(worlds); }
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public Messenger getMessenger() { return messenger; }
	/**
	 * Fixed at 10 here, where CraftBukkit reads it from the server's view-distance setting.
	 */
	public int getViewDistance() { return 10; }
	public Player[] getOnlinePlayers() { return players.toArray(new Player[0]); }
	public Logger getLogger() { return Logger.getLogger("Minecraft"); }
	public ConsoleSender getConsoleSender() { return console; }

	/** Stand-in: the default of a permission in the enabled plug-ins' plugin.yml (true, false, op), null when none declares it. */
	@SuppressWarnings("unchecked")
	public String getPermissionDefault(String permission) {
		for (Plugin p : pluginManager.getPlugins()) {
			if (!p.isEnabled() || !(p instanceof JavaPlugin)) continue;
			Object perms = ((JavaPlugin) p).getPluginYml().get("permissions");
			if (!(perms instanceof Map) || !((Map<String, Object>) perms).containsKey(permission)) continue;
			Object def = ((Map<String, Object>) perms).get(permission);
			Object value = def instanceof Map ? ((Map<String, Object>) def).get("default") : null;
			return value == null ? "op" : String.valueOf(value);
		}
		return null;
	}

	public void setEcho(boolean echo) { this.echo = echo; }
	public void echo(String line) { if (echo) System.out.println(line); }

	// Players.
	public SpoutPlayer join(String name, boolean op, boolean spoutcraft) {
		// Every player joins at 0.5, 4, 0.5 in world, not at a saved position or the world's spawn
		// as in the game.
		SpoutPlayer p = new SpoutPlayer(this, name, new Location(getWorld("world"), 0.5, 4, 0.5), spoutcraft);
		p.setOp(op);
		players.add(p);
		queueChunks(p);
		pluginManager.callEvent(new PlayerJoinEvent(p));
		Plugin spout = pluginManager.getPlugin("Spout");
		if (spoutcraft && spout != null && spout.isEnabled()) pluginManager.callEvent(new SpoutCraftEnableEvent(p));
		return p;
	}

	public void quit(Player p) {
		pluginManager.callEvent(new PlayerQuitEvent(p));
		players.remove(p);
	}

	public void respawn(Player p, Location to) {
		PlayerRespawnEvent event = new PlayerRespawnEvent(p, to);
		pluginManager.callEvent(event);
		World old = p.getWorld();
		p.teleport(event.getRespawnLocation());
		if (old != p.getWorld()) queueChunks(p);
	}

	public void changeWorld(Player p, World to) {
		World old = p.getWorld();
		p.teleport(new Location(to, 0.5, 4, 0.5));
		queueChunks(p);
		pluginManager.callEvent(new PlayerChangedWorldEvent(p, old));
	}

	/** As the game does when a player arrives in a world: queues the loaded chunks in view. */
	@SuppressWarnings("unchecked")
	private void queueChunks(Player p) {
		World w = p.getWorld();
		Chunk at = w.getChunkAt(p.getLocation());
		List<Object> q = p.getHandle().chunkCoordIntPairQueue;
		synchronized (q) {
			for (Chunk c : w.getLoadedChunks())
				if (Math.abs(c.getX() - at.getX()) <= getViewDistance() && Math.abs(c.getZ() - at.getZ()) <= getViewDistance())
					q.add(new ChunkCoordIntPair(c.getX(), c.getZ()));
		}
	}

	// Commands.
	/** Package use: {plugin, command} for a label, or null. */
	@SuppressWarnings("unchecked")
	Object[] findCommand(String label) {
		for (Plugin p : pluginManager.getPlugins()) {
			if (!p.isEnabled() || !(p instanceof JavaPlugin)) continue;
			Object cmds = ((JavaPlugin) p).getPluginYml().get("commands");
			if (!(cmds instanceof Map)) continue;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) cmds).entrySet()) {
				// Only the name under commands matches here, where Bukkit also matches the aliases
				// declared in plugin.yml.
				if (!e.getKey().equalsIgnoreCase(label)) continue;
				Object usage = e.getValue() instanceof Map ? ((Map<String, Object>) e.getValue()).get("usage") : null;
				return new Object[] {p, new Command(e.getKey(), usage == null ? null : usage.toString())};
			}
		}
		return null;
	}

	/** Runs a plug-in command line; a false return sends the usage, an unknown command "Unknown command.". */
	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		String label = words[0].toLowerCase();
		Object[] found = findCommand(label);
		if (found == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		JavaPlugin plugin = (JavaPlugin) found[0];
		Command command = (Command) found[1];
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		boolean ok;
		try {
			ok = plugin.onCommand(sender, command, label, args);
		} catch (RuntimeException e) {
			throw new RuntimeException("Unhandled exception executing command '" + label + "' in plugin " + plugin.getName(), e);
		}
		if (!ok && !command.getUsage().isEmpty())
			for (String l : command.getUsage().replace("<command>", label).split("\n")) sender.sendMessage(l);
		// Gives the plug-in's result, where CraftBukkit returns true for any known command even
		// after sending the usage.
		return ok;
	}

	// Time and the world.
	/** n ticks: due tasks, world time +1, queued chunks sent to each player (through ProtocolLib when installed). */
	@SuppressWarnings("unchecked")
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			scheduler.tick();
			for (World w : worlds) w.advanceTime();
			Plugin pl = pluginManager.getPlugin("ProtocolLib");
			for (Player p : players) {
				List<Object> q = p.getHandle().chunkCoordIntPairQueue, polled;
				synchronized (q) {
					polled = new ArrayList<Object>(q);
					q.clear();
				}
				for (Object o : polled) {
					ChunkCoordIntPair c = (ChunkCoordIntPair) o;
					PacketContainer packet = new PacketContainer(51);
					packet.getIntegers().write(0, c.x).write(1, c.z).write(2, 0).write(3, 0);
					packet.getBooleans().write(0, true);
					byte[] biomes = new byte[256];
					Arrays.fill(biomes, (byte) 1);
					// The packet carries no block data and fills every biome byte with 1, unlike
					// the game, which sends the chunk's real blocks and biomes.
					packet.getByteArrays().write(0, new byte[0]).write(1, biomes);
					if (pl != null && pl.isEnabled()) ProtocolLibrary.getProtocolManager().sendServerPacket(p, packet);
					else p.receivePacket(packet);
				}
				if (!polled.isEmpty()) {
					ChunkCoordIntPair c = (ChunkCoordIntPair) polled.get(0);
					echo("[" + p.getName() + "] " + polled.size() + " map chunks, biome " + p.getReceivedBiomes(c.x, c.z)[0]);
				}
			}
			// Pauses 0.1 ms per tick, where the game spaces its ticks 50 ms apart.
			LockSupport.parkNanos(100_000);
		}
	}

	public void toggleDownfall(World w) { w.setStorm(!w.hasStorm()); }

	public boolean placeSign(Player p, Block b, String... lines) {
		b.setTypeId(63);
		String[] l = new String[4];
		for (int i = 0; i < 4; i++) l[i] = i < lines.length && lines[i] != null ? lines[i] : "";
		SignChangeEvent event = new SignChangeEvent(b, p, l);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			b.setTypeId(0);
			return false;
		}
		b.getWorld().nms().setSignLines(b.getX(), b.getY(), b.getZ(), event.getLines());
		return true;
	}

	public boolean breakBlock(Player p, Block b) {
		BlockBreakEvent event = new BlockBreakEvent(b, p);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) b.setTypeId(0);
		return !event.isCancelled();
	}

	public boolean formBlock(Block b, int newId) {
		BlockFormEvent event = new BlockFormEvent(b, new BlockState(b, newId, 0));
		pluginManager.callEvent(event);
		if (!event.isCancelled()) b.setTypeId(newId);
		return !event.isCancelled();
	}

	public boolean fadeBlock(Block b, int newId) {
		BlockFadeEvent event = new BlockFadeEvent(b, new BlockState(b, newId, 0));
		pluginManager.callEvent(event);
		if (!event.isCancelled()) b.setTypeId(newId);
		return !event.isCancelled();
	}

	public void loadChunk(World w, int cx, int cz) {
		if (w.setChunkLoaded(cx, cz, true)) pluginManager.callEvent(new ChunkLoadEvent(w.getChunkAt(cx, cz)));
	}

	public void unloadChunk(World w, int cx, int cz) {
		if (w.setChunkLoaded(cx, cz, false)) pluginManager.callEvent(new ChunkUnloadEvent(w.getChunkAt(cx, cz)));
	}

	/** Disables the enabled plug-ins, last enabled first. */
	public void stop() {
		Plugin[] ps = pluginManager.getPlugins();
		for (int i = ps.length - 1; i >= 0; i--) pluginManager.disablePlugin(ps[i]);
		players.clear();
	}
}
