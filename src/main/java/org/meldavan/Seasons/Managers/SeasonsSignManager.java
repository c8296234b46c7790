/*
 * Tracks one world's registered signs as "x,y,z" strings and writes the current season text on
 * them. Positions enter through the constructor and createSign, and leave through removeSign.
 * updateSigns first drops positions whose block is no longer a sign. It then builds the four lines
 * once and writes them to every remaining sign. The strings carry no world, so getState resolves
 * each one against the owning manager's world.
 */
package org.meldavan.Seasons.Managers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.event.block.SignChangeEvent;
import org.meldavan.Seasons.api.SeasonObject;

/**
 * Keeps the locations ("x,y,z") of a world's Seasons' signs and writes the season on them.
 */
public class SeasonsSignManager implements org.meldavan.Seasons.api.Managers.SeasonsSignManager
{
	private SeasonsManager manager;
	/**
	 * Insertion-ordered and duplicate-free: registering the same block twice keeps one entry, and
	 * getSignsLocations lists entries in registration order.
	 */
	private Set<String> signs = new LinkedHashSet<String>();

	public SeasonsSignManager(SeasonsManager manager, Set<Sign> signs)
	{
		this.manager = manager;
		for(Sign sign : signs)
			createSign(sign);
	}

	public void createSign(Sign sign)
	{
		signs.add(getLocation(sign));
	}

	public void removeSign(Sign sign)
	{
		signs.remove(getLocation(sign));
	}

	public boolean isSeasonsSign(Sign sign)
	{
		return signs.contains(getLocation(sign));
	}

	/**
	 * "[Seasons]" then the three configured lines, with <name>, <day>, <length> and <specialDay>
	 * filled in.
	 */
	public String[] getUpdatedLines()
	{
		SeasonObject season = manager.getSeason();
		// Truncated and zero-based: this value keys specialDays directly and is shown as day + 1.
		int day = (int) manager.getSeasonDay();
		String specialDay = season.getSpecialDays().get(day);
		double length = season.getLengths()[0];
		String[] lines = new String[4];
		lines[0] = "[Seasons]";
		for(int i = 0; i < 3; i++)
		{
			// The configured array needs at least three lines; only indexes 0 to 2 are read.
			String line = manager.getProperties().getSignLines()[i];
			line = line.replace("<name>", season.getName());
			line = line.replace("<day>", String.valueOf(day + 1));
			// Only the first length is used, and a whole value prints without its fraction: 10.0
			// gives "10" and 2.5 stays "2.5", so a line "<day>/<length>" on day 0 becomes "1/10".
			line = line.replace("<length>", length == (int) length ? String.valueOf((int) length) : String.valueOf(length));
			line = line.replace("<specialDay>", specialDay == null ? "" : specialDay);
			lines[i + 1] = line;
		}
		return lines;
	}

	public void update(SignChangeEvent event, String[] lines)
	{
		for(int i = 0; i < lines.length; i++)
			event.setLine(i, lines[i]);
	}

	/**
	 * Rewrites every registered sign with the current lines.
	 */
	public void updateSigns()
	{
		// Pruning first keeps the cast below from meeting a block that is no longer a sign.
		checkSigns();
		String[] lines = getUpdatedLines();
		for(String location : signs)
		{
			Sign sign = (Sign) getState(location);
			for(int i = 0; i < lines.length; i++)
				sign.setLine(i, lines[i]);
			// Without update() the new text stays in the snapshot and never reaches the world.
			sign.update();
		}
	}

	/**
	 * Drops the locations that no longer hold a sign.
	 */
	public void checkSigns()
	{
		for(Iterator<String> it = signs.iterator(); it.hasNext();)
		{
			if(!(getState(it.next()) instanceof Sign))
				it.remove();
		}
	}

	public List<String> getSignsLocations()
	{
		return new ArrayList<String>(signs);
	}

	private BlockState getState(String location)
	{
		String[] xyz = location.split("\\,");
		return manager.getWorld().getBlockAt(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])).getState();
	}

	private String getLocation(Sign sign)
	{
		return sign.getX() + "," + sign.getY() + "," + sign.getZ();
	}
}
