// Stand-in for the old Bukkit API (not the real library): empty base of the pre-1.1 player listener.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
}
