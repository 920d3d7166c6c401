/*
 * Plugin entry point that builds the shared settings, AFK and name managers and the task runner,
 * wires the /afk command and two event listeners to them, and tears them down on shutdown. Other
 * classes reach these objects through this instance's getters or the static instance. Settings
 * must be loaded before anything that reads them in its constructor, which is why the config
 * manager comes first.
 */
package com.evmeria;

import com.evmeria.commands.AFKCommand;
import com.evmeria.config.ConfigManager;
import com.evmeria.listeners.AFKListener;
import com.evmeria.listeners.PlayerActivityListener;
import com.evmeria.manager.AFKManager;
import com.evmeria.manager.NameManager;
import com.evmeria.tasks.AFKTasks;

import org.bukkit.plugin.java.JavaPlugin;

public class EvmeRia extends JavaPlugin {
    
    /**
     * Set at the very start of onEnable, so getInstance returns null before the plugin has been
     * enabled.
     */
    private static EvmeRia instance;
    private ConfigManager configManager;
    private AFKManager afkManager;
    private NameManager nameManager;
    private AFKTasks afkTasks;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // Initialize managers
        this.configManager = new ConfigManager(this);
        // Loading here, before the other managers, the command handler and the listeners are
        // built, means their constructors already see populated settings; AFKCommand's
        // constructor, for one, caches this config manager.
        this.configManager.loadConfig();
        this.afkManager = new AFKManager(this);
        this.nameManager = new NameManager(this);
        this.afkTasks = new AFKTasks(this);
        
        // Register commands
        getCommand("afk").setExecutor(new AFKCommand(this));
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new AFKListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerActivityListener(this), this);
        
        // Start tasks
        this.afkTasks.start();
        
        getLogger().info("EvmeRia has been enabled!");
    }
    
    @Override
    public void onDisable() {
        // Stop tasks
        if (afkTasks != null) {
            // Each field is null-checked because onDisable can run after an onEnable that stopped
            // partway. Tasks are stopped before players are restored.
            afkTasks.stop();
        }
        
        // Restore all players
        if (nameManager != null) {
            nameManager.restoreAllPlayers();
        }
        
        getLogger().info("EvmeRia has been disabled!");
    }
    
    public static EvmeRia getInstance() {
        return instance;
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public AFKManager getAfkManager() {
        return afkManager;
    }
    
    public NameManager getNameManager() {
        return nameManager;
    }
    
    public AFKTasks getAfkTasks() {
        return afkTasks;
    }
}
