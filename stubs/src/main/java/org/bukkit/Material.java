// Stand-in for the Bukkit API (not the real library): the material the plug-in names.
package org.bukkit;

public enum Material {
	DIRT(3);

	private final int id;

	Material(int id) { this.id = id; }
	public int getId() { return id; }
}
