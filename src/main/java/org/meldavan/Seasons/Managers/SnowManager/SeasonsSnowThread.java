/*
 * Background thread that scans the snow manager's loaded chunks, picks one random column per chunk
 * per pass and, by the manager's mode, offers a SeasonsSnowTask to form ice or snow or to melt
 * them. It only reads the world; every change goes through the manager's queue, which runs on the
 * main thread. It ends when the plugin is disabled and waits 50 ms while the manager is inactive
 * or full. The fields x, y, z, id and idUp are set in run and read by place, remove and canBuild
 * on each pass.
 */
package org.meldavan.Seasons.Managers.SnowManager;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.GlobalRegionManager;
import com.sk89q.worldguard.protection.flags.DefaultFlag;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_5_R3.CraftWorld;
import org.meldavan.Seasons.Seasons;

public class SeasonsSnowThread extends Thread {

    /**
     * Counted in passes; after this many passes without an offered task each pass sleeps an extra
     * 200 ms.
     */
    private static int IDLE_TIME = 10;                                  //Passes without task before slowing down
    private SeasonsSnowManager manager;                                 //World's snow manager
    private World world;                                                //world to work on
    private net.minecraft.server.v1_5_R3.World mcWorld;
    private Random rand;
    /**
     * Stays null when WorldGuard is not in use, and canBuild then allows every change.
     */
    private GlobalRegionManager wg = null;                              //Necessary to respect protection plugins
    private boolean canSpreadSnow, canSpreadIce;                        //Repecting "respawn" configuration
    private int x = -1, y = -1, z = -1, id = -1, idUp = -1;             //Pervent creating objects everytime we loop
    /**
     * Only created together with wg, and canBuild only touches it when wg is non-null.
     */
    private Location loc;                                               //for Worldguard
    private int inactiviyCounter;                                       //to slow down if idle for too long

    public SeasonsSnowThread(SeasonsSnowManager manager, boolean spreadSnow, boolean spreadIce) {
        super("Seasons-SnowThread");
        this.manager = manager;
        world = this.manager.getWorld();
        mcWorld = ((CraftWorld) world).getHandle();
        rand = new Random();
        if (Seasons.getInstance().isUsingWorldGuard()) {
            wg = ((WorldGuardPlugin) Seasons.getInstance().getServer().getPluginManager().getPlugin("WorldGuard")).getGlobalRegionManager();
            loc = new Location(world, 0, 0, 0);
        }
        inactiviyCounter = 0;
        canSpreadSnow = spreadSnow;
        canSpreadIce = spreadIce;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            if (!Seasons.getInstance().isEnabled()) {
                // Interrupting and returning ends the thread for good; it is not restarted here.
                this.interrupt();
                return;
            }
            if (manager.isActive() && !manager.isFull()) {
                // Rechecking isFull per chunk stops the pass as soon as the queue reaches its cap.
                for (Chunk chunk : manager.getChunks()) {
                    /*
                     * Step decided since a chunk is the unloading unit in minecraft.
                     */
                    if (manager.isFull()) {
                        break;
                    }
                    // Chunk coordinate times 16 plus 0..15: chunk 2 gives x in 32..47, chunk -1
                    // gives -16..-1.
                    x = chunk.getX() * 16 + rand.nextInt(16);
                    z = chunk.getZ() * 16 + rand.nextInt(16);
                    // y is one below the value of h for the column; place and remove read ids at y
                    // and y + 1.
                    y = getHighestYBlock();
                    switch (manager.getMode()) {
                        case PLACE:
                            place();
                            break;
                        case REMOVE:
                            remove();
                            break;
                    }
                }
                // offerTask sets the counter to -1, so a pass that offered a task ends at 0 here.
                inactiviyCounter++;
                if (inactiviyCounter >= IDLE_TIME) {
                    try {
                        sleep(200);
                    } catch (InterruptedException ex) {
                    }
                }
                try {
                    // Pauses 100 microseconds between passes.
                    sleep(0, 100000);
                } catch (InterruptedException ex) {
                }
                continue;
            }
            try {
                // Reached while the manager is inactive or full; polls again every 50 ms.
                sleep(50);
            } catch (InterruptedException ex) {
            }
        }
    }

    private void place() {
        id = mcWorld.getTypeId(x, y, z);
        idUp = mcWorld.getTypeId(x, y + 1, z);
        //Ice form
        if (id == 9 && mcWorld.getData(x, y, z) == 0 && idUp == 0 && canBuild(79)) {
            offerTask(new SeasonsSnowTask(mcWorld, x, y, z, 9, 79));
            return;
        }
        //Snow Layers
        if (manager.isSnowableOn(id) && idUp == 0 && canBuild(78)) {
            // Expects id 0 at y + 1, so the task does nothing if that spot was filled before it
            // ran.
            offerTask(new SeasonsSnowTask(mcWorld, x, y + 1, z, 0, 78));
        }
    }

    private void remove() {
        id = mcWorld.getTypeId(x, y, z);
        idUp = mcWorld.getTypeId(x, y + 1, z);
        //Ice melt
        if (id == 79 && idUp == 0 && canBuild(8)) {
            offerTask(new SeasonsSnowTask(mcWorld, x, y, z, 79, 8));
            return;
        }
        //Snow melt
        if (idUp == 78 && canBuild(0)) {
            offerTask(new SeasonsSnowTask(mcWorld, x, y + 1, z, 78, 0));
            return;
        }
    }

    private int getHighestYBlock() {
        return mcWorld.h(x, z) - 1;
    }

    private boolean canBuild(int id) {
        // Without WorldGuard, canSpreadSnow and canSpreadIce are not consulted.
        if (wg == null) {
            return true;
        }
        // One Location is reused and set to y, even when the change is at y + 1.
        loc.setX(x);
        loc.setY(y);
        loc.setZ(z);
        switch (id) {
            case 0:
                return wg.allows(DefaultFlag.SNOW_MELT, loc);
            case 8:
                return wg.allows(DefaultFlag.ICE_MELT, loc);
            case 78:
                if (wg.allows(DefaultFlag.SNOW_FALL, loc) && canSpreadSnow) {
                    return true;
                }
                return false;
            case 79:
                if (wg.allows(DefaultFlag.ICE_FORM, loc) && canSpreadIce) {
                    return true;
                }
                return false;
        }
        // Any id outside the four cases is refused.
        return false;
    }

    private void offerTask(SeasonsSnowTask task) {
        manager.offerTask(task);
        // Reset even when the manager rejected the task, so a full queue still counts as activity.
        inactiviyCounter = -1;
    }
}
