// Stand-in for the Bukkit API (not the real library): sync tasks run by the stand-in server's tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Runs due tasks on whichever thread calls tick. A disabled plug-in's request throws
 * IllegalStateException here, unlike Bukkit, which throws its own IllegalPluginAccessException.
 */
public class BukkitScheduler {
	private static class Task {
		final int id; final Plugin plugin; final Runnable runnable; final long period; long next;
		Task(int id, Plugin plugin, Runnable runnable, long next, long period) {
			this.id = id; this.plugin = plugin; this.runnable = runnable; this.next = next; this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
	private int nextId = 1;
	private long currentTick;

	public synchronized int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
		Task t = new Task(nextId++, plugin, task, currentTick + Math.max(delay, 1), period);
		tasks.put(t.id, t);
		return t.id;
	}

	public synchronized void cancelTask(int id) { tasks.remove(id); }

	public synchronized void cancelTasks(Plugin plugin) {
		for (Iterator<Task> it = tasks.values().iterator(); it.hasNext();) if (it.next().plugin == plugin) it.remove();
	}

	/** Stand-in: one server tick; runs the due tasks on the calling thread. */
	public void tick() {
		List<Task> due = new ArrayList<Task>();
		synchronized (this) {
			currentTick++;
			for (Task t : tasks.values()) if (t.next <= currentTick) due.add(t);
		}
		for (Task t : due) {
			synchronized (this) {
				if (tasks.get(t.id) != t) continue;
				if (t.period > 0) t.next = currentTick + t.period; else tasks.remove(t.id);
			}
			try {
				t.runnable.run();
			} catch (Throwable e) {
				t.plugin.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.plugin.getName() + " generated an exception", e);
			}
		}
	}
}
