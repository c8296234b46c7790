// Stand-in for the old Bukkit API (not the real library): empty base of the pre-1.1 custom listener.
package org.bukkit.event;

public class CustomEventListener implements Listener {
}
