// Stand-in for the Paper API (not the real one): the server's online players, permission defaults,
// events, scheduler and scoreboard. Everything a player receives is printed to one output.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {

    private final PrintStream out;
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public Player getPlayer(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    /** A copy, so a player may be kicked while the caller walks through it. */
    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public synchronized void print(String line) {
        out.println(line);
    }

    /** Colour codes stay visible, written with '&'. */
    public static String visible(Component text) {
        return LegacyComponentSerializer.legacyAmpersand().serialize(text);
    }

    /** The default from plugin.yml: true, false, op or not op; null when the node is not declared. */
    public void setPermissionDefault(String node, String value) {
        permissionDefaults.put(node, value);
    }

    public String getPermissionDefault(String node) {
        return permissionDefaults.get(node);
    }

    public void join(Player player) {
        online.put(player.getName().toLowerCase(Locale.ROOT), player);
        print(player.getName() + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getName().toLowerCase(Locale.ROOT));
        print(player.getName() + " left the game");
    }
}
