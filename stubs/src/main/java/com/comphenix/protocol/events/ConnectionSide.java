// Stand-in for ProtocolLib (not the real library): which packets a listener sees.
package com.comphenix.protocol.events;

public enum ConnectionSide { SERVER_SIDE, CLIENT_SIDE, BOTH }
