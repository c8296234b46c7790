// Stand-in server console (not part of Bukkit): starts the stand-in server with Seasons and reads commands from System.in.
package org.bukkit;

import java.io.*;
import java.util.Arrays;
import java.util.List;
import java.util.logging.*;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class StandInConsole {
	private static final String HELP = String.join("\n",
		"Lines: season ... (as the console) | as <player> <command> | as <player> sign <x> <y> <z> <line1>|<line2>...",
		"  as <player> break <x> <y> <z> | time add <ticks> | toggledownfall | block <x> <y> <z> | count <id>",
		"  region <snow-fall|snow-melt|ice-form|ice-melt> <x1> <z1> <x2> <z2> | join <player> [op] [spoutcraft] | quit <player> | stop");

	public static void main(String[] args) throws Exception {
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers()) root.removeHandler(h);
		Handler out = new StreamHandler(System.out, new Formatter() {
			@Override public String format(LogRecord r) {
				String s = "[" + r.getLoggerName() + "] " + (r.getLevel().intValue() > 800 ? r.getLevel() + ": " : "") + formatMessage(r) + "\n";
				if (r.getThrown() != null) { StringWriter w = new StringWriter(); r.getThrown().printStackTrace(new PrintWriter(w)); s += w; }
				return s;
			}
		}) {
			@Override public synchronized void publish(LogRecord r) { super.publish(r); flush(); }
		};
		root.addHandler(out);

		List<String> a = Arrays.asList(args);
		Server server = Server.start(!a.contains("nospout"), !a.contains("noprotocollib"), !a.contains("noworldguard"));
		server.setEcho(true);
		server.join("Admin", true, true);
		server.join("Guest", false, false);
		System.out.println("Stand-in server ready: Admin (op, Spoutcraft) and Guest (vanilla) are in world. Type help.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) continue;
			if (line.equalsIgnoreCase("stop")) break;
			try {
				run(server, line);
			} catch (Throwable e) {
				System.out.println("Error: " + e);
				e.printStackTrace(System.out);
			}
		}
		server.stop();
		System.exit(0);
	}

	private static int i(String s) { return Integer.parseInt(s); }

	private static Player player(Server server, String name) {
		for (Player p : server.getOnlinePlayers()) if (p.getName().equalsIgnoreCase(name)) return p;
		throw new IllegalArgumentException("No player " + name + " online.");
	}

	private static void run(Server server, String line) {
		String[] w = line.replaceFirst("^/", "").split("\\s+");
		World world = server.getWorld("world");
		if (w[0].equalsIgnoreCase("as") && w.length >= 3) {
			Player p = player(server, w[1]);
			if (w[2].equalsIgnoreCase("sign") && w.length >= 6) {
				Block b = p.getWorld().getBlockAt(i(w[3]), i(w[4]), i(w[5]));
				String rest = line.split("\\s+", 7).length == 7 ? line.split("\\s+", 7)[6] : "";
				System.out.println(server.placeSign(p, b, rest.split("\\|", -1)) ? "Sign placed." : "Sign cancelled.");
			} else if (w[2].equalsIgnoreCase("break") && w.length >= 6) {
				Block b = p.getWorld().getBlockAt(i(w[3]), i(w[4]), i(w[5]));
				System.out.println(server.breakBlock(p, b) ? "Block broken." : "Break cancelled.");
			} else {
				server.dispatch(p, line.split("\\s+", 3)[2]);
			}
		} else if (w[0].equalsIgnoreCase("time") && w.length == 3 && w[1].equalsIgnoreCase("add")) {
			// Runs that many full ticks, with due tasks and chunk sending, unlike the game's time
			// add, which only moves the clock.
			server.tick(i(w[2]));
			System.out.println("Time of world is " + world.getTime() + " (full " + world.getFullTime() + ").");
		} else if (w[0].equalsIgnoreCase("toggledownfall")) {
			server.toggleDownfall(world);
			System.out.println("Storm in world: " + world.hasStorm() + ", thunder: " + world.isThundering());
		} else if (w[0].equalsIgnoreCase("block") && w.length == 4) {
			Block b = world.getBlockAt(i(w[1]), i(w[2]), i(w[3]));
			String[] lines = world.nms().getSignLines(b.getX(), b.getY(), b.getZ());
			System.out.println("Block id " + b.getTypeId() + (lines == null ? "" : " sign " + Arrays.toString(lines)));
		} else if (w[0].equalsIgnoreCase("count") && w.length == 2) {
			int id = i(w[1]), n = 0;
			for (Chunk c : world.getLoadedChunks())
				for (int x = 0; x < 16; x++)
					for (int z = 0; z < 16; z++)
						for (int y = 0; y <= 10; y++) if (world.getBlockTypeIdAt(c.getX() * 16 + x, y, c.getZ() * 16 + z) == id) n++;
			System.out.println(n + " blocks of id " + id + " in the loaded chunks of world.");
		} else if (w[0].equalsIgnoreCase("region") && w.length == 6) {
			StateFlag flag = null;
			for (StateFlag f : new StateFlag[] {DefaultFlag.SNOW_FALL, DefaultFlag.SNOW_MELT, DefaultFlag.ICE_FORM, DefaultFlag.ICE_MELT})
				if (f.getName().equalsIgnoreCase(w[1])) flag = f;
			WorldGuardPlugin wg = (WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard");
			if (flag == null || wg == null) { System.out.println(wg == null ? "WorldGuard is not installed." : "Unknown flag."); return; }
			wg.getGlobalRegionManager().addRegion(world, i(w[2]), i(w[3]), i(w[4]), i(w[5]), flag);
			System.out.println("Region added denying " + flag + ".");
		} else if (w[0].equalsIgnoreCase("join") && w.length >= 2) {
			List<String> o = Arrays.asList(w);
			server.join(w[1], o.contains("op"), o.contains("spoutcraft"));
			System.out.println(w[1] + " joined.");
		} else if (w[0].equalsIgnoreCase("quit") && w.length == 2) {
			server.quit(player(server, w[1]));
			System.out.println(w[1] + " left.");
		} else if (server.findCommand(w[0].toLowerCase()) != null) {
			server.dispatch(server.getConsoleSender(), line);
		} else {
			System.out.println(HELP);
		}
	}
}
