/*
 * Registry of one world's season signs and the text written on them.
 */
package org.meldavan.Seasons.api.Managers;

import org.bukkit.block.Sign;

public interface SeasonsSignManager
{
	public void createSign(Sign sign);

	public void removeSign(Sign sign);

	public boolean isSeasonsSign(Sign sign);

	public String[] getUpdatedLines();

	public void checkSigns();
}
