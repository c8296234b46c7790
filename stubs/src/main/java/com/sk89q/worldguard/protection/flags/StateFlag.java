// Stand-in for WorldGuard (not the real library): a flag a region allows or denies.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {
	private final String name;

	public StateFlag(String name) { this.name = name; }
	public String getName() { return name; }
	@Override public String toString() { return name; }
}
