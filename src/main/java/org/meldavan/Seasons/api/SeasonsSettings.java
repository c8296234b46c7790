/*
 * Read access to one world's settings, with setters only for the sign lines and the deprecated
 * notification messages.
 */
package org.meldavan.Seasons.api;

import org.bukkit.ChatColor;

public interface SeasonsSettings
{
	public boolean isActive();

	public boolean isLog();

	public ChatColor getColor();

	public String getSeasonMessage();

	public String getSpecialDayMessage();

	public String getNotActiveMessage();

	public SeasonObject[] getSeasons();

	public boolean isSnowRegen();

	public boolean isIceRegen();

	/**
	 * The sign manager reads indexes 0 to 2 of this array, so it must hold at least three lines;
	 * <name>, <day>, <length> and <specialDay> are filled in there.
	 */
	public String[] getSignLines();

	public void setSignLines(String[] lines);

	@Deprecated
	public boolean isModSupport();

	@Deprecated
	public String getModNotificationSeasonMessage();

	@Deprecated
	public void setModNotificationSeasonMessage(String message);

	@Deprecated
	public String getModNotificationDayMessage();

	@Deprecated
	public void setModNotificationDayMessage(String message);

	@Deprecated
	public String getSpoutNotificationSeasonMessage();

	@Deprecated
	public void setSpoutNotificationSeasonMessage(String message);

	@Deprecated
	public String getSpoutNotificationDayMessage();

	@Deprecated
	public void setSpoutNotificationDayMessage(String message);
}
