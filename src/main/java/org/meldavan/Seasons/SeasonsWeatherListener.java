/*
 * Cancels weather changes in worlds with seasons active, unless that world's SeasonsManager is
 * setting the weather itself.
 */
package org.meldavan.Seasons;

import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.weather.WeatherListener;

public class SeasonsWeatherListener extends WeatherListener{
	
	
        private Seasons plugin;
	/**
	 * Constructeur
	 * @param instance
	 */
	public SeasonsWeatherListener(Seasons instance){
		this.plugin = instance;
		
	}
	
	
        public void onWeatherChange (WeatherChangeEvent event){
		// Each change let through, including every change in an inactive world, clears the flag
		// again.
		if (!this.plugin.getManager(event.getWorld()).isWeatherChanging()
				&& this.plugin.getProperties(event.getWorld()).isActive()){
			event.setCancelled(true);
		}else{
			((org.meldavan.Seasons.Managers.SeasonsManager) this.plugin.getManager(event.getWorld())).setMeteoChange(false);
		}
	}
}
