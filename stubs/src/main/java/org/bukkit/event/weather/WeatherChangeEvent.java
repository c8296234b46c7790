// Stand-in for the Bukkit API (not the real library): a world's storm starts or stops.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class WeatherChangeEvent extends Event implements Cancellable {
	private final World world;
	private final boolean to;
	private boolean cancelled;
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }

	public WeatherChangeEvent(World world, boolean to) { this.world = world; this.to = to; }
	public World getWorld() { return world; }
	public boolean toWeatherState() { return to; }
}
