package org.meldavan.Seasons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.block.SpoutWeather;
import org.getspout.spoutapi.player.BiomeManager;
import org.getspout.spoutapi.player.SpoutPlayer;

/**
 * Runs the season and weather clocks of one world, both counted in days, and pushes season
 * textures, client snow and notifications to Spout players.
 */
public class SeasonsDayListener implements Runnable {

    private int currentSeason;
    private Seasons plugin;
    private World world;
    private SeasonsSettings properties;
    private SeasonObject season;
    private double lastTime;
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
    public SeasonsDayListener(Seasons instance, World world) {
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
        if (this.properties.getActive()) {
        	// The save holds the season index, days left in the season, and days left before the
        	// next weather change.
        	double[] loadSave = this.properties.loadSave();
            currentSeason = (int)loadSave[0];
            remainingTimeSeason = loadSave[1];
            remainingTimeWeather = loadSave[2];
            season = properties.getSeasons().get(currentSeason);
            if (season == null) {
                plugin.getLogger().info("[Seasons] Problem with the current Save, loading First Season.");
                this.season = properties.getSeasons().get(0);
            }
        
        }
        this.snowing = false;
        random = new Random();
    }

    @Override
    public void run() {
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
            remainingTimeSeason = remainingTimeSeason - (time - lastTime);
            remainingTimeWeather = remainingTimeWeather - (time - lastTime);
        }

        // On mémorise le temps actuel
        lastTime = time;


        //Si on a passé un nouveau jour
        if (remainingTimeSeasonIntOLD != (int) remainingTimeSeason) {
            //On regarde s'il y a des jours spéciaux
            this.SpecialDay();
        }


        //Changement de saison
        if ((remainingTimeSeason <= 0)) {
            // The special-day check runs first, so a day crossed on the last tick is still looked
            // up in the old season.
            this.changeSeason();
        }

        //Changement de temps
        if (remainingTimeWeather <= 0) {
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
        doubleTime = doubleTime / (double) properties.getResolution();
        int intTime = (int) doubleTime;
        double timeDouble = ((double) intTime) * (double) properties.getResolution();
        return timeDouble;
    }
    
    
    /**
     * Rolls the next weather. A number from 0 to 99 is reduced by each weight in turn until it
     * goes negative: weights 50, 30, 15, 5 and a roll of 60 give index 1, rain.
     */
    public void changeMeteo() {
        int rand;

        rand = random.nextInt(100);



        this.remainingTimeWeather = (double) season.getLengths()[1];


        if (properties.getDebug()) {
            System.out.println("[Seasons][DEBUG] Weather Random Number on Weather Changes : " + rand);
        }
        int meteo = -1;


        while (rand >= 0) {
            meteo++;
            rand = rand - season.getPonds()[meteo];
        }
        // Set before the world is touched so the weather listener lets the coming storm change
        // through instead of cancelling it.
        this.meteoChange = true;
        
        // Temps sec
        if (meteo == 0) {
            world.setStorm(false);
            world.setThundering(false);
            snowing = false;
        }
        
        // Il pleut
        if (meteo == 1) {
            world.setStorm(true);
            world.setThundering(false);
            // Only outcomes with rain roll for client snow; dry weather clears it, and thunder
            // without rain leaves it as it was.
            this.sendSnow();
        }

        // Il y a l'orage
        if (meteo == 2) {
            world.setStorm(false);
            world.setThundering(true);
        }

        // Orage avec la pluie
        if (meteo == 3) {
            world.setStorm(true);
            world.setThundering(true);
            // Thundering is already set here, so sendSnow turns snow off.
            this.sendSnow();
        }

    }

    
    /**
     * Moves to the next season, going back to season 0 after the last one.
     */
    private void changeSeason() {
        if ((currentSeason + 1) >= this.properties.getSeasons().size()) {
            this.changeSeason(0);
        } else {
            this.changeSeason(currentSeason + 1);
        }
    }

    public void changeSeason(int s) {
        currentSeason = s;
        // Season has to be set before changeMeteo and sendTexture, which read its weights and
        // texture.
        season = this.properties.getSeasons().get(s);
        remainingTimeSeason = (double) season.getLengths()[0];
        this.broadcatsInWorld(world, this.properties.getChangeMessage(), season.getName(), this.properties.getColor());
        //On change le temps dans la saison
        this.changeMeteo();

        // on envoie la texturepack
        if (this.plugin.isUsingSpout()) {
            for (int i = 0; i < world.getPlayers().size(); i++) {
                this.sendTexture(world.getPlayers().get(i));
                this.sendNotification(world.getPlayers().get(i), this.properties.getSpoutNotificationSeasonMessage(), season.getName(), season.getNotificationSeasonMaterial());

            }
        }


        if (this.properties.getLog()) {
            this.plugin.getLogger().info("[Seasons] Seasons in " + world.getName() + " changes to " + this.properties.getSeasons().get(currentSeason).getName() + ".");
        }
    }
    
    
    /**
     *  Gere les jours speciaux
     */
    private void SpecialDay() {
        //On regarde si ce jour est un jour special
        HashMap<Integer, String> specialDay = this.properties.getSeasons().get(currentSeason).getSpecialDays();
        // Day within the season, counted from 0: length 30 with 27.4 left gives day 2.
        double dayDouble = ((double) season.getLengths()[0] - remainingTimeSeason);
        int day = (int) dayDouble;


        //S'il s'agit d'un jour special, on prévient les joueurs dans le chat
        if (specialDay.containsKey(day)) {
            String text = this.properties.getSpecialDayMessage();
            this.broadcatsInWorld(world, text, specialDay.get(day), this.properties.getColor());

            this.sendNotification(this.properties.getSpoutNotificationDayMessage(), specialDay.get(day), season.getNotificationDayMaterial());

        }
    }

    /**
     * Cette fonction set la texture pack du joueur.
     * @param player 
     */
    public void sendTexture(Player player) {
        if (!this.plugin.isUsingSpout()) {
            return;
        }
        if (!this.properties.getActive()) {
            return;
        }
        // Players with the seasons.textures.exempt permission keep their own pack.
        if (plugin.askPermissions(player, "seasons.textures.exempt", false)) {
            return;
        }
        String url = season.getTexture();
        // A season without a texture leaves the player's pack unchanged.
        if (url != null) {
            SpoutPlayer spoutPlayer = SpoutManager.getPlayer(player);
            if (spoutPlayer != null && spoutPlayer.getInformation() != null) {

                spoutPlayer.setTexturePack(url);

            }
        }
    }

    /**
     * Active ou desactive la neige du monde du listener
     */
    public void sendSnow() {
        if (!this.plugin.isUsingSpout()) {
            return;
        }
        if (!this.properties.getActive()) {
            return;
        }
        if (this.properties.getDebug()) {
            System.out.println("[Seasons][DEBUG] Player Number on " + this.world.getName() + " On SendSnow : " +
                    this.world.getPlayers().size());
        }
        // The snow weight is the percent chance that rain is shown as snow.
        int rand = this.random.nextInt(100);
        if (rand < season.getSnowPond()) {
            this.snowing = true;
        } else {
            this.snowing = false;
        }
        // Si il y a l'orage, il n'y a pas de neige
        if (world.isThundering()) {
            // Thunder cancels snow whatever the roll.
            this.snowing = false;
        }
        if (this.properties.getDebug()) {
            System.out.println("[Seasons][DEBUG] Snow Random Number on Rain Weather : " + rand);
        }
        for (int i = 0; i < world.getPlayers().size(); i++) {
            this.sendSnow(world.getPlayers().get(i));
        }
    }

    /**
     * Cette fonction renvoi la neige à un joueur specifique
     * @param player 
     */
    public void sendSnow(Player player) {
        if (!this.plugin.isUsingSpout()) {
            return;
        }
        if (!this.properties.getActive()) {
            return;
        }
        // This only changes what Spout clients draw; the server weather set in changeMeteo stays
        // as it is.
        SpoutWeather weather = org.getspout.spoutapi.block.SpoutWeather.RAIN;
        if (this.snowing) {
            weather = org.getspout.spoutapi.block.SpoutWeather.SNOW;
        }
        // Players without Spout player info get nothing.
        if (SpoutManager.getPlayerManager().getPlayerInfo(player) == null) {
            return;
        }
        BiomeManager biomeManager = SpoutManager.getBiomeManager();
        SpoutPlayer spoutPlayer = SpoutManager.getPlayer(player);
        if (spoutPlayer != null) {
            biomeManager.setPlayerWeather(spoutPlayer, weather);
            if (this.properties.getDebug()) {
                System.out.println("[Seasons][DEBUG] Set weather on client of " + spoutPlayer.getName() + " : " + weather.name());
            }
        }
    }

    /**
     * Cette fonction envoi une notification Spout à tout les joueurs d'un monde
     *
     * @param msg0       La première ligne du message
     * @param msg1       La seconde ligne du message
     */
    private void sendNotification(String msg0, String msg1, Material material) {
        // Both lines are cut to 26 characters here; the per-player overload sends its strings as
        // given.
        if (msg0.length() > 26) {
            msg0 = msg0.substring(0, 26);
        }
        if (msg1.length() > 26) {
            msg1 = msg1.substring(0, 26);
        }
        for (int i = 0; i < world.getPlayers().size(); i++) {
            this.sendNotification(world.getPlayers().get(i), msg0, msg1, material);
        }
    }

    /**
     * Fonction qui envoit la notification à un joueur
     * @param player si c'est un joueur.
     * @param msg0 Première ligne.
     * @param msg1 Seconde ligne
     * @param material L'item affiché.
     */
    private void sendNotification(Player player, String msg0, String msg1, Material material) {
        if (!this.properties.getActive()) {
            return;
        }
        if (!this.plugin.isUsingSpout()) {
            return;
        }
        SpoutPlayer sPlayer = SpoutManager.getPlayer(player);
        //Si c'st un spoutPlayer
        if (sPlayer != null && sPlayer.getInformation() != null) {
            //Si l'item n'existe pas, c'est une terre
            if (material == null) {
                material = Material.DIRT;
            }
            sPlayer.sendNotification(msg0, msg1, material);
        }
    }

    
    private void broadcatsInWorld(World world, String text, String name, String color) {
        ArrayList<Player> list = (ArrayList<Player>) world.getPlayers();
        for (int i = 0; i < list.size(); i++) {
            // Every <name> in the message becomes the given name, and the color is put in front.
            text = text.replace("<name>", name);
            list.get(i).sendMessage(color + text);
        }
    }

    /**
     * 
     * @return Jour actuel
     */
    public double getSeasonDay() {
        // Days elapsed in the current season: length 30 with 27.4 left gives 2.6.
        return (double) season.getLengths()[0] - remainingTimeSeason;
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
    public int getSeason() {
        return currentSeason;
    }

    /**
     * 
     * @return True si le temps vient de changer
     */
    public boolean getMeteoChange() {
        // Set by changeMeteo and cleared by the weather listener once a change goes through.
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

    public void setSnowing(boolean snow) {
        this.snowing = snow;
    }
   

}
