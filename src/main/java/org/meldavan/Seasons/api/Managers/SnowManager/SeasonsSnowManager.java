/*
 * Runnable worker fed SeasonsSnowTask items through offerTask, placing or removing per Mode at an
 * adjustable speed; start and stop bracket its work, and onDisable calls stop.
 */
package org.meldavan.Seasons.api.Managers.SnowManager;

import org.bukkit.World;

public interface SeasonsSnowManager extends Runnable
{
	public enum Mode
	{
		PLACE, REMOVE
	}

	public void start();

	public void stop();

	public boolean offerTask(SeasonsSnowTask task);

	public boolean isActive();

	public int getQueueMaxSize();

	public boolean isFull();

	public void clearQueue();

	public double getSpeed();

	public void setSpeed(double speed);

	public Mode getMode();

	public void changeMode(Mode mode);

	public World getWorld();
}
