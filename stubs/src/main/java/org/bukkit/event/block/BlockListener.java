// Stand-in for the old Bukkit API (not the real library): empty base of the pre-1.1 block listener.
package org.bukkit.event.block;

import org.bukkit.event.Listener;

public class BlockListener implements Listener {
}
