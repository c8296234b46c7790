// Stand-in for WorldGuard (not the real library): the flags the plug-in checks.
package com.sk89q.worldguard.protection.flags;

public class DefaultFlag {
	public static final StateFlag SNOW_FALL = new StateFlag("snow-fall");
	public static final StateFlag SNOW_MELT = new StateFlag("snow-melt");
	public static final StateFlag ICE_FORM = new StateFlag("ice-form");
	public static final StateFlag ICE_MELT = new StateFlag("ice-melt");
}
