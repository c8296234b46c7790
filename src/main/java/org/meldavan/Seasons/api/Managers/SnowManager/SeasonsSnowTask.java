/*
 * Marker type for one unit of work queued on a snow manager.
 */
package org.meldavan.Seasons.api.Managers.SnowManager;

public interface SeasonsSnowTask extends Runnable
{
}
