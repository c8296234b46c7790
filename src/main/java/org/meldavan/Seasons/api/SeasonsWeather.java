/*
 * Weather a world can hold; the commands refuse SNOW without ProtocolLib.
 */
package org.meldavan.Seasons.api;

public enum SeasonsWeather
{
	SUN, RAIN, THUNDER, SNOW
}
