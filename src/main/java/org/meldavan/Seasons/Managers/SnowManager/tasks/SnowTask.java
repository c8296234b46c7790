/*
 * Declares the single run method that each snow block task implements.
 */
package org.meldavan.Seasons.Managers.SnowManager.tasks;

public interface SnowTask {

	public abstract void run();

}
