/*
 * Each run advances every active world's manager by one tick, casting the API manager to the
 * implementation class to reach onTick, and skips inactive worlds.
 */
package org.meldavan.Seasons;

import org.meldavan.Seasons.api.Managers.SeasonsManager;

public class SeasonsRunnable implements Runnable
{
	@Override
	public void run()
	{
		for(SeasonsManager manager : Seasons.getInstance().getManagers())
		{
			if(manager.getProperties().isActive())
			{
				((org.meldavan.Seasons.Managers.SeasonsManager) manager).onTick();
			}
		}
	}
	@Override
	public String toString()
	{
		return Seasons.getInstance().toString() + " - General Runnable";
	}
}
