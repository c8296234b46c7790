// Stand-in for the Spout API (not the real library): the weather a Spoutcraft client shows per biome.
package org.getspout.spoutapi.player;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.block.Biome;
import org.getspout.spoutapi.block.SpoutWeather;

public class PlayerInformation {
	private final SpoutPlayer player;
	private final Map<Biome, SpoutWeather> weather = new EnumMap<Biome, SpoutWeather>(Biome.class);

	public PlayerInformation(SpoutPlayer player) { this.player = player; }

	public synchronized SpoutWeather getBiomeWeather(Biome biome) { return weather.get(biome); }

	public synchronized void setBiomeWeather(Biome biome, SpoutWeather to) {
		weather.put(biome, to);
		Biome[] all = Biome.values();
		if (biome != all[all.length - 1]) return;
		for (Biome b : all) if (weather.get(b) != to) return;
		player.echo("biome weather " + to + " (all biomes)");
	}
}
