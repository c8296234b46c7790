/*
 * Holds one deferred block change, its position and the expected old id and new id, and applies it
 * on run only if the block still has the old id, so a change made between queuing and running is
 * not overwritten. The Block constructor takes the block's current id as the old id.
 */
package org.meldavan.Seasons.Managers.SnowManager;

import net.minecraft.server.v1_5_R3.World;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_5_R3.CraftWorld;

public class SeasonsSnowTask implements org.meldavan.Seasons.api.Managers.SnowManager.SeasonsSnowTask {

    private World w;
    private int x, y, z;
    private int oldId, newId;

    public SeasonsSnowTask(Block block, int newId) {
        this(((CraftWorld)block.getWorld()).getHandle(), block.getX(), block.getY(), 
                block.getZ(), block.getTypeId(), newId);
    }

    public SeasonsSnowTask(World w, int x, int y, int z, int oldId, int newId) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
        this.oldId = oldId;
        this.newId = newId;
    }

    @Override
    public void run()
    {
        if (w.getTypeId(x, y, z) == oldId) {
            w.setTypeIdUpdate(x, y, z, newId);
            w.notify(x, y, z);
        }
    }
}
