// Stand-in for the Bukkit API (not the real library): marker for classes holding event handlers.
package org.bukkit.event;

public interface Listener {
}
