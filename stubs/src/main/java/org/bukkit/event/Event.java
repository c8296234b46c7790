// Stand-in for the Bukkit API (not the real library): base of all events.
package org.bukkit.event;

/**
 * Declares no getHandlers; Bukkit's Event makes every subclass supply one.
 */
public abstract class Event {
}
