/*
 * Holds the plugin's settings as typed fields read from config.yml, plus a map of chat message
 * templates, and hands them out through getters. loadConfig must run before any getter or
 * saveConfig: it writes the bundled default file if none exists, caches the Bukkit configuration
 * and records the file path. reloadConfig rereads the file from disk and overwrites every field
 * and message in place, so callers holding this object see new values without fetching it again.
 * Each value falls back to a coded default when its key is absent.
 */
package com.evmeria.config;

import com.evmeria.EvmeRia;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    
    private final EvmeRia plugin;
    /**
     * Replaced with the plugin's current configuration on every load or reload; the getters never
     * read it directly, only the fields copied from it.
     */
    private FileConfiguration config;
    /**
     * Set only in loadConfig, so saveConfig depends on loadConfig having run first; reloadConfig
     * keeps the existing path.
     */
    private File configFile;
    
    // AFK Settings
    private boolean afkEnabled;
    /**
     * Stored as the raw integer from afk.cooldown with no range check, so zero or negative values
     * pass through unchanged.
     */
    private int afkCooldown;
    /**
     * Prefix and colour strings are stored raw with their & codes; colorize turns those into real
     * colour codes.
     */
    private String afkPrefix;
    private String afkColor;
    private boolean prefixEnabled;
    
    // Auto AFK Settings
    private boolean autoAfkEnabled;
    /**
     * autoAfkTime and autoAfkWarningTime are kept exactly as configured, with no unit conversion
     * and no check of one against the other.
     */
    private int autoAfkTime;
    private boolean autoAfkWarning;
    private int autoAfkWarningTime;
    
    // Broadcast Settings
    private boolean broadcastEnabled;
    private boolean broadcastAfk;
    private boolean broadcastReturn;
    /**
     * The broadcast templates keep their %player% placeholder; nothing in this class substitutes
     * it.
     */
    private String broadcastAfkMessage;
    private String broadcastReturnMessage;
    private boolean antiSpamEnabled;
    private int antiSpamDelay;
    
    // Timer Settings
    private boolean timerEnabled;
    private String timerFormat;
    private boolean timerInName;
    private boolean timerInActionbar;
    
    // Removal Settings
    private boolean removeOnMove;
    private boolean removeOnChat;
    private boolean removeOnCommand;
    private boolean removeOnInteract;
    
    // Protection Settings
    private boolean freezeEnabled;
    private boolean invincibleEnabled;
    private boolean hideFromTab;
    private boolean spectatorMode;
    /**
     * Defaults to 0, and any integer in the file is kept without a range check.
     */
    private int kickAfterMinutes;
    private boolean disableInCombat;
    
    // Messages
    private Map<String, String> messages;
    
    public ConfigManager(EvmeRia plugin) {
        this.plugin = plugin;
        // The map is created once and only ever written to by loadMessages, so a reload overwrites
        // known keys in place and never removes any.
        this.messages = new HashMap<>();
    }
    
    public void loadConfig() {
        // saveDefaultConfig copies the bundled config.yml into the data folder only when no file
        // exists there, so an edited file is not overwritten.
        plugin.saveDefaultConfig();
        this.config = plugin.getConfig();
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
        
        // Load AFK settings
        this.afkEnabled = config.getBoolean("afk.enabled", true);
        // Each get call with a default returns that default when the path is missing; a file
        // without afk.cooldown yields 3, for example.
        this.afkCooldown = config.getInt("afk.cooldown", 3);
        this.afkPrefix = config.getString("afk.prefix", "&7[AFK]");
        this.afkColor = config.getString("afk.color", "&7");
        this.prefixEnabled = config.getBoolean("afk.prefix-enabled", true);
        
        // Load Auto AFK settings
        this.autoAfkEnabled = config.getBoolean("auto-afk.enabled", true);
        this.autoAfkTime = config.getInt("auto-afk.time", 5);
        this.autoAfkWarning = config.getBoolean("auto-afk.warning.enabled", true);
        this.autoAfkWarningTime = config.getInt("auto-afk.warning.time", 30);
        
        // Load Broadcast settings
        this.broadcastEnabled = config.getBoolean("broadcast.enabled", true);
        this.broadcastAfk = config.getBoolean("broadcast.afk", true);
        this.broadcastReturn = config.getBoolean("broadcast.return", true);
        this.broadcastAfkMessage = config.getString("broadcast.afk-message", "&7%player% is now AFK.");
        this.broadcastReturnMessage = config.getString("broadcast.return-message", "&7%player% is no longer AFK.");
        this.antiSpamEnabled = config.getBoolean("broadcast.anti-spam.enabled", true);
        this.antiSpamDelay = config.getInt("broadcast.anti-spam.delay", 5);
        
        // Load Timer settings
        this.timerEnabled = config.getBoolean("timer.enabled", true);
        // The format string is stored as given; nothing here checks it against the MM:SS default.
        this.timerFormat = config.getString("timer.format", "MM:SS");
        this.timerInName = config.getBoolean("timer.show-in-name", false);
        this.timerInActionbar = config.getBoolean("timer.show-in-actionbar", true);
        
        // Load Removal settings
        this.removeOnMove = config.getBoolean("removal.move", true);
        this.removeOnChat = config.getBoolean("removal.chat", true);
        this.removeOnCommand = config.getBoolean("removal.command", true);
        this.removeOnInteract = config.getBoolean("removal.interact", true);
        
        // Load Protection settings
        this.freezeEnabled = config.getBoolean("protection.freeze", false);
        this.invincibleEnabled = config.getBoolean("protection.invincible", false);
        this.hideFromTab = config.getBoolean("protection.hide-from-tab", false);
        this.spectatorMode = config.getBoolean("protection.spectator-mode", false);
        this.kickAfterMinutes = config.getInt("protection.kick-after-minutes", 0);
        this.disableInCombat = config.getBoolean("protection.disable-in-combat", true);
        
        // Load messages
        loadMessages();
    }
    
    /**
     * Stores each listed key with its configured text under messages, or the coded default when
     * absent. Keys outside this list are never read, so extra keys in the file do not reach
     * getMessage.
     */
    private void loadMessages() {
        messages.put("afk-toggle-on", config.getString("messages.afk-toggle-on", "&7You are now AFK."));
        messages.put("afk-toggle-off", config.getString("messages.afk-toggle-off", "&7You are no longer AFK."));
        messages.put("afk-auto-warning", config.getString("messages.afk-auto-warning", "&cYou will be marked AFK in %time% seconds!"));
        messages.put("afk-auto-activated", config.getString("messages.afk-auto-activated", "&7You have been automatically marked as AFK."));
        messages.put("no-permission", config.getString("messages.no-permission", "&cYou don't have permission to do that."));
        messages.put("cooldown", config.getString("messages.cooldown", "&cPlease wait %time% seconds before toggling AFK again."));
        messages.put("player-not-found", config.getString("messages.player-not-found", "&cPlayer not found."));
        messages.put("config-reloaded", config.getString("messages.config-reloaded", "&aConfiguration reloaded successfully."));
        messages.put("notify-enabled", config.getString("messages.notify-enabled", "&aAFK notifications enabled."));
        messages.put("notify-disabled", config.getString("messages.notify-disabled", "&cAFK notifications disabled."));
        messages.put("silent-enabled", config.getString("messages.silent-enabled", "&7Silent AFK mode enabled."));
        messages.put("silent-disabled", config.getString("messages.silent-disabled", "&7Silent AFK mode disabled."));
        messages.put("time-format", config.getString("messages.time-format", "&7%player% has been AFK for %time%."));
        messages.put("kick-message", config.getString("messages.kick-message", "&cYou were kicked for being AFK too long."));
        messages.put("combat-blocked", config.getString("messages.combat-blocked", "&cYou cannot go AFK while in combat!"));
    }
    
    /**
     * plugin.reloadConfig rereads config.yml from disk and getConfig then returns the fresh
     * object; without refreshing the cached reference, the reads below would see the old values.
     * These reads repeat loadConfig's paths and defaults, so a new setting has to be added in both
     * places.
     */
    public void reloadConfig() {
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        
        // Reload all settings
        this.afkEnabled = config.getBoolean("afk.enabled", true);
        this.afkCooldown = config.getInt("afk.cooldown", 3);
        this.afkPrefix = config.getString("afk.prefix", "&7[AFK]");
        this.afkColor = config.getString("afk.color", "&7");
        this.prefixEnabled = config.getBoolean("afk.prefix-enabled", true);
        
        this.autoAfkEnabled = config.getBoolean("auto-afk.enabled", true);
        this.autoAfkTime = config.getInt("auto-afk.time", 5);
        this.autoAfkWarning = config.getBoolean("auto-afk.warning.enabled", true);
        this.autoAfkWarningTime = config.getInt("auto-afk.warning.time", 30);
        
        this.broadcastEnabled = config.getBoolean("broadcast.enabled", true);
        this.broadcastAfk = config.getBoolean("broadcast.afk", true);
        this.broadcastReturn = config.getBoolean("broadcast.return", true);
        this.broadcastAfkMessage = config.getString("broadcast.afk-message", "&7%player% is now AFK.");
        this.broadcastReturnMessage = config.getString("broadcast.return-message", "&7%player% is no longer AFK.");
        this.antiSpamEnabled = config.getBoolean("broadcast.anti-spam.enabled", true);
        this.antiSpamDelay = config.getInt("broadcast.anti-spam.delay", 5);
        
        this.timerEnabled = config.getBoolean("timer.enabled", true);
        this.timerFormat = config.getString("timer.format", "MM:SS");
        this.timerInName = config.getBoolean("timer.show-in-name", false);
        this.timerInActionbar = config.getBoolean("timer.show-in-actionbar", true);
        
        this.removeOnMove = config.getBoolean("removal.move", true);
        this.removeOnChat = config.getBoolean("removal.chat", true);
        this.removeOnCommand = config.getBoolean("removal.command", true);
        this.removeOnInteract = config.getBoolean("removal.interact", true);
        
        this.freezeEnabled = config.getBoolean("protection.freeze", false);
        this.invincibleEnabled = config.getBoolean("protection.invincible", false);
        this.hideFromTab = config.getBoolean("protection.hide-from-tab", false);
        this.spectatorMode = config.getBoolean("protection.spectator-mode", false);
        this.kickAfterMinutes = config.getInt("protection.kick-after-minutes", 0);
        this.disableInCombat = config.getBoolean("protection.disable-in-combat", true);
        
        // Called last so the message templates also come from the freshly loaded configuration.
        loadMessages();
    }
    
    public void saveConfig() {
        try {
            // Writes the cached configuration, including any in-memory changes, back to
            // config.yml. A failed write is only logged at severe level, so callers get no error
            // signal.
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save config: " + e.getMessage());
        }
    }
    
    // Getters
    public boolean isAfkEnabled() { return afkEnabled; }
    /**
     * These getters return the values captured at the last load or reload; edits to the file take
     * effect only after reloadConfig.
     */
    public int getAfkCooldown() { return afkCooldown; }
    public String getAfkPrefix() { return afkPrefix; }
    public String getAfkColor() { return afkColor; }
    public boolean isPrefixEnabled() { return prefixEnabled; }
    
    public boolean isAutoAfkEnabled() { return autoAfkEnabled; }
    public int getAutoAfkTime() { return autoAfkTime; }
    public boolean isAutoAfkWarning() { return autoAfkWarning; }
    public int getAutoAfkWarningTime() { return autoAfkWarningTime; }
    
    public boolean isBroadcastEnabled() { return broadcastEnabled; }
    public boolean isBroadcastAfk() { return broadcastAfk; }
    public boolean isBroadcastReturn() { return broadcastReturn; }
    public String getBroadcastAfkMessage() { return broadcastAfkMessage; }
    public String getBroadcastReturnMessage() { return broadcastReturnMessage; }
    public boolean isAntiSpamEnabled() { return antiSpamEnabled; }
    public int getAntiSpamDelay() { return antiSpamDelay; }
    
    public boolean isTimerEnabled() { return timerEnabled; }
    public String getTimerFormat() { return timerFormat; }
    public boolean isTimerInName() { return timerInName; }
    public boolean isTimerInActionbar() { return timerInActionbar; }
    
    public boolean isRemoveOnMove() { return removeOnMove; }
    public boolean isRemoveOnChat() { return removeOnChat; }
    public boolean isRemoveOnCommand() { return removeOnCommand; }
    public boolean isRemoveOnInteract() { return removeOnInteract; }
    
    public boolean isFreezeEnabled() { return freezeEnabled; }
    public boolean isInvincibleEnabled() { return invincibleEnabled; }
    public boolean isHideFromTab() { return hideFromTab; }
    public boolean isSpectatorMode() { return spectatorMode; }
    public int getKickAfterMinutes() { return kickAfterMinutes; }
    public boolean isDisableInCombat() { return disableInCombat; }
    
    public String getMessage(String key) { 
        // An unknown key returns a visible red placeholder naming the key rather than null, so
        // callers can chain replace and colorize safely; getMessage("foo") yields "&cMessage not
        // found: foo".
        return messages.getOrDefault(key, "&cMessage not found: " + key); 
    }
    
    public String colorize(String message) {
        // Translates an & followed by a valid colour or format character into the section-sign
        // code Minecraft uses; an & before any other character is left as is.
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
