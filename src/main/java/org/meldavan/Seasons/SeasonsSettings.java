/*
 * Holds the per-world settings for seasons, read from a YAML file named after the world, plus a
 * save file shared by all worlds that stores season progress and sign positions. The expected
 * order is construct, then load(), which writes default settings if the world file is missing,
 * then runs loadSettings() and, only when the world is active, loadSeasons(). loadSeasons() calls
 * loadSpecialDays() once per season and fills an ordered season set that getSeasons(), getSeason()
 * and addSeason() share. loadSave() and loadSigns() read back what the static saveSave() writes
 * for every active world.
 */
package org.meldavan.Seasons;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.meldavan.Seasons.Managers.SeasonsSignManager;
import org.meldavan.Seasons.api.Managers.SeasonsManager;

public class SeasonsSettings implements org.meldavan.Seasons.api.SeasonsSettings {

	private org.meldavan.Seasons.api.Seasons plugin;
	private World world;
	private File file;
	/**
	 * Shared by all instances; each world's data sits under a key prefix equal to the world name.
	 */
	private static File saveFile = new File("plugins/Seasons/Save.do-not-touch");
	private double resolution;
	private int timeCheck;
	private ChatColor color;
	private boolean active;
	private String changeMessage;
	private String seasonMessage;
	private String weatherMessage;
	private String specialDayMessage;
	private boolean log;
	private boolean snowRegen;
	private boolean iceRegen;
	private boolean debug;
	/**
	 * Sign line templates; loadSettings() replaces this array and may point it at the shared
	 * static defaults.
	 */
	private String[] signLines = new String[3];
	/**
	 * Insertion-ordered, so seasons keep the order of their keys in the YAML file.
	 */
	private Set<org.meldavan.Seasons.api.SeasonObject> seasons = new LinkedHashSet<org.meldavan.Seasons.api.SeasonObject>();
	/**
	 * Static, so it is shared by every world and refilled with the same three templates by each
	 * constructor.
	 */
	private static String[] defaultSignLines = new String[3];
	private String notActiveMessage = "Seasons are not active in this world.";
	
	
	
	public SeasonsSettings(World world) {
		this.plugin = Seasons.getInstance();
		this.world = world;
		// The path is the plugin's main directory string followed directly by the world name and
		// ".yml", with no separator added here.
		this.file = new File(((Seasons) plugin).getMainDir()+world.getName()+".yml");
		defaultSignLines[0] = "<name>";
		defaultSignLines[1] = "<day>/<length>";
		defaultSignLines[2] = "<specialDay>";
	}
	
	
	/**
	 * Worlds that are not of the normal environment are marked inactive and shown in dark red, and
	 * no file is read or created for them.
	 */
	public void load(){
		if(!(this.world.getEnvironment().equals(World.Environment.NORMAL))){
			this.active = false;
			this.color = ChatColor.DARK_RED;
			// log is only assigned by loadSettings(), so this message prints only if settings were
			// loaded earlier on this instance.
			if(this.log)
				plugin.log("Seasons disabled in "+this.world.getName()+" because of non NORMAL Environment");
			return;
		}
		

		
		// A missing file is created empty and then filled with defaults; if creation throws, no
		// defaults are written and loadSettings() falls back to its built-in values, which leave
		// the world inactive.
		if(!this.file.exists()){
			try {
				this.file.createNewFile();
				plugin.log("Properties not found for "+this.world.getName()+", created new ones");
				this.createSettings();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		//Chargement des configurations
		this.loadSettings();
		// loadSeasons() may still turn active off if no seasons are found.
		if(this.active) this.loadSeasons();
		
		if(this.log)
			plugin.log("Properties loaded for "+this.world.getName()+" , active : "+this.active);
	}
	
	
	/**
	 * Writes two sample seasons and every property key, then saves. The three weather percentages
	 * of each season add up to 100, so loadSeasons() keeps them unchanged.
	 */
	private void createSettings(){
		YamlConfiguration config = YamlConfiguration.loadConfiguration(this.file);
		config.set("Seasons.Summer.Visual.Textures", "");
		config.set("Seasons.Summer.Visual.Snow", 0);
		config.set("Seasons.Summer.ShortName", "summer");
		config.set("Seasons.Summer.Lengths.Season", 10D);
		config.set("Seasons.Summer.Lengths.Weather", 0.5D);
		config.set("Seasons.Summer.Percentages.Sun",70);
		config.set("Seasons.Summer.Percentages.Rain",20);
		config.set("Seasons.Summer.Percentages.Thunder",10);
		config.set("Seasons.Summer.SpecialDays.1","First Day of Summer");
		config.set("Seasons.Summer.SpecialDays.10","Last Day of Summer");
		config.set("Seasons.Summer.SnowManagerSpeed.Place",0);
		config.set("Seasons.Summer.SnowManagerSpeed.Remove",0);
		config.set("Seasons.Summer.Time.Day",14000);
		config.set("Seasons.Summer.Time.Night",10000);
		config.set("Seasons.Winter.Visual.Textures", "");
		config.set("Seasons.Winter.Visual.Snow", 100);
		config.set("Seasons.Winter.ShortName", "winter");
		config.set("Seasons.Winter.Lengths.Season", 5D);
		config.set("Seasons.Winter.Lengths.Weather", 0.5D);
		config.set("Seasons.Winter.Percentages.Sun",30);
		config.set("Seasons.Winter.Percentages.Rain",60);
		config.set("Seasons.Winter.Percentages.Thunder",10);
		config.set("Seasons.Winter.SpecialDays.1","First Day of Winter");
		config.set("Seasons.Winter.SpecialDays.3","Mid Winter");
		config.set("Seasons.Winter.SpecialDays.5","Last Day of Winter");
		config.set("Seasons.Winter.SnowManagerSpeed.Place",0);
		config.set("Seasons.Winter.SnowManagerSpeed.Remove",0);
		config.set("Seasons.Winter.Time.Day",14000);
		config.set("Seasons.Winter.Time.Night",10000);
		config.set("Properties.Active",true);
		config.set("Properties.LogInfo",true);
		config.set("Properties.Resolution.Precision",0.01);
		config.set("Properties.Resolution.TimeCheck",20);
		config.set("Properties.Regen.Snow", true);
		config.set("Properties.Regen.Ice", true);
		config.set("Properties.Messages.ChangeMessage","Seasons changes to <name>.");
		config.set("Properties.Messages.SeasonsMessage","You're in <name> for another <number> days.");
		config.set("Properties.Messages.SpecialDayMessage","It's <name>.");
		config.set("Properties.Messages.Weather","The current weather is <name>.");
		config.set("Properties.Messages.Color","b");
		config.set("Properties.Messages.NotActive","Seasons are not active in this world.");
		config.set("Properties.Debug", false);
		config.set("Properties.Messages.Sign",defaultSignLines);
		// Writes one entry per chat colour, mapping its enum name to its format character, e.g.
		// AQUA to "b", matching the single-character form expected under
		// Properties.Messages.Color.
		for (int i = 0; i < ChatColor.values().length; i++){
			config.set("Properties.Messages.ColorList."+ChatColor.values()[i].name(), ChatColor.values()[i].getChar()+"");
		}
		save(config, this.file);
	}
	

	public void loadSettings(){
	
		//YamlConfiguration chargé :
		YamlConfiguration config = YamlConfiguration.loadConfiguration(this.file);

		// Without the key a world stays inactive, while the file written by createSettings() sets
		// it to true.
		this.active = config.getBoolean("Properties.Active",false);
		this.log = config.getBoolean("Properties.LogInfo",true);
		this.resolution = config.getDouble("Properties.Resolution.Precision", 0.1);
		// A precision of zero from the file is replaced by 0.1, as for a missing key.
		if(this.resolution == 0D) this.resolution = 0.1D;
		this.timeCheck = config.getInt("Properties.Resolution.TimeCheck", 20);
		this.changeMessage = config.getString("Properties.Messages.ChangeMessage","Seasons changes to <name>.");
		this.seasonMessage = config.getString("Properties.Messages.SeasonsMessage","You're in <name> for another <number> days.");
		this.weatherMessage = config.getString("Properties.Messages.Weather","The current weather is <name>.");
		this.specialDayMessage = config.getString("Properties.Messages.SpecialDayMessage","It's <name>.");
		// The colour is looked up by its format character; an unknown character gives null, which
		// the next line turns into aqua.
		this.color = ChatColor.getByChar(config.getString("Properties.Messages.Color",ChatColor.AQUA.getChar()+""));
		if(this.color == null) this.color = ChatColor.AQUA;
		this.snowRegen = config.getBoolean("Properties.Regen.Snow",true);
		this.iceRegen = config.getBoolean("Properties.Regen.Ice",true);
		this.debug = config.getBoolean("Properties.Debug",false);
		this.notActiveMessage = config.getString("Properties.Messages.NotActive","Seasons are not active in this world.");
		// Entries are cast to String, so a non-string entry in the list throws ClassCastException.
		List<?> linesObject = config.getList("Properties.Messages.Sign",new ArrayList<String>());
		String[] lines = new String[3];
		for(int i =0;i<3&&i<linesObject.size();i++){
			lines[i] = (String) linesObject.get(i);
		}
		// With fewer than three entries the static default array is used, so this world then
		// shares that one array with every other world that falls back to it; extra entries beyond
		// three are ignored.
		if(linesObject.size()<3) lines = defaultSignLines;
		
		this.signLines = lines;
	}
	
	/**
	 * Builds one season object per child key of the Seasons section and adds it to the existing
	 * set, which is not cleared first.
	 */
	public void loadSeasons(){
		//YamlConfiguration chargé :
		YamlConfiguration config = YamlConfiguration.loadConfiguration(this.file);

		// Chargement des saisons :
		ConfigurationSection list = config.getConfigurationSection("Seasons");
		// With no Seasons section, the world is turned inactive only if no seasons were already
		// held.
		if(list == null){
			if(this.log)
				plugin.log("Loaded 0 seasons for "+this.world.getName()+".");
			if(this.seasons.size() == 0){
				this.active = false;
			}
			return;
		}
		for(String name : list.getKeys(false)){
			String shortName = list.getString(name+".ShortName");
			double[] length = new double[2];
				length[0] = list.getDouble(name+".Lengths.Season",10D);
				length[1] = list.getDouble(name+".Lengths.Weather",0.5D);
			int[] pond = new int[3];
				pond[0] = list.getInt(name+".Percentages.Sun");
				pond[1] = list.getInt(name+".Percentages.Rain");
				pond[2] = list.getInt(name+".Percentages.Thunder");
				// If the three values do not sum to 100, thunder takes the remainder: sun 70 and
				// rain 20 with thunder 5 gives thunder 10, and sun 80 with rain 30 gives thunder
				// -10.
				if((pond[0]+pond[1]+pond[2])!=100)
					pond[2] = 100 - pond[0] - pond[1];
			Map<Integer, String> specialDays = this.loadSpecialDays(name);
			int snowPond =list.getInt(name+".Visual.Snow",0);
			String texture = list.getString(name+".Visual.Textures","");
			//SnowManager Speed
			double snowPlaceSpeed = list.getDouble(name+".SnowManagerSpeed.Place",0.0D);
			double snowRemoveSpeed = list.getDouble(name+".SnowManagerSpeed.Remove",0.0D);
			int dayTime = list.getInt(name+".Time.Day", 14000);
			int nightTime = list.getInt(name+".Time.Night", 10000);
			SeasonObject season = new SeasonObject(name, shortName, pond, length, specialDays, texture, snowPond, snowPlaceSpeed, snowRemoveSpeed, dayTime, nightTime);
			this.seasons.add(season);
		}
		if(this.log)
			plugin.log("Loaded "+this.seasons.size()+" seasons for "+this.world.getName()+".");
		if(this.seasons.size() == 0){
			this.active = false;
		}
	}
	
	/**
	 * Reads the file again and maps each special day to a zero-based day index. Keys in the file
	 * are one-based, so key "10" is stored under 9.
	 */
	public Map<Integer,String> loadSpecialDays(String season){
		Map<Integer,String> days = new HashMap<Integer,String>();
		//YamlConfiguration chargé :
		YamlConfiguration config = YamlConfiguration.loadConfiguration(this.file);
		ConfigurationSection section = config.getConfigurationSection("Seasons."+season+".SpecialDays");
		if(section == null) return days;
		Set<String> list = section.getKeys(false);
		if(list!=null){
			for(String day : list){
				// A key that is not a whole number throws NumberFormatException.
				int number = Integer.parseInt(day);
				// Keys below 1 are skipped, since they would give a negative index.
				if(number >= 1){
					days.put((number-1),config.getString("Seasons."+season+".SpecialDays."+number));
				}
			}
		}
		plugin.debug(this.world, "Loaded "+days.size()+" SpecialDays for "+season+".");
		return days;
	}
	
	/**
	 * Each saved entry is "x,y,z" block coordinates in this world; only positions whose block
	 * state is still a sign are returned, in saved order.
	 */
	public Set<Sign> loadSigns(){
		Set<Sign> signs = new LinkedHashSet<Sign>();
		YamlConfiguration save = YamlConfiguration.loadConfiguration(saveFile);
		List<?> signsObject = save.getList(this.world.getName()+".Signs",new ArrayList<String>());
		ArrayList<String> stringSigns = new ArrayList<String>();
		for(int i =0;i<signsObject.size();i++){
			stringSigns.add((String) signsObject.get(i));
		}
		for(String line : stringSigns){
			// Fewer than three comma-separated parts or non-numeric parts throw here.
			Block block = this.world.getBlockAt(Integer.parseInt(line.split("\\,")[0]), Integer.parseInt(line.split("\\,")[1]), Integer.parseInt(line.split("\\,")[2]));
			if(block != null&&block.getState()!=null&&block.getState() instanceof Sign)signs.add((Sign) block.getState());
		}
		return signs;
	}
	
	/**
	 * Returns the season index, remaining season time and remaining weather time for this world,
	 * in that order. The index is stored as an int and widened to double.
	 */
	public double[] loadSave(){
		if(!saveFile.exists()){
			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		double[] resultat = new double[3];
		YamlConfiguration save = YamlConfiguration.loadConfiguration(saveFile);
		resultat[0] = save.getInt(this.world.getName()+ ".Season",-1);
		resultat[1] = save.getDouble(this.world.getName()+ ".SeasonTime",-1);
		resultat[2] = save.getDouble(this.world.getName()+ ".WeatherTime",-1);

		
		// -1 marks a missing key; if any one of the three is missing, all three are reset to 0 so
		// seasons start again from the first one.
		if(resultat[0] != -1 && resultat[1] != -1 && resultat[2] != -1){
			plugin.debug(this.world, "Save found, Seasons : "+resultat[0]+", SeasonTime : "+resultat[1]+", WeatherTime : "+resultat[2]);
			if(this.log && !this.debug) plugin.log("Save found for "+this.world.getName());
		}else{
			plugin.log("Save not found for "+this.world.getName()+", restart seasons from begining.");
			resultat[0] = 0D;resultat[1] = 0D;resultat[2] = 0D;
			
		}
		return resultat;
	}
	
	/**
	 * Static, so it can run without an instance. It loads the existing save first, so entries
	 * already in the file for worlds that are skipped stay as they were.
	 */
	public static void saveSave(){
		org.meldavan.Seasons.api.Seasons plugin = Seasons.getInstance();
		if(!saveFile.exists()){
			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		YamlConfiguration save = YamlConfiguration.loadConfiguration(saveFile);
		List<World> worlds = plugin.getServer().getWorlds();
		// A manager is looked up for every server world and its properties are read, so each world
		// needs a manager here.
		for(int i = 0; i < worlds.size(); i++){
			SeasonsManager manager = plugin.getManager(worlds.get(i));
			if(manager.getProperties().isActive()){
				save.set(worlds.get(i).getName()+ ".Season",manager.getSeasonNumber());
				save.set(worlds.get(i).getName()+ ".SeasonTime",manager.getRemainingTimeSeason());
				save.set(worlds.get(i).getName()+ ".WeatherTime",manager.getRemainingTimeWeather());
				// The signs are checked before their locations are read, so the saved list
				// reflects the manager's state after that check.
				manager.getSignManager().checkSigns();
				List<String> signs = ((SeasonsSignManager) manager.getSignManager()).getSignsLocations();
				save.set(worlds.get(i).getName()+ ".Signs",signs);
				Seasons.getInstance().debug(manager.getWorld(), signs.size()+" Signs Saved.");
			}
				
		}
		save(save, saveFile);
	}
	

	/**
	 * A write failure is only printed; callers are not told it failed.
	 */
	private static void save(YamlConfiguration config,File file){
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public World getWorld() {
		return this.world;
	}
	
	public boolean isActive() {
		return this.active;
	}


	public boolean isLog() {
		return this.log;
	}

	public double getResolution() {
		return this.resolution;
	}

	public void setResolution(double resolution) {
		this.resolution = resolution;
	}
	
	public int getTimeCheck() {
		return this.timeCheck;
	}


	public String getChangeMessage() {
		return this.changeMessage;
	}

	public void setChangeMessage(String message) {
		this.changeMessage = message;
	}

	public String getSeasonMessage() {
		return this.seasonMessage;
	}

	public void setSeasonMessage(String message) {
		this.seasonMessage = message;
	}

	public String getWeatherMessage() {
		return this.weatherMessage;
	}

	public void setWeatherMessage(String message) {
		this.weatherMessage = message;
	}

	public String getSpecialDayMessage() {
		return this.specialDayMessage;
	}

	public void setSpecialDayMessage(String message) {
		this.specialDayMessage = message;
	}

	public ChatColor getColor() {
		return this.color;
	}

	public void setColor(ChatColor color) {
		this.color = color;
	}
	
	
	public boolean isSnowRegen(){
		return this.snowRegen;
	}
	
	public void setSnowRegen(boolean regen){
		this.snowRegen = regen;
	}
	
	public boolean isIceRegen(){
		return this.iceRegen;
	}
	
	public void setIceRegen(boolean regen){
		this.iceRegen = regen;
	}


	public boolean isDebug() {
		return this.debug;
	}


	public void setDebug(boolean debug) {
		this.debug = debug;
	}


	public org.meldavan.Seasons.api.SeasonObject[] getSeasons() {
		return this.seasons.toArray(new org.meldavan.Seasons.api.SeasonObject[0]);
	}
	
	/**
	 * Matches names ignoring case and returns the first match in set order, or null when none
	 * matches.
	 */
	public org.meldavan.Seasons.api.SeasonObject getSeason(String name){
		for(org.meldavan.Seasons.api.SeasonObject season : this.seasons){
			if(season.getName().equalsIgnoreCase(name)) return season;
		}
		return null;
	}
	
	/**
	 * A season whose name matches an existing one, ignoring case, is dropped without notice.
	 */
	public void addSeason(org.meldavan.Seasons.api.SeasonObject season){
		if(this.getSeason(season.getName())!=null){
			return;
		}
		this.seasons.add(season);
	}

	/**
	 * These deprecated notification accessors keep the interface contract: getters return fixed
	 * text and setters store nothing.
	 */
	@Deprecated
	@Override
	public String getModNotificationSeasonMessage() {
		return "No More Noficitation";
	}


	@Deprecated
	@Override
	public void setModNotificationSeasonMessage(String message) {
	}


	@Deprecated
	@Override
	public String getModNotificationDayMessage() {
		return "No More Noficitation";
	}

	@Deprecated
	@Override
	public void setModNotificationDayMessage(String message) {		
	}


	@Deprecated
	@Override
	public String getSpoutNotificationSeasonMessage() {
		return "No More Noficitation";
	}


	@Deprecated
	@Override
	public void setSpoutNotificationSeasonMessage(String message) {
	}


	@Deprecated
	@Override
	public String getSpoutNotificationDayMessage() {
		return "No More Noficitation";
	}


	@Deprecated
	@Override
	public void setSpoutNotificationDayMessage(String message) {
		
	}


	/**
	 * Returns the held array itself, so changes made to it are seen by this instance and, when it
	 * is the static default array, by every world sharing it.
	 */
	@Override
	public String[] getSignLines() {
		return this.signLines;
	}
	
	@Override
	public void setSignLines(String[] lines){
		this.signLines = lines;
	}


	@Override
	@Deprecated
	public boolean isModSupport() {
		return false;
	}


	@Override
	public String getNotActiveMessage() {
		return this.notActiveMessage;
	}
	
	@Override
	public String toString(){
		// Combines the plugin's text with the world's own string form.
		return this.plugin.toString()+" - General Settings for "+this.world;
	}

}
