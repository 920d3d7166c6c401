/*
 * Runs three repeating main-thread scheduler tasks over online players. The first marks idle
 * players AFK after a configured number of minutes, warning them once beforehand and optionally
 * switching them to spectator. The second refreshes the AFK timer in names and the action bar, and
 * the third kicks players who stay AFK too long. Idle and AFK times come from the plugin's AFK
 * manager, which calls restoreGameMode when a player leaves AFK. stop cancels the tasks by the ids
 * start stored and hands back saved game modes.
 */
package com.evmeria.tasks;

import com.evmeria.EvmeRia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class AFKTasks {

    private final EvmeRia plugin;
    /**
     * Ids returned by the scheduler; stop cancels the tasks through them.
     */
    private int autoAfkTaskId;
    private int timerTaskId;
    private int kickTaskId;
    /**
     * Players already warned in their current idle stretch, so the once-per-second check sends the
     * warning only once; emptied on activation, by clearWarning and by stop.
     */
    private final Set<UUID> warnedPlayers;
    /**
     * The game mode each player had when auto-AFK switched it to spectator.
     */
    private final Map<UUID, GameMode> formerGameModes;

    public AFKTasks(EvmeRia plugin) {
        this.plugin = plugin;
        this.warnedPlayers = new HashSet<>();
        this.formerGameModes = new HashMap<>();
    }

    /**
     * Start all AFK tasks
     */
    public void start() {
        startAutoAfkTask();
        startTimerTask();
        startKickTask();
    }

    /**
     * Stop all AFK tasks
     */
    public void stop() {
        Bukkit.getScheduler().cancelTask(autoAfkTaskId);
        Bukkit.getScheduler().cancelTask(timerTaskId);
        Bukkit.getScheduler().cancelTask(kickTaskId);
        warnedPlayers.clear();
        // Runs after the tasks are cancelled so none can switch a player to spectator again;
        // entries for players who are offline stay stored.
        Bukkit.getOnlinePlayers().forEach(this::restoreGameMode);
    }

    /**
     * Task to check for automatic AFK
     */
    private void startAutoAfkTask() {
        autoAfkTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            if (!plugin.getConfigManager().isAutoAfkEnabled()) {
                return;
            }

            // Config is in minutes, idle time in seconds. With 5 minutes and a 30-second warning,
            // the warning window is idle seconds 270 to 299 and activation comes at 300.
            int autoAfkTime = plugin.getConfigManager().getAutoAfkTime() * 60; // Convert to seconds
            int warningTime = plugin.getConfigManager().getAutoAfkWarningTime();

            for (Player player : Bukkit.getOnlinePlayers()) {
                // Skip if already AFK or bypassing
                if (plugin.getAfkManager().isAFK(player) || player.hasPermission("evmeria.bypass.auto")) {
                    continue;
                }

                long idleSeconds = plugin.getAfkManager().getIdleTimeSeconds(player);

                // Check for warning
                if (plugin.getConfigManager().isAutoAfkWarning()) {
                    // The warning fires only inside the window from autoAfkTime minus warningTime
                    // up to, but not including, autoAfkTime.
                    if (idleSeconds >= autoAfkTime - warningTime && idleSeconds < autoAfkTime) {
                        if (!warnedPlayers.contains(player.getUniqueId())) {
                            warnedPlayers.add(player.getUniqueId());
                            String message = plugin.getConfigManager().getMessage("afk-auto-warning")
                                    .replace("%time%", String.valueOf(warningTime));
                            player.sendMessage(LegacyComponentSerializer.legacyAmpersand().deserialize(message));
                        }
                    }
                }

                // Check for activation
                if (idleSeconds >= autoAfkTime) {
                    // Clearing here lets the player be warned again in a later idle stretch.
                    warnedPlayers.remove(player.getUniqueId());
                    plugin.getAfkManager().setAFK(player, true);
                    player.sendMessage(LegacyComponentSerializer.legacyAmpersand().deserialize(plugin.getConfigManager().getMessage("afk-auto-activated")));
                    
                    // Apply spectator mode if enabled
                    if (plugin.getConfigManager().isSpectatorMode()) {
                        // Saved before the switch so restoreGameMode can give back the earlier
                        // mode when the player leaves AFK.
                        formerGameModes.put(player.getUniqueId(), player.getGameMode());
                        player.setGameMode(GameMode.SPECTATOR);
                    }
                }
            }
        }, 20L, 20L); // Run every second

    }

    /**
     * Task to update AFK timers
     */
    private void startTimerTask() {
        timerTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            // When the timer is off, neither the name nor the action bar is refreshed.
            if (!plugin.getConfigManager().isTimerEnabled()) {
                return;
            }

            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!plugin.getAfkManager().isAFK(player)) {
                    continue;
                }

                // Update timer in name
                if (plugin.getConfigManager().isTimerInName()) {
                    plugin.getNameManager().updateTimerDisplay(player);
                }

                // Update action bar timer
                if (plugin.getConfigManager().isTimerInActionbar()) {
                    String duration = plugin.getAfkManager().getFormattedAFKDuration(player);
                    Component message = Component.text("AFK: " + duration);
                    player.sendActionBar(message);
                }
            }
        }, 20L, 20L); // Run every second

    }

    /**
     * Task to check for auto-kick
     */
    private void startKickTask() {
        kickTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, () -> {
            int kickMinutes = plugin.getConfigManager().getKickAfterMinutes();

            // Zero or a negative value turns kicking off for this run.
            if (kickMinutes <= 0) {
                return;
            }

            // Ten minutes gives 600,000 ms. The task runs every 600 ticks, so a kick can come up
            // to about 30 seconds after the limit.
            long kickMillis = kickMinutes * 60 * 1000L;

            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!plugin.getAfkManager().isAFK(player) || player.hasPermission("evmeria.bypass.kick")) {
                    continue;
                }

                long afkDuration = plugin.getAfkManager().getAFKDuration(player);

                // Measured from when AFK began, not from the last activity.
                if (afkDuration >= kickMillis) {
                    String kickMessage = plugin.getConfigManager().getMessage("kick-message");
                    player.kick(LegacyComponentSerializer.legacyAmpersand().deserialize(kickMessage));
                }
            }
        }, 600L, 600L); // Run every 30 seconds

    }

    /**
     * Clear warning for a player
     * @param player The player
     */
    public void clearWarning(Player player) {
        warnedPlayers.remove(player.getUniqueId());
    }

    /**
     * Give back the game mode that auto-AFK took, if it took one
     * @param player The player
     */
    public void restoreGameMode(Player player) {
        // Removing means a second call does nothing; null when auto-AFK never changed the mode, as
        // with manual AFK or spectator mode off.
        GameMode former = formerGameModes.remove(player.getUniqueId());
        if (former != null) {
            player.setGameMode(former);
        }
    }
}
