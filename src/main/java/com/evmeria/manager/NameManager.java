package com.evmeria.manager;

import com.evmeria.EvmeRia;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Saves each player's pre-AFK names so they can be restored, and adds AFK players to a gray team
 * on the server's main scoreboard.
 */
public class NameManager {

    private final EvmeRia plugin;
    private final Map<UUID, Component> originalDisplayNames;
    private final Map<UUID, Component> originalPlayerListNames;
    private final Map<UUID, NamedTextColor> originalColors;
    private Scoreboard scoreboard;
    private Team afkTeam;

    public NameManager(EvmeRia plugin) {
        this.plugin = plugin;
        this.originalDisplayNames = new HashMap<>();
        this.originalPlayerListNames = new HashMap<>();
        this.originalColors = new HashMap<>();
        initScoreboard();
    }

    /**
     * Initialize the scoreboard team for AFK players
     */
    private void initScoreboard() {
        // The main scoreboard is shared server-wide. An existing team with this name is reused,
        // because registerNewTeam rejects a name that is already registered.
        scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        afkTeam = scoreboard.getTeam("evmeria_afk");

        if (afkTeam == null) {
            afkTeam = scoreboard.registerNewTeam("evmeria_afk");
        }

        // Reapplied on every construction, so the team colour is always gray even if it was
        // changed elsewhere.
        afkTeam.color(NamedTextColor.GRAY);
    }

    /**
     * Apply AFK styling to a player
     * @param player The player
     */
    public void applyAFKStyle(Player player) {
        UUID uuid = player.getUniqueId();

        // Store original values
        originalDisplayNames.put(uuid, player.displayName());
        originalPlayerListNames.put(uuid, player.playerListName());

        // Apply new name
        String prefix = plugin.getConfigManager().getAfkPrefix();
        boolean prefixEnabled = plugin.getConfigManager().isPrefixEnabled();

        // Parse prefix color
        Component afkPrefix = LegacyComponentSerializer.legacyAmpersand().deserialize(prefix);

        // Build the new display name
        Component originalName = player.displayName();

        if (prefixEnabled) {
            Component newDisplayName = Component.empty()
                    .append(afkPrefix)
                    .append(Component.space())
                    .append(originalName);

            player.displayName(newDisplayName);
        }

        // For player list (TAB), we can use gray color
        Component playerListName = Component.text()
                .color(NamedTextColor.GRAY)
                .append(originalName)
                .build();

        player.playerListName(playerListName);

        // Add to AFK team for scoreboard styling
        afkTeam.addEntry(player.getName());

        // If hide-from-tab is enabled, take the player off every online player's tab list
        if (plugin.getConfigManager().isHideFromTab()) {
            for (Player viewer : Bukkit.getOnlinePlayers()) {
                viewer.unlistPlayer(player);
            }
        }
    }

    /**
     * Remove AFK styling from a player
     * @param player The player
     */
    public void removeAFKStyle(Player player) {
        UUID uuid = player.getUniqueId();

        // Restore original display name
        Component originalDisplayName = originalDisplayNames.remove(uuid);
        // Null when no style was applied for this player, so the current name is kept.
        if (originalDisplayName != null) {
            player.displayName(originalDisplayName);
        }

        // Restore original player list name
        Component originalPlayerListName = originalPlayerListNames.remove(uuid);
        if (originalPlayerListName != null) {
            player.playerListName(originalPlayerListName);
        }

        // Remove from AFK team
        afkTeam.removeEntry(player.getName());

        // Put the player back on the tab lists that hide-from-tab took them off
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            viewer.listPlayer(player);
        }
    }

    /**
     * Update the timer display in player name
     * @param player The player
     */
    public void updateTimerDisplay(Player player) {
        if (!plugin.getConfigManager().isTimerInName()) {
            return;
        }

        if (!plugin.getAfkManager().isAFK(player)) {
            return;
        }

        String duration = plugin.getAfkManager().getFormattedAFKDuration(player);
        String prefix = plugin.getConfigManager().getAfkPrefix();
        boolean prefixEnabled = plugin.getConfigManager().isPrefixEnabled();

        // Builds from the stored original, so the timer text does not pile up each second. Falls
        // back to the current name if nothing was stored.
        Component originalName = originalDisplayNames.getOrDefault(player.getUniqueId(), player.displayName());
        Component afkPrefix = LegacyComponentSerializer.legacyAmpersand().deserialize(prefix);

        Component newDisplayName;

        if (prefixEnabled) {
            newDisplayName = Component.empty()
                    .append(afkPrefix)
                    .append(Component.space())
                    .append(originalName)
                    .append(Component.space())
                    .append(Component.text(duration, NamedTextColor.GRAY));
        } else {
            newDisplayName = Component.empty()
                    .append(originalName)
                    .append(Component.space())
                    .append(Component.text(duration, NamedTextColor.GRAY));
        }

        player.displayName(newDisplayName);
    }

    /**
     * Broadcast AFK status to players who have notifications enabled
     * @param player The player who went AFK/returned
     * @param goingAFK true if going AFK, false if returning
     */
    public void broadcastAFK(Player player, boolean goingAFK) {
        // A global switch that overrides every player's notification preference.
        if (!plugin.getConfigManager().isBroadcastEnabled()) {
            return;
        }

        String message = goingAFK ? plugin.getConfigManager().getBroadcastAfkMessage() : plugin.getConfigManager().getBroadcastReturnMessage();

        // Replace placeholder
        message = message.replace("%player%", player.getName());

        // Parse color codes
        Component component = LegacyComponentSerializer.legacyAmpersand().deserialize(message);

        // Send to all online players who have notifications enabled
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // Checked per recipient. The AFK player is included, subject to their own setting.
            if (plugin.getAfkManager().isNotifyEnabled(onlinePlayer)) {
                onlinePlayer.sendMessage(component);
            }
        }
    }

    /**
     * Restore the original names of all online AFK players
     */
    public void restoreAllPlayers() {
        // Restores names only. The players stay AFK in AFKManager.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (plugin.getAfkManager().isAFK(player)) {
                removeAFKStyle(player);
            }
        }
    }
}
