// Stand-in for ProtocolLib (not the real library): listener order, first to last.
package com.comphenix.protocol.events;

public enum ListenerPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
