package com.evmeria.manager;

import com.evmeria.EvmeRia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Holds per-player AFK state in memory, keyed by UUID. Nothing is persisted, and clearPlayer drops
 * every entry for one player.
 */
public class AFKManager {

    private final EvmeRia plugin;
    /**
     * A player is AFK exactly when an entry exists here. The value only records when the current
     * AFK stretch began.
     */
    private final Map<UUID, AFKData> afkPlayers;
    private final Map<UUID, Long> lastActivity;
    /**
     * Written on both entering and leaving AFK, so the cooldown applies to either direction.
     */
    private final Map<UUID, Long> lastToggle;
    private final Map<UUID, Boolean> notifyEnabled;
    private final Map<UUID, Boolean> silentMode;

    public AFKManager(EvmeRia plugin) {
        this.plugin = plugin;
        this.afkPlayers = new HashMap<>();
        this.lastActivity = new HashMap<>();
        this.lastToggle = new HashMap<>();
        this.notifyEnabled = new HashMap<>();
        this.silentMode = new HashMap<>();
    }

    /**
     * Check if a player is AFK
     * @param player The player to check
     * @return true if player is AFK
     */
    public boolean isAFK(Player player) {
        return afkPlayers.containsKey(player.getUniqueId());
    }

    /**
     * Set a player's AFK status
     * @param player The player
     * @param afk Whether to set AFK
     */
    public void setAFK(Player player, boolean afk) {
        setAFK(player, afk, false);
    }

    /**
     * Set a player's AFK status with silent option
     * @param player The player
     * @param afk Whether to set AFK
     * @param silent Whether to suppress broadcast
     */
    public void setAFK(Player player, boolean afk, boolean silent) {
        UUID uuid = player.getUniqueId();

        if (afk) {
            // Acts only on a real change. A repeated setAFK(true) keeps the original start time
            // and does not call applyAFKStyle again, which would otherwise capture the
            // already-styled name as the "original".
            if (!isAFK(player)) {
                afkPlayers.put(uuid, new AFKData(System.currentTimeMillis()));
                lastToggle.put(uuid, System.currentTimeMillis());

                // Apply AFK styling
                plugin.getNameManager().applyAFKStyle(player);

                // Broadcast if not silent
                if (!silent && !isSilentMode(player)) {
                    plugin.getNameManager().broadcastAFK(player, true);
                }
            }
        } else {
            if (isAFK(player)) {
                afkPlayers.remove(uuid);
                lastToggle.put(uuid, System.currentTimeMillis());

                // Remove AFK styling
                plugin.getNameManager().removeAFKStyle(player);
                plugin.getAfkTasks().restoreGameMode(player);

                // Broadcast if not silent
                if (!silent && !isSilentMode(player)) {
                    plugin.getNameManager().broadcastAFK(player, false);
                }
            }
        }
    }

    /**
     * Toggle a player's AFK status
     * @param player The player
     */
    public void toggleAFK(Player player) {
        toggleAFK(player, false);
    }

    /**
     * Toggle a player's AFK status with silent option
     * @param player The player
     * @param silent Whether to suppress broadcast
     */
    public void toggleAFK(Player player, boolean silent) {
        setAFK(player, !isAFK(player), silent);
    }

    /**
     * Get the duration a player has been AFK
     * @param player The player
     * @return Duration in milliseconds, or 0 if not AFK
     */
    public long getAFKDuration(Player player) {
        AFKData data = afkPlayers.get(player.getUniqueId());
        if (data == null) {
            return 0;
        }
        // Elapsed time since going AFK. For example, a start of 1,000,000 with now at 1,065,000
        // gives 65,000 ms.
        return System.currentTimeMillis() - data.getStartTime();
    }

    /**
     * Get the formatted AFK duration
     * @param player The player
     * @return Formatted time string (MM:SS or HH:MM:SS)
     */
    public String getFormattedAFKDuration(Player player) {
        long duration = getAFKDuration(player);
        return formatDuration(duration);
    }

    /**
     * Format duration to string
     * @param millis Duration in milliseconds
     * @return Formatted string
     */
    private String formatDuration(long millis) {
        // Integer division truncates. For example, 3,725,000 ms gives 3725 s, 62 min and 1 h.
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        String format = plugin.getConfigManager().getTimerFormat();

        // Only "HH:MM:SS", in any letter case, selects the hour form. Any other configured value
        // falls back to MM:SS.
        if (format.equalsIgnoreCase("HH:MM:SS")) {
            return String.format("%02d:%02d:%02d", hours, minutes % 60, seconds % 60);
        } else {
            // Minutes are not wrapped at 60 here. 3,725,000 ms prints "62:05", while the hour form
            // prints "01:02:05".
            return String.format("%02d:%02d", minutes, seconds % 60);
        }
    }

    /**
     * Update a player's last activity
     * @param player The player
     */
    public void updateActivity(Player player) {
        lastActivity.put(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Get a player's last activity time
     * @param player The player
     * @return Last activity timestamp
     */
    public long getLastActivity(Player player) {
        // A player with no recorded activity counts as active right now, so idle time stays 0
        // until updateActivity has run once.
        return lastActivity.getOrDefault(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Get a player's idle time in milliseconds
     * @param player The player
     * @return Idle time in milliseconds
     */
    public long getIdleTime(Player player) {
        return System.currentTimeMillis() - getLastActivity(player);
    }

    /**
     * Get a player's idle time in seconds
     * @param player The player
     * @return Idle time in seconds
     */
    public long getIdleTimeSeconds(Player player) {
        return getIdleTime(player) / 1000;
    }

    /**
     * Check if cooldown allows AFK toggle
     * @param player The player
     * @return true if can toggle
     */
    public boolean canToggle(Player player) {
        // Players with the bypass permission are never held back by the cooldown.
        if (player.hasPermission("evmeria.cooldown.bypass")) {
            return true;
        }

        Long lastToggleTime = lastToggle.get(player.getUniqueId());
        // A player who has never toggled may always toggle.
        if (lastToggleTime == null) {
            return true;
        }

        // The configured cooldown is in seconds. The 1000L makes the multiplication long. A value
        // of 0 always allows toggling.
        long cooldown = plugin.getConfigManager().getAfkCooldown() * 1000L;
        return System.currentTimeMillis() - lastToggleTime >= cooldown;
    }

    /**
     * Get remaining cooldown time in seconds
     * @param player The player
     * @return Remaining seconds, or 0 if no cooldown
     */
    public int getRemainingCooldown(Player player) {
        Long lastToggleTime = lastToggle.get(player.getUniqueId());
        if (lastToggleTime == null) {
            return 0;
        }

        long cooldown = plugin.getConfigManager().getAfkCooldown() * 1000L;
        long elapsed = System.currentTimeMillis() - lastToggleTime;
        long remaining = cooldown - elapsed;

        // Rounds up, so a refused toggle never reports 0. 2,500 ms left reports 3.
        return remaining > 0 ? (int) ((remaining + 999) / 1000) : 0;
    }

    /**
     * Check if player has AFK notifications enabled
     * @param player The player
     * @return true if notifications enabled
     */
    public boolean isNotifyEnabled(Player player) {
        // Notifications default to on until the player changes them.
        return notifyEnabled.getOrDefault(player.getUniqueId(), true);
    }

    /**
     * Set player's AFK notification preference
     * @param player The player
     * @param enabled Whether to enable notifications
     */
    public void setNotifyEnabled(Player player, boolean enabled) {
        notifyEnabled.put(player.getUniqueId(), enabled);
    }

    /**
     * Toggle player's AFK notification preference
     * @param player The player
     */
    public void toggleNotify(Player player) {
        setNotifyEnabled(player, !isNotifyEnabled(player));
    }

    /**
     * Check if player has silent mode enabled
     * @param player The player
     * @return true if silent mode is enabled
     */
    public boolean isSilentMode(Player player) {
        // Silent mode defaults to off until the player changes it.
        return silentMode.getOrDefault(player.getUniqueId(), false);
    }

    /**
     * Set player's silent mode
     * @param player The player
     * @param silent Whether to enable silent mode
     */
    public void setSilentMode(Player player, boolean silent) {
        silentMode.put(player.getUniqueId(), silent);
    }

    /**
     * Toggle player's silent mode
     * @param player The player
     */
    public void toggleSilentMode(Player player) {
        setSilentMode(player, !isSilentMode(player));
    }

    /**
     * Clear all data for a player
     * @param player The player
     */
    public void clearPlayer(Player player) {
        // Only forgets state. The display name, list name and team entry set by NameManager are
        // not touched here.
        UUID uuid = player.getUniqueId();
        afkPlayers.remove(uuid);
        lastActivity.remove(uuid);
        lastToggle.remove(uuid);
        notifyEnabled.remove(uuid);
        silentMode.remove(uuid);
    }

    /**
     * Internal class to store AFK data
     */
    private static class AFKData {
        private final long startTime;

        public AFKData(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }
    }
}
