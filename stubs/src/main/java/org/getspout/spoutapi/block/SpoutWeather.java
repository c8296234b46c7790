// Stand-in for the Spout API (not the real library): weather a Spoutcraft client can show.
package org.getspout.spoutapi.block;

public enum SpoutWeather { NONE, RAIN, SNOW, RESET }
