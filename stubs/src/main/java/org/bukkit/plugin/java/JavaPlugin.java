// Stand-in for the Paper API (not the real one): a plug-in's main class, set up by the stand-in
// server's loader from plugin.yml before onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private File dataFolder;
    private URLClassLoader classLoader;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /** Called by the stand-in server's loader. */
    public final void init(Server server, String name, File dataFolder, URLClassLoader classLoader,
            Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
        this.logger = Logger.getLogger(name);
        this.commands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the jar's config.yml into the data folder, only when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream in = classLoader.findResource("config.yml").openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads the data folder's config.yml into a new FileConfiguration. */
    public void reloadConfig() {
        config = FileConfiguration.load(new File(dataFolder, "config.yml"));
    }
}
