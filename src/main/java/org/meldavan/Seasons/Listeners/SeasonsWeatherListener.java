/*
 * Blocks rain and thunder changes in active worlds unless the seasons manager reports that it is
 * itself changing the weather.
 */
package org.meldavan.Seasons.Listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.ThunderChangeEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.meldavan.Seasons.Seasons;
import org.meldavan.Seasons.api.Managers.SeasonsManager;

public class SeasonsWeatherListener implements Listener {

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onWeatherChange(WeatherChangeEvent event) {
		SeasonsManager manager = Seasons.getInstance().getManager(
				event.getWorld());
		if (!manager.getProperties().isActive())
			return;
		// Any change made while isWeatherChanging is false is cancelled. Because ignoreCancelled
		// is set, events already cancelled by other listeners never reach this handler.
		if (!manager.isWeatherChanging())
			event.setCancelled(true);
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onThunderChange(ThunderChangeEvent event) {
		SeasonsManager manager = Seasons.getInstance().getManager(
				event.getWorld());
		if (!manager.getProperties().isActive())
			return;
		// Thunder changes follow the same rule as rain.
		if (!manager.isWeatherChanging())
			event.setCancelled(true);
	}
}
