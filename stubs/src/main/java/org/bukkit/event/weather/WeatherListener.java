// Stand-in for the old Bukkit API (not the real library): empty base of the pre-1.1 weather listener.
package org.bukkit.event.weather;

import org.bukkit.event.Listener;

public class WeatherListener implements Listener {
}
