// Stand-in server (not a real game server): loads one plug-in jar as a server does, runs 20 ticks a
// second, and takes console lines that play several players. Everything a player receives is
// printed as "[Name] text" with its colour codes visible.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plug-in from a jar or classes folder by reading plugin.yml, recording its commands and
 * permission defaults, and building its main class; it then enables the plug-in and drives play
 * from console lines. main reads standard input on a daemon thread into a queue, and the main
 * thread runs every queued line before each tick, sleeping 50 ms between ticks. An error in a line
 * is printed and the loop goes on; end of input queues "stop", which disables the plug-in and ends
 * the loop. Player lines fire their events through the plugin manager, and a move, damage or chat
 * is applied only when no handler cancelled it. Players are kept by lower-cased name across quit
 * and join, so op and permission settings carry over. "wait" runs seconds × 20 ticks, so "wait
 * 1.5" runs 30.
 */
public class StandInServer {

    private final Server server;
    private final File folder;
    /** Every player seen, online or not, so a player keeps its state between sessions. */
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            server.print("[Console] " + message.replace('\u00a7', '&'));
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.server = new Server(out);
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: java -jar paper-standin-server.jar PLUGIN.jar [SERVER_FOLDER]");
            System.exit(2);
        }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        System.setErr(System.out);
        StandInServer standIn = new StandInServer(new File(args.length > 1 ? args[1] : "run"), System.out);
        standIn.load(new File(args[0]));
        standIn.enable();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                try {
                    if (!standIn.line(line)) {
                        return;
                    }
                } catch (RuntimeException e) {
                    System.out.println("Error in '" + line + "': " + e);
                }
            }
            standIn.tick();
            Thread.sleep(50);
        }
    }

    /** Reads plugin.yml from the jar (or classes folder), declares its commands and permissions. */
    @SuppressWarnings("unchecked")
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, settings) ->
                commands.put(command, new PluginCommand(command, String.valueOf(settings.getOrDefault("usage", "/<command>")))));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((node, settings) ->
                server.setPermissionDefault(node, String.valueOf(settings.getOrDefault("default", "op"))));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(folder, "plugins/" + name), loader, commands);
    }

    public void enable() {
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    public void tick() {
        server.getScheduler().tick();
    }

    /** Runs one console line; false once the server stops. */
    public boolean line(String line) throws InterruptedException {
        if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
            return true;
        }
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "stop" -> {
                disable();
                server.print("Server stopped");
                return false;
            }
            case "join" -> {
                if (server.getPlayer(words[1]) == null) {
                    server.join(player(words[1]));
                }
            }
            case "quit" -> server.quit(online(words[1]));
            case "op" -> player(words[1]).setOp(true);
            case "perm" -> player(words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
            case "chat" -> chat(online(words[1]), line.trim().split(" +", 3)[2]);
            case "tab" -> {
                String[] parts = line.split(" +", 3)[2].substring(1).split(" ", -1);
                String[] args = parts.length > 1 ? Arrays.copyOfRange(parts, 1, parts.length) : new String[] {""};
                PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
                server.print("[tab] " + (command == null ? "" : String.join(", ", command.tabComplete(online(words[1]), parts[0], args))));
            }
            case "move" -> {
                Player player = online(words[1]);
                if (!call(new PlayerMoveEvent(player)).isCancelled()) {
                    player.moveTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                }
            }
            case "interact" -> call(new PlayerInteractEvent(online(words[1])));
            case "damage" -> {
                Player player = online(words[1]);
                Entity attacker = words.length < 4 ? null : Objects.requireNonNullElseGet(server.getPlayer(words[3]), Entity::new);
                if (!call(attacker == null ? new EntityDamageEvent(player) : new EntityDamageByEntityEvent(attacker, player)).isCancelled()) {
                    player.damage(Double.parseDouble(words[2]));
                }
            }
            case "info" -> server.print("[info] " + player(words[1]).info());
            case "wait" -> {
                for (long ticks = Math.round(Double.parseDouble(words[1]) * 20); ticks > 0; ticks--) {
                    tick();
                    Thread.sleep(50);
                }
            }
            case "" -> { }
            default -> server.print("Unknown console line: " + line);
        }
        return true;
    }

    private Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new Player(server, name));
    }

    private Player online(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** A line starting with "/" is the player's command; chat is fired off the main thread. */
    private void chat(Player player, String text) throws InterruptedException {
        if (text.startsWith("/")) {
            if (!call(new PlayerCommandPreprocessEvent(player, text)).isCancelled()) {
                dispatch(player, text.substring(1));
            }
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
        Thread chatThread = new Thread(() -> call(event));
        chatThread.start();
        chatThread.join();
        if (!event.isCancelled()) {
            server.getOnlinePlayers().forEach(other -> other.sendMessage("<" + player.getName() + "> " + text));
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }
}
