// Stand-in for the Bukkit API (not the real library): a handful of biomes.
package org.bukkit.block;

/**
 * Only a few of Bukkit's biomes.
 */
public enum Biome { OCEAN, PLAINS, DESERT, FOREST, TAIGA, SWAMPLAND, RIVER, ICE_PLAINS }
