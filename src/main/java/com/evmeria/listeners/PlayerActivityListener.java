package com.evmeria.listeners;

import com.evmeria.EvmeRia;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Makes a player active again: each activity restarts the idle clock and the auto-AFK warning, and
 * ends AFK when its removal setting is on.
 */
public class PlayerActivityListener implements Listener {
    
    private final EvmeRia plugin;
    
    public PlayerActivityListener(EvmeRia plugin) {
        this.plugin = plugin;
    }
    
    /**
     * A move cancelled by protection.freeze counts for nothing.
     */
    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        handleActivity(event.getPlayer(), plugin.getConfigManager().isRemoveOnMove());
    }
    
    /**
     * Chat arrives off the main thread, so its work is handed to the main thread.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        Bukkit.getScheduler().runTask(plugin, () -> handleActivity(player, plugin.getConfigManager().isRemoveOnChat()));
    }
    
    /**
     * The plug-in's own /afk toggles by itself. Ending AFK here first would turn it straight back
     * on, so it does not end AFK as a command.
     */
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        boolean ownCommand = event.getMessage().split(" ")[0].equalsIgnoreCase("/afk");
        handleActivity(event.getPlayer(), plugin.getConfigManager().isRemoveOnCommand() && !ownCommand);
    }
    
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        handleActivity(event.getPlayer(), plugin.getConfigManager().isRemoveOnInteract());
    }
    
    private void handleActivity(Player player, boolean removeAFK) {
        plugin.getAfkManager().updateActivity(player);
        plugin.getAfkTasks().clearWarning(player);
        
        if (removeAFK && plugin.getAfkManager().isAFK(player)) {
            plugin.getAfkManager().setAFK(player, false);
        }
    }
}
