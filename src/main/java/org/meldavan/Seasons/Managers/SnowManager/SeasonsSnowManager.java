package org.meldavan.Seasons.Managers.SnowManager;

import java.util.Arrays;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.meldavan.Seasons.Seasons;
import org.meldavan.Seasons.api.Managers.SeasonsManager;
import org.meldavan.Seasons.api.SeasonsWeather;

public class SeasonsSnowManager implements org.meldavan.Seasons.api.Managers.SnowManager.SeasonsSnowManager {

    /**
     * Tasks run per tick, recomputed from speed and the chunk count by updateSpeed.
     */
    private int snowTaskPerTick = 0;
    /**
     * Time budget per tick; run multiplies it by 1,000,000 to compare against System.nanoTime.
     */
    private static int WORK_TIME_PER_TICK = 25;                     //in miliseconds
    /*
     * Block ids snow layers can be placed on by default.
     */
    private static Integer[] snowableDefaultBlocksArray = {1, 2, 3, 4, 5, 7, 12, 13, 14, 15, 16, 17, 18, 19, 21, 22, 23,
        24, 25, 35, 41, 42, 43, 45, 46, 47, 48, 49, 56, 57, 58, 61, 62, 73, 74, 80, 81, 82, 84, 86,
        87, 88, 91, 97, 98, 99, 100, 103, 110, 112, 121, 123, 124, 129, 133};
    /**
     * Looked up by the snow thread through isSnowableOn.
     */
    private Set<Integer> snowableBlocks;
    /**
     * Concurrent because the snow thread offers while the main thread polls.
     */
    private Queue<org.meldavan.Seasons.api.Managers.SnowManager.SeasonsSnowTask> toDo;
    private double speed = 1D;
    /**
     * -1 means no repeating task is scheduled; start, stop and isActive rely on this.
     */
    private int schedulerId = -1;
    private SeasonsManager manager;
    private Mode mode = Mode.PLACE;
    /**
     * Snapshot of loaded chunks: the set the snow thread samples and the base for the speed and
     * the queue cap.
     */
    private Chunk[] chunks;
    private org.meldavan.Seasons.api.Managers.SnowManager.SeasonsSnowTask tempTask;

    public SeasonsSnowManager(SeasonsManager manager)
    {
        snowableBlocks = new TreeSet<Integer>();
        snowableBlocks.addAll(Arrays.asList(snowableDefaultBlocksArray));
        toDo = new ConcurrentLinkedQueue<org.meldavan.Seasons.api.Managers.SnowManager.SeasonsSnowTask>();
        this.manager = manager;
        // updateChunks synchronizes on chunks, so it must be non-null first or the lock would
        // throw a NullPointerException.
        this.chunks = new Chunk[0];
        this.updateChunks();
        // The regen flags are read once here, so later property changes don't reach the thread.
        Thread t = new SeasonsSnowThread(this, this.manager.getProperties().isSnowRegen(), this.manager.getProperties().isIceRegen());
        t.start();
    }

    public void onWeatherChange(SeasonsWeather weather)
    {
        // Stopping first drops tasks queued for the old mode and lets start schedule afresh.
        stop();
        switch (weather)
        {
            case SUN:
                changeMode(Mode.REMOVE);
                break;
            case RAIN:
                changeMode(Mode.PLACE);
                break;
            case THUNDER:
                // Speed 0 skips the restart below and keeps isActive false, with the old mode left
                // as it was.
                stop();
                speed = 0D;
                break;
            case SNOW:
                changeMode(Mode.PLACE);
                break;
        }
        if (speed > 0D)
        {
            start();
        }
    }

    @Override
    public void start()
    {
        if (schedulerId == -1)
        {
            // Chunk loads and unloads only refresh the list while active, and the snow thread
            // samples that list.
            updateChunks();
            updateSpeed();
            // Runs this.run every tick on the main thread, starting after one tick.
            schedulerId = Seasons.getInstance().getServer().getScheduler().scheduleSyncRepeatingTask(Seasons.getInstance(), this, 1L, 1L);
            Seasons.getInstance().debug(getWorld(), "Snow Manager start, speed=" + snowTaskPerTick + ".");
        }
    }

    @Override
    public void stop()
    {
        if (schedulerId != -1)
        {
            clearQueue();
            Seasons.getInstance().getServer().getScheduler().cancelTask(schedulerId);
            schedulerId = -1;
            Seasons.getInstance().debug(getWorld(), "Snow Manager stop.");
        }
    }

    @Override
    public void run()
    {
        updateSpeed();
        long start = System.nanoTime();
        // Ends at snowTaskPerTick tasks, an empty queue or 25 ms, whichever comes first; time is
        // checked before each task, so the last one may run past the budget.
        for (int i = 0; i < snowTaskPerTick && (System.nanoTime() - start <= WORK_TIME_PER_TICK * 1000000); ++i)
        {
            this.tempTask = toDo.poll();
            if (tempTask == null) break;
            tempTask.run();
        }
    }

    @Override
    public boolean offerTask(org.meldavan.Seasons.api.Managers.SnowManager.SeasonsSnowTask task)
    {
        if (isFull() || !isActive()) return false;
        if (!isActive() || task == null) return false;
        toDo.offer(task);
        return true;
    }

    @Override
    public boolean isActive()
    {
        if (schedulerId == -1 || speed == 0D) return false;
        return true;
    }

    @Override
    public int getQueueMaxSize()
    {
        // Example: 400 chunks at speed 1 gives 20 tasks per tick and a cap of max(40, 800) = 800;
        // with no loaded chunks the cap is 0 and isFull is always true.
        return Math.max(2 * snowTaskPerTick, 2 * chunks.length);
    }

    @Override
    public boolean isFull()
    {
        if (toDo.size() >= getQueueMaxSize()) return true;
        return false;
    }

    @Override
    public void clearQueue()
    {
        toDo.clear();
    }

    public boolean isSnowableOn(int id)
    {
        return snowableBlocks.contains(id);
    }

    @Override
    public double getSpeed()
    {
        return speed;
    }

    @Override
    public void setSpeed(double speed)
    {
        this.speed = speed;
        updateSpeed();
    }

    private void updateSpeed()
    {
        // Example: speed 1 with 400 chunks gives 400 / 20 = 20 tasks per tick; with 10 chunks it
        // gives 0.5, truncated to 0, so no task runs.
        snowTaskPerTick = Math.max((int)(speed * chunks.length / 20), 0);
    }

    @Override
    public Mode getMode()
    {
        return mode;
    }

    @Override
    public void changeMode(Mode mode)
    {
        switch (mode)
        {
            case PLACE:
                speed = manager.getSeason().getSnowPlaceSpeed();
                break;
            case REMOVE:
                speed = manager.getSeason().getSnowRemoveSpeed();
                break;
        }
        this.mode = mode;
        if (speed > 0D)
        {
            Seasons.getInstance().debug(manager.getWorld(), "State changed on Snow Manager : " + this.mode + " : " + speed);
        }
    }

    @Override
    public World getWorld()
    {
        return manager.getWorld();
    }

    @Override
    public String toString()
    {
        return Seasons.getInstance().toString() + " - Snow Manager for " + manager.getWorld().getName() + ".";
    }

    public Chunk[] getChunks()
    {
        // Hands back the current array reference; callers iterate that snapshot while updateChunks
        // may swap in a new one.
        synchronized (chunks)
        {
            return chunks;
        }
    }

    public void updateChunks()
    {
        synchronized (chunks)
        {
            chunks = getWorld().getLoadedChunks();
        }
    }
}
