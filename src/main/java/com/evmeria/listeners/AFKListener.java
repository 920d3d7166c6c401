package com.evmeria.listeners;

import com.evmeria.EvmeRia;
import com.evmeria.config.ConfigManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Starts and clears each player's AFK state on join and quit, and applies the AFK protections.
 */
public class AFKListener implements Listener {
    
    private final EvmeRia plugin;
    
    public AFKListener(EvmeRia plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Starts the idle clock. Without it, a player who never acts counts as active for ever.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getAfkManager().updateActivity(event.getPlayer());
    }
    
    /**
     * The team entry sits on the shared main scoreboard and outlives the session, so the styling
     * comes off before the state is forgotten. A kick ends here too.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (plugin.getAfkManager().isAFK(player)) {
            plugin.getNameManager().removeAFKStyle(player);
            plugin.getAfkTasks().restoreGameMode(player);
        }
        plugin.getAfkManager().clearPlayer(player);
        plugin.getAfkTasks().clearWarning(player);
    }
    
    /**
     * Runs before PlayerActivityListener, which ignores the cancelled move, so a frozen player
     * stays in place and stays AFK.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onMove(PlayerMoveEvent event) {
        if (plugin.getConfigManager().isFreezeEnabled() && plugin.getAfkManager().isAFK(event.getPlayer())) {
            event.setCancelled(true);
        }
    }
    
    /**
     * A hit by another entity ends AFK when disable-in-combat is on, and invincibility does not
     * cancel that hit. Any other damage to an AFK player is cancelled while invincible is on.
     */
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }
        Player player = (Player) event.getEntity();
        if (!plugin.getAfkManager().isAFK(player)) {
            return;
        }
        ConfigManager config = plugin.getConfigManager();
        
        if (event instanceof EntityDamageByEntityEvent && config.isDisableInCombat()) {
            plugin.getAfkManager().setAFK(player, false);
            player.sendMessage(config.colorize(config.getMessage("combat-blocked")));
        } else if (config.isInvincibleEnabled()) {
            event.setCancelled(true);
        }
    }
}
