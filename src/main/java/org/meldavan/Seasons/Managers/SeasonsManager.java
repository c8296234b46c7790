package org.meldavan.Seasons.Managers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.meldavan.Seasons.Seasons;
import org.meldavan.Seasons.SeasonsSettings;
import org.meldavan.Seasons.api.SeasonObject;
import org.meldavan.Seasons.api.SeasonsWeather;
import org.meldavan.Seasons.Managers.SnowManager.SeasonsSnowManager;

/**
 * Runs the season and weather clocks of one world, both counted in days, and pushes season
 * textures, weather and notifications to the clients through SeasonsClientManager.
 */
public class SeasonsManager implements org.meldavan.Seasons.api.Managers.SeasonsManager {

    /**
     * Index into properties.getSeasons(). In active worlds, season always holds the entry at this
     * index once it is loaded.
     */
    private int currentSeason;
    private Seasons plugin;
    private World world;
    private SeasonsSettings properties;
    private SeasonObject season;
    private SeasonsWeather weather;
    private SeasonsSignManager signManager;
    private SeasonsSnowManager snowManager;
    /**
     * Whether each player takes the season's textures. resetTexturePack drops the entry, and
     * getTexturesHashMap hands out this same map.
     */
    private HashMap<Player, Boolean> textures = new HashMap<Player, Boolean>();
    private int ticks;
    /**
     * Fraction of the day at the last check, already rounded down to the resolution.
     */
    private double lastTime;
    /**
     * Both counters are in days and count down. They reach 0 or less only within the check that
     * resets them.
     */
    private double remainingTimeSeason;
    private double remainingTimeWeather;
    private boolean meteoChange;
    private boolean snowing;
    private Random random;

    
    /**
     * Constructeur
     * @param instance
     * @param world 
     */
    public SeasonsManager(Seasons instance, World world) {
        this.plugin = instance;
        this.world = world;
        this.properties = this.plugin.getProperties(this.world);
        // Starting from the current time means the first run only counts time elapsed since
        // construction.
        this.lastTime = this.getTimeDouble();
        this.remainingTimeSeason = 0;
        this.remainingTimeWeather = 0;
        this.meteoChange = false;
        // The season is only loaded in active worlds; elsewhere it stays null, and the Spout
        // senders return on inactive worlds before reading it.
        if (this.properties.isActive()) {
        	// The save holds the season index, days left in the season, and days left before the
        	// next weather change.
        	double[] loadSave = this.properties.loadSave();
            currentSeason = (int)loadSave[0];
            remainingTimeSeason = loadSave[1];
            remainingTimeWeather = loadSave[2];
            season = currentSeason < properties.getSeasons().length ? properties.getSeasons()[currentSeason] : null;
            if (season == null) {
                plugin.getLogger().info("[Seasons] Problem with the current Save, loading First Season.");
                this.currentSeason = 0;
                this.season = properties.getSeasons()[0];
            }
            // Without a save the first season starts from its first day.
            if (remainingTimeSeason <= 0) {
                remainingTimeSeason = season.getLengths()[0];
            }
            this.signManager = new SeasonsSignManager(this, this.properties.loadSigns());
            this.snowManager = new SeasonsSnowManager(this);
        }
        this.snowing = false;
        random = new Random();
    }

    /**
     * Called every server tick; the clocks run every TimeCheck ticks.
     */
    public void onTick() {
        // ticks is counted before the compare, so TimeCheck 20 runs the clocks on every 20th call,
        // and TimeCheck 1 or less runs them every call.
        if (++ticks < properties.getTimeCheck()) {
            return;
        }
        ticks = 0;
        //On mémorise l'ancienne valeur du temps restant
        int remainingTimeSeasonIntOLD = (int) remainingTimeSeason;
        
        // On récupere le temps en indice
        double time = this.getTimeDouble();


        // On retire l'intervalle du temps depuis la dernière lecture.
        if (time < lastTime) {
            // The day clock wrapped, so elapsed time is the rest of the old day plus the new part:
            // last 0.75 and now 0.25 gives 0.5 day.
            remainingTimeSeason = remainingTimeSeason - (1 - (lastTime - time));
            remainingTimeWeather = remainingTimeWeather - (1 - (lastTime - time));
        } else {
            // Both clocks lose the same elapsed time. A check inside the same resolution step
            // subtracts 0.
            remainingTimeSeason = remainingTimeSeason - (time - lastTime);
            remainingTimeWeather = remainingTimeWeather - (time - lastTime);
        }

        // On mémorise le temps actuel
        lastTime = time;


        //Si on a passé un nouveau jour
        if (remainingTimeSeasonIntOLD != (int) remainingTimeSeason) {
            //On regarde s'il y a des jours spéciaux
            this.SpecialDay();
            // Signs are rewritten once per whole day crossed, so the shown day follows the season
            // clock.
            this.signManager.updateSigns();
        }


        //Changement de saison
        if ((remainingTimeSeason <= 0)) {
            // The special-day check runs first, so a day crossed on the last tick is still looked
            // up in the old season.
            this.changeSeason();
        }

        //Changement de temps
        if (remainingTimeWeather <= 0) {
            // changeMeteo sets remainingTimeWeather back to the season's weather length, which
            // stops this firing again on the next check.
            this.changeMeteo();
        }

        lastTime = time;
    }

    /**
     * 
     * @return temps actuel en double
     */
    private double getTimeDouble() {
        // Time of day in ticks divided by 24000 gives a fraction of a day, rounded down to a
        // multiple of the resolution: 18000 ticks gives 0.75 at resolution 0.25, 0.5 at resolution
        // 0.5.
        long time = world.getTime();
        double doubleTime = time / (double) 24000;
        doubleTime = doubleTime / properties.getResolution();
        int intTime = (int) doubleTime;
        return intTime * properties.getResolution();
    }
    
    
    /**
     * Rolls the next weather. A number from 0 to 99 is reduced by each weight in turn until it
     * goes negative: weights 70, 20, 10 and a roll of 75 give index 1, rain.
     */
    public void changeMeteo() {
        // 0 to 99 inclusive, so weights that add up to 100 read as percents.
        int rand = random.nextInt(100);



        // Weather length of the current season, in days. On a season change this is already the
        // new season's.
        this.remainingTimeWeather = season.getLengths()[1];


        plugin.debug(world, "Weather Random Number on Weather Changes : " + rand);
        int meteo = -1;


        // Weights are taken in SeasonsWeather order. They must add up to more than the roll, and
        // 100 covers every roll, or meteo runs past the weights.
        while (rand >= 0) {
            meteo++;
            rand = rand - season.getPonds()[meteo];
        }
        // Only rain rolls for snow: the snow weight is the percent chance that rain falls as snow.
        SeasonsWeather newWeather = SeasonsWeather.values()[meteo];
        if (newWeather == SeasonsWeather.RAIN && random.nextInt(100) < season.getSnowPond()) {
            newWeather = SeasonsWeather.SNOW;
        }
        this.changeWeather(newWeather);
    }

    /**
     * Sets the world's storm and thunder while isWeatherChanging() lets the weather listener
     * pass them, then hands the new weather to the snow manager and the clients.
     */
    public void changeWeather(SeasonsWeather weather) {
        // Read before weather is set: while weather is null, getWeather reports the world's own
        // state, which the visual effects receive as the old weather.
        SeasonsWeather old = this.getWeather();
        this.weather = weather;
        this.snowing = weather == SeasonsWeather.SNOW;
        // Both world calls have to sit between true and false, or isWeatherChanging() is false
        // while they run.
        this.meteoChange = true;
        world.setStorm(weather != SeasonsWeather.SUN);
        world.setThundering(weather == SeasonsWeather.THUNDER);
        this.meteoChange = false;
        // Inactive worlds have no snow manager.
        if (snowManager != null) {
            snowManager.onWeatherChange(weather);
        }
        SeasonsClientManager.updateVisualWeather(world);
        SeasonsVisualEffectsManager.onWeatherChange(old, world);
    }

    
    /**
     * Moves to the next season, going back to season 0 after the last one.
     */
    private void changeSeason() {
        // After the last season the cycle goes back to season 0.
        if ((currentSeason + 1) >= this.properties.getSeasons().length) {
            this.changeSeason(0);
        } else {
            this.changeSeason(currentSeason + 1);
        }
    }

    /**
     * s must be a valid index into the settings' seasons. The season clock restarts from the full
     * length, the weather is rolled again, and the sign manager, built only in active worlds, is
     * updated.
     */
    public void changeSeason(int s) {
        currentSeason = s;
        // Season has to be set before changeMeteo and sendTexture, which read its weights and
        // texture.
        season = this.properties.getSeasons()[s];
        remainingTimeSeason = season.getLengths()[0];
        // The chat announcement goes out before the weather roll and the textures.
        this.broadcatsInWorld(world, this.properties.getChangeMessage(), season.getName(), this.properties.getColor());
        //On change le temps dans la saison
        this.changeMeteo();

        // on envoie la texturepack
        for (int i = 0; i < world.getPlayers().size(); i++) {
            SeasonsClientManager.sendTexture(world.getPlayers().get(i));
        }
        SeasonsClientManager.sendNotification(world, "Seasons", season.getName(), Material.DIRT);
        this.signManager.updateSigns();


        if (this.properties.isLog()) {
            this.plugin.getLogger().info("[Seasons] Seasons in " + world.getName() + " changes to " + this.properties.getSeasons()[currentSeason].getName() + ".");
        }
    }
    
    
    /**
     *  Gere les jours speciaux
     */
    private void SpecialDay() {
        //On regarde si ce jour est un jour special
        Map<Integer, String> specialDay = this.properties.getSeasons()[currentSeason].getSpecialDays();
        // Day within the season, counted from 0: length 30 with 27.4 left gives day 2.
        int day = (int) (season.getLengths()[0] - remainingTimeSeason);


        //S'il s'agit d'un jour special, on prévient les joueurs dans le chat
        if (specialDay.containsKey(day)) {
            String text = this.properties.getSpecialDayMessage();
            this.broadcatsInWorld(world, text, specialDay.get(day), this.properties.getColor());

            SeasonsClientManager.sendNotification(world, season.getName(), specialDay.get(day), Material.DIRT);

        }
    }

    /**
     * Records whether the player takes the season's textures, then sends them.
     * @param player 
     */
    public void updateTexturePack(Player player) {
        // The default-textures permission decides the flag. tell is false, so a player without it
        // gets no message.
        this.setPlayerTextures(player, plugin.askPermissions(player, "seasons.textures.default", false));
        SeasonsClientManager.sendTexture(player);
    }

    public void resetTexturePack(Player player) {
        SeasonsClientManager.resetTexture(player);
        // After this the map no longer holds the player at all.
        this.textures.remove(player);
    }

    /**
     * The live map, not a copy: changes made through it change this manager.
     */
    public HashMap<Player, Boolean> getTexturesHashMap() {
        return textures;
    }

    public void setPlayerTextures(Player player, boolean textures) {
        this.textures.put(player, textures);
    }

    /**
     * Sends the message to every player in the given world.
     */
    private void broadcatsInWorld(World world, String text, String name, ChatColor color) {
        List<Player> list = world.getPlayers();
        for (int i = 0; i < list.size(); i++) {
            // Every <name> in the message becomes the given name, and the color is put in front.
            text = text.replace("<name>", name);
            // Prefixing the ChatColor puts its color code before the text.
            list.get(i).sendMessage(color + text);
        }
    }

    /**
     * 
     * @return Jour actuel
     */
    public double getSeasonDay() {
        // Days elapsed in the current season: length 30 with 27.4 left gives 2.6.
        return season.getLengths()[0] - remainingTimeSeason;
    }

    /**
     * 
     * @return Temps restant dans la saison
     */
    public double getRemainingTimeSeason() {
        return remainingTimeSeason;
    }

    
    /**
     * 
     * @return Temps restant avant changement de temps
     */
    public double getRemainingTimeWeather() {
        return remainingTimeWeather;
    }

    /**
     * 
     * @return Saison actuelle.
     */
    public int getSeasonNumber() {
        return currentSeason;
    }

    public SeasonObject getSeason() {
        return season;
    }

    public SeasonsSettings getProperties() {
        return properties;
    }

    /**
     * 
     * @return Temps actuel, celui du monde jusqu'au premier tirage
     */
    public SeasonsWeather getWeather() {
        // Until the first roll, the world's own state is reported, with thunder checked before
        // rain.
        if (weather == null) {
            return world.isThundering() ? SeasonsWeather.THUNDER : world.hasStorm() ? SeasonsWeather.RAIN : SeasonsWeather.SUN;
        }
        return weather;
    }

    public SeasonsSignManager getSignManager() {
        return signManager;
    }

    public SeasonsSnowManager getSnowManager() {
        return snowManager;
    }

    /**
     * 
     * @return True si le temps vient de changer
     */
    public boolean isWeatherChanging() {
        // True only while changeWeather sets the world's storm and thunder.
        return meteoChange;
    }

    /**
     * Permet de desactiver la meteo custom
     * @param meteoChange 
     */
    public void setMeteoChange(boolean meteoChange) {
        this.meteoChange = meteoChange;
    }

    /**
     * 
     * @return Le monde associé au listener.
     */
    public World getWorld() {
        return world;
    }
    
    
    /**
     * 
     * @return Vrai si il neige
     */
    public boolean isSnowing() {
        return snowing;
    }

    /**
     * changeWeather also sets this from the weather. This setter changes only the flag.
     */
    public void setSnowing(boolean snow) {
        this.snowing = snow;
    }
   

}
