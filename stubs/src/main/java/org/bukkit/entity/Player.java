// Stand-in for the Paper API (not the real one): a player of the stand-in server. What it receives
// is printed as "[Name] text".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Team;

public class Player extends Entity implements CommandSender {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op;
    private Component displayName;
    private Component playerListName;
    private final Set<String> unlisted = new TreeSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private double x;
    private double y = 64;
    private double z;
    private double health = 20;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.displayName = Component.text(name);
        this.playerListName = displayName;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** A grant made here wins over the node's default in plugin.yml. */
    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    /** Granted, else the node's default; a node that plugin.yml does not declare is op-only. */
    @Override
    public boolean hasPermission(String node) {
        Boolean granted = permissions.get(node);
        if (granted != null) {
            return granted;
        }
        String fallback = server.getPermissionDefault(node);
        if (fallback == null || fallback.equals("op")) {
            return op;
        }
        return fallback.equals("not op") ? !op : fallback.equals("true");
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message.replace('\u00a7', '&'));
    }

    public void sendMessage(Component message) {
        server.print("[" + name + "] " + Server.visible(message));
    }

    public void sendActionBar(Component message) {
        server.print("[" + name + "] (action bar) " + Server.visible(message));
    }

    /** The kick ends in a quit. */
    public void kick(Component reason) {
        server.print("[" + name + "] (kicked) " + Server.visible(reason));
        server.quit(this);
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public Component playerListName() {
        return playerListName;
    }

    public void playerListName(Component playerListName) {
        this.playerListName = playerListName;
    }

    /** Puts the other player back on this player's tab list; false if they were on it. */
    public boolean listPlayer(Player other) {
        return unlisted.remove(other.getName());
    }

    /** Takes the other player off this player's tab list; false if they were off it. */
    public boolean unlistPlayer(Player other) {
        return unlisted.add(other.getName());
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public void moveTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
    }

    /** The stand-in console's info line. */
    public String info() {
        Team team = server.getScoreboardManager().getMainScoreboard().getEntryTeam(name);
        return name + " display=" + Server.visible(displayName) + " list=" + Server.visible(playerListName)
                + " mode=" + gameMode + " team=" + (team == null ? "none" : team.getName() + "(" + team.color() + ")")
                + " pos=" + x + " " + y + " " + z + " health=" + health + " unlisted=" + unlisted;
    }
}
