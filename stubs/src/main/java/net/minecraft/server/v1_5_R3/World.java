// Stand-in for Minecraft's server world v1_5_R3 (not the real game): block ids and data of a flat world.
package net.minecraft.server.v1_5_R3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Thread-safe: changed positions over a generated base (y0 bedrock, y1-2 dirt, y3 grass, air above). */
public class World {
	public static final int HEIGHT = 256;
	private final Map<Long, Integer> changed = new ConcurrentHashMap<Long, Integer>();
	private final Map<Long, String[]> signs = new ConcurrentHashMap<Long, String[]>();
	private volatile int top = 3;

	private static long key(int x, int y, int z) {
		return ((x & 0x3FFFFFFL) << 38) | ((z & 0x3FFFFFFL) << 12) | (y & 0xFFF);
	}

	private int raw(int x, int y, int z) {
		if (y < 0 || y >= HEIGHT) return 0;
		Integer v = changed.get(key(x, y, z));
		if (v != null) return v;
		return (y == 0 ? 7 : y <= 2 ? 3 : y == 3 ? 2 : 0) << 4;
	}

	public int getTypeId(int x, int y, int z) { return raw(x, y, z) >> 4; }
	public int getData(int x, int y, int z) { return raw(x, y, z) & 15; }

	public boolean setTypeIdUpdate(int x, int y, int z, int id) { return setTypeIdAndData(x, y, z, id, 0); }

	/** Stand-in helper (tests: still water is 9 with data 0). */
	public synchronized boolean setTypeIdAndData(int x, int y, int z, int id, int data) {
		if (y < 0 || y >= HEIGHT) return false;
		int v = (id << 4) | (data & 15);
		if (raw(x, y, z) == v) return false;
		long k = key(x, y, z);
		changed.put(k, v);
		if (id != 0 && y > top) top = y;
		if (id != 63 && id != 68) signs.remove(k);
		else if (!signs.containsKey(k)) signs.put(k, new String[] {"", "", "", ""});
		return true;
	}

	/** Tells watching clients; the stand-in has none to tell. */
	public void notify(int x, int y, int z) { }

	/** Height just above the highest block that stops light (air, snow layers and signs do not). */
	public int h(int x, int z) {
		for (int y = top; y >= 0; y--) {
			int id = getTypeId(x, y, z);
			if (id != 0 && id != 78 && id != 63 && id != 68) return y + 1;
		}
		return 0;
	}

	/** Stand-in: the four lines of the sign at that position (a copy), null when it is no sign. */
	public String[] getSignLines(int x, int y, int z) {
		String[] l = signs.get(key(x, y, z));
		return l == null ? null : l.clone();
	}

	/** Stand-in: keeps the lines of a sign block; false when the block is no sign. */
	public synchronized boolean setSignLines(int x, int y, int z, String[] lines) {
		int id = getTypeId(x, y, z);
		if (id != 63 && id != 68) return false;
		String[] l = {"", "", "", ""};
		for (int i = 0; i < 4 && i < lines.length; i++) l[i] = lines[i] == null ? "" : lines[i];
		signs.put(key(x, y, z), l);
		return true;
	}
}
