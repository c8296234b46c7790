/*
 * Bukkit listener that ties block, sign and chunk events to the seasons manager of the event's
 * world. Every handler looks up that manager and returns early when its properties are inactive.
 * Snow and ice forming or fading is cancelled according to the regeneration flags and the snow
 * manager's mode. A sign whose first line is [Seasons] is registered with the sign manager and
 * unregistered when broken, while chunk loads and unloads ask the snow manager to refresh its
 * chunks.
 */
package org.meldavan.Seasons.Listeners;

import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.meldavan.Seasons.Managers.SeasonsSignManager;
import org.meldavan.Seasons.Seasons;
import org.meldavan.Seasons.api.Managers.SeasonsManager;
import org.meldavan.Seasons.api.Managers.SnowManager.SeasonsSnowManager;

public class SeasonsBlockListener implements Listener {
	/**
	 * Captured once, when the listener is constructed, from the plugin singleton.
	 */
	private org.meldavan.Seasons.api.Seasons plugin = Seasons.getInstance();

	/**
	 * Listen to block forms
	 * 
	 * Deny snow or ice forming when their regeneration is disabled.
	 * 
	 * @param event
	 *            the form event
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onSnowIceRegen(final BlockFormEvent event) {
		// 78 is snow
		if (event.getNewState().getTypeId() == 78) {
			SeasonsManager manager = plugin.getManager(event.getBlock()
					.getWorld());
			if (!manager.getProperties().isActive())
				return;
			// The event is cancelled only when the world is active and snow regeneration is off,
			// so an inactive world lets snow form normally.
			if (!manager.getProperties().isSnowRegen())
				event.setCancelled(true);
		}
		// 79 is ice
		if (event.getNewState().getTypeId() == 79) {
			SeasonsManager manager = plugin.getManager(event.getBlock()
					.getWorld());
			if (!manager.getProperties().isActive())
				return;
			// Same rule as for snow, driven by the ice regeneration flag instead.
			if (!manager.getProperties().isIceRegen())
				event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onSignCreate(final SignChangeEvent event) {
		// The comparison ignores case, so "[seasons]" on the first line also creates a managed
		// sign.
		if (event.getLines()[0].equalsIgnoreCase("[Seasons]")) {
			SeasonsManager manager = plugin.getManager(event.getBlock()
					.getWorld());
			if (!manager.getProperties().isActive())
				return;
			// The sign is registered before its lines are rewritten, so the text the player sees
			// comes from getUpdatedLines rather than from what they typed. update is reached
			// through the concrete SeasonsSignManager, so any other manager type makes the cast
			// throw ClassCastException.
			manager.getSignManager().createSign(
					(Sign) event.getBlock().getState());
			((SeasonsSignManager) manager.getSignManager()).update(event,
					manager.getSignManager().getUpdatedLines());
			event.getPlayer().sendMessage(
					manager.getProperties().getColor()
							+ "You've created a Seasons' Sign.");
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onSignBreak(final BlockBreakEvent event) {
		// getState is taken for every broken block, and only sign states go on.
		if (event.getBlock().getState() instanceof Sign) {
			SeasonsManager manager = plugin.getManager(event.getBlock()
					.getWorld());
			if (!manager.getProperties().isActive())
				return;
			Sign sign = (Sign) event.getBlock().getState();
			// Only signs the sign manager recognises are removed and announced; an ordinary sign
			// breaks silently.
			if (manager.getSignManager().isSeasonsSign(sign)) {
				manager.getSignManager().removeSign(sign);
				event.getPlayer().sendMessage(
						manager.getProperties().getColor()
								+ "You've destroyed a Seasons' Sign.");
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onBlockFade(BlockFadeEvent event) {
		// Snow (78) and ice (79) stay while snow is being placed
		if (event.getBlock().getTypeId() == 78
				|| event.getBlock().getTypeId() == 79) {
			SeasonsManager manager = plugin.getManager(event.getBlock()
					.getWorld());
			if (!manager.getProperties().isActive())
				return;
			// Melting is blocked only while the snow manager is active and in PLACE mode; in any
			// other mode snow and ice fade normally.
			if (manager.getSnowManager().isActive()
					&& manager.getSnowManager().getMode() == SeasonsSnowManager.Mode.PLACE)
				event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onChunkLoad(ChunkLoadEvent event) {
		onChunkChange(event.getWorld());
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onChunkUnload(ChunkUnloadEvent event) {
		onChunkChange(event.getWorld());
	}

	/**
	 * Shared by chunk load and unload, so both trigger the same refresh of the snow manager's
	 * chunks.
	 */
	private void onChunkChange(World world) {
		SeasonsManager manager = plugin.getManager(world);
		if (!manager.getProperties().isActive())
			return;
		if (manager.getSnowManager().isActive())
			((org.meldavan.Seasons.Managers.SnowManager.SeasonsSnowManager) manager.getSnowManager()).updateChunks();
	}
}
