// Stand-in for the Bukkit API (not the real library): a world whose blocks live in the NMS stand-in world.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.weather.ThunderChangeEvent;
import org.bukkit.event.weather.WeatherChangeEvent;

public class World {
	public enum Environment { NORMAL, NETHER, THE_END }

	private final Server server;
	private final String name;
	private final Environment environment;
	private final net.minecraft.server.v1_5_R3.World handle = new net.minecraft.server.v1_5_R3.World();
	private final Map<Long, Chunk> chunks = new ConcurrentHashMap<Long, Chunk>();
	private final Map<Long, Chunk> loaded = new ConcurrentHashMap<Long, Chunk>();
	private volatile long fullTime;
	private volatile boolean storm, thundering;

	public World(Server server, String name, Environment environment) {
		this.server = server;
		this.name = name;
		this.environment = environment;
		for (int cx = -2; cx <= 1; cx++)
			for (int cz = -2; cz <= 1; cz++) setChunkLoaded(cx, cz, true);
	}

	/** Stand-in: the NMS world holding this world's blocks. */
	public net.minecraft.server.v1_5_R3.World nms() { return handle; }

	public String getName() { return name; }
	public Environment getEnvironment() { return environment; }
	public long getTime() { return fullTime % 24000; }
	public long getFullTime() { return fullTime; }
	/**
	 * The time is set by jumping within the current day, so it can move backward: with full time
	 * 30000 (time 6000), setTime(1000) gives 25000. CraftBukkit instead moves forward to the next
	 * such time, giving 43000 here.
	 */
	public void setTime(long time) { fullTime = fullTime - getTime() + ((time % 24000) + 24000) % 24000; }
	void advanceTime() { fullTime++; }

	public boolean hasStorm() { return storm; }
	public boolean isThundering() { return thundering; }

	public void setStorm(boolean to) {
		if (to == storm) return;
		WeatherChangeEvent event = new WeatherChangeEvent(this, to);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) storm = to;
	}

	public void setThundering(boolean to) {
		if (to == thundering) return;
		ThunderChangeEvent event = new ThunderChangeEvent(this, to);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) thundering = to;
	}

	public List<Player> getPlayers() {
		ArrayList<Player> list = new ArrayList<Player>();
		for (Player p : server.getOnlinePlayers()) if (p.getWorld() == this) list.add(p);
		return list;
	}

	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
	public int getBlockTypeIdAt(int x, int y, int z) { return handle.getTypeId(x, y, z); }

	private static long key(int cx, int cz) { return ((long) cx << 32) | (cz & 0xFFFFFFFFL); }

	public Chunk getChunkAt(int cx, int cz) {
		Long k = key(cx, cz);
		Chunk c = chunks.get(k);
		if (c == null) { chunks.putIfAbsent(k, new Chunk(this, cx, cz)); c = chunks.get(k); }
		return c;
	}
	/**
	 * Getting a chunk here does not mark it loaded, unlike CraftBukkit, which loads the chunk.
	 * Only the constructor and setChunkLoaded change the loaded set.
	 */
	public Chunk getChunkAt(Location loc) { return getChunkAt(loc.getBlockX() >> 4, loc.getBlockZ() >> 4); }
	public Chunk[] getLoadedChunks() { return loaded.values().toArray(new Chunk[0]); }
	public boolean isChunkLoaded(int cx, int cz) { return loaded.containsKey(key(cx, cz)); }

	/** Stand-in: returns true when the loaded state changed. */
	boolean setChunkLoaded(int cx, int cz, boolean load) {
		Chunk c = getChunkAt(cx, cz);
		return load ? loaded.put(key(cx, cz), c) == null : loaded.remove(key(cx, cz)) != null;
	}
}
