// Stand-in for the Bukkit API (not the real library): plug-ins, their enabling and the event bus.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import com.comphenix.protocol.ProtocolLibrary;

public class PluginManager {
	private static class Handler {
		final Plugin plugin; final Listener listener; final Method method; final EventHandler info;
		Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
			this.plugin = plugin; this.listener = listener; this.method = method; this.info = info;
		}
	}

	private final Server server;
	private final List<Plugin> plugins = new CopyOnWriteArrayList<Plugin>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public PluginManager(Server server) { this.server = server; }

	public Plugin getPlugin(String name) {
		for (Plugin p : plugins) if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	/** Stand-in: the plug-ins in the order they were last enabled. */
	public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) return;
		plugins.remove(plugin);
		plugins.add(plugin);
		server.getLogger().info("Enabling " + plugin.getName());
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (Throwable e) {
			server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
		}
	}

	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) return;
		server.getLogger().info("Disabling " + plugin.getName());
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable e) {
			server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
		}
		server.getScheduler().cancelTasks(plugin);
		for (Handler h : handlers) if (h.plugin == plugin) handlers.remove(h);
		server.getMessenger().unregisterOutgoingPluginChannel(plugin);
		if (ProtocolLibrary.getProtocolManager() != null) ProtocolLibrary.getProtocolManager().removePacketListeners(plugin);
	}

	/** Collects the listener's @EventHandler methods that take a single event. */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Bukkit throws IllegalPluginAccessException here with this message. This stub throws
		// IllegalStateException instead.
		if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		List<Method> methods = new ArrayList<Method>();
		// Every superclass's declared methods are collected, private ones included. Bukkit takes
		// only the class's own declared methods plus public inherited ones, so a private handler
		// in a superclass is registered here but not by Bukkit.
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods()) methods.add(m);
		for (Method m : methods) {
			EventHandler info = m.getAnnotation(EventHandler.class);
			if (info == null || m.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
			m.setAccessible(true);
			handlers.add(new Handler(plugin, listener, m, info));
		}
	}

	/** Calls the handlers in priority order; ignoreCancelled handlers skip an already cancelled event. */
	public void callEvent(Event event) {
		List<Handler> sorted = new ArrayList<Handler>();
		for (Handler h : handlers) if (h.method.getParameterTypes()[0].isInstance(event)) sorted.add(h);
		java.util.Collections.sort(sorted, (a, b) -> a.info.priority().compareTo(b.info.priority()));
		for (Handler h : sorted) {
			if (h.info.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
			if (!h.plugin.isEnabled()) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName(), e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
