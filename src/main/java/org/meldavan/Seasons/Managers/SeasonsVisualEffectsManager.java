package org.meldavan.Seasons.Managers;

import com.comphenix.protocol.injector.BukkitUnwrapper;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.utility.MinecraftReflection;

import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.meldavan.Seasons.Seasons;
import org.meldavan.Seasons.api.Managers.SeasonsManager;
import org.meldavan.Seasons.api.SeasonsWeather;

public class SeasonsVisualEffectsManager
{

    /**
     * Will advice ProtocolLib to send correct blocks to client where there is
     * snow layers. Prevent glitch from happening when we place or remove a snow
     * layer really fast or when snow or ice melt.
     *
     * @param old Weather to check with current weather.
     * @param world That just had it's weather updated.
     */
    public static void onWeatherChange(SeasonsWeather old, World world)
    {
        SeasonsManager manager = Seasons.getInstance().getManager(world);

        // Checked before the active flag so that worlds are skipped cheaply when ProtocolLib is
        // absent; the chunk resend relies on its reflection helpers.
        if (!Seasons.getInstance().isUsingProtocolLib())
        {
            return;
        }
        if (!manager.getProperties().isActive())
        {
            return;
        }

        // Only a change into or out of snow matters; sun to rain, for example, leaves snow layers
        // as they are and sends nothing.
        if (!isNeedToResendPackets(old, manager.getWeather()))
        {
            return;
        }

        for (Player p : world.getPlayers())
        {
            resendToPlayer(p, world);
        }
    }

    /**
     * Will prepare chunk packet resend on a specific world for a specific player.
     *
     * @param player Player to resend the packets to.
     * @param world World in wich we need to resend the packets.
     */
    private static void resendToPlayer(Player player, World world)
    {
        for (Chunk c : world.getLoadedChunks())
        {
            // A chunk qualifies when both axis distances are at most the view distance; with view
            // distance 10, chunks up to 10 away on X and on Z are queued.
            if (Math.abs(c.getX() - world.getChunkAt(player.getLocation()).getX()) < Seasons.getInstance().getServer().getViewDistance() + 1
                    &&
                    (Math.abs(c.getZ() - world.getChunkAt(player.getLocation()).getZ()) < Seasons.getInstance().getServer().getViewDistance() + 1))
            {
                resendChunk(player, c.getX(), c.getZ());
            }
        }
    }

    /**
     * Check if we need to resend packets depending on the previous weather and
     * the new one.
     *
     * @param from Old weather.
     * @param to New weather.
     * @return If we need to resend the packets.
     */
    private static boolean isNeedToResendPackets(SeasonsWeather from, SeasonsWeather to)
    {
        //Melting
        if (from == SeasonsWeather.SNOW && to != SeasonsWeather.SNOW)
        {
            return true;
        }
        //Start snowing
        if (from != SeasonsWeather.SNOW && to == SeasonsWeather.SNOW)
        {
            return true;
        }
        return false;
    }

    /**
     * Will resend affected chunk to players.
     *
     * Will add chunks packet to the serialized queue on the server so it's
     * treated next time.
     *
     * Reflection needed because there's no access to tasks queue if any.
     *
     * @param player Player to send the packets for.
     * @param chunkX Chunk X coordinate.
     * @param chunkZ Chunk Z coordinate.
     */
    private static void resendChunk(Player player, int chunkX, int chunkZ)
    {
        BukkitUnwrapper unwrapper = new BukkitUnwrapper();
        Object entityPlayer = unwrapper.unwrapItem(player);
        // Resolved by name at run time so the lookup follows the server's package without a
        // compile-time dependency on it.
        Class chunkCoord = MinecraftReflection.getMinecraftClass("ChunkCoordIntPair");

        try
        {
            // Appending to the player's pending chunk queue makes the server send these chunks
            // again on its own schedule instead of at once.
            List<Object> list = (List<Object>) FuzzyReflection.fromObject(entityPlayer).getFieldByName("chunkCoordIntPairQueue").get(entityPlayer);
            list.add(chunkCoord.getConstructor(int.class, int.class).newInstance(chunkX, chunkZ));
        }
        catch (Exception e)
        {
            // Any reflection failure is rethrown unchecked, so it surfaces in the caller on the
            // weather change.
            throw new RuntimeException("Cannot read chunk coord pair queue.", e);
        }
    }
}
