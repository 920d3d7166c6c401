/*
 * Handles the /afk command and its tab completion. onCommand routes on the first argument: reload,
 * time, notify and silent, matched case-insensitively, go to their own handlers. Any other
 * argument is read as a player name when the sender may toggle others; otherwise the sender
 * toggles themselves. Each handler checks its own permission, replies with messages looked up and
 * colorized by the config manager, and changes AFK, notify or silent state only through the AFK
 * manager. Every path returns true, so Bukkit never prints the command's usage text.
 */
package com.evmeria.commands;

import com.evmeria.EvmeRia;
import com.evmeria.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AFKCommand implements CommandExecutor, TabCompleter {
    
    private final EvmeRia plugin;
    /**
     * Cached once; reloadConfig updates this same object in place, so reloaded settings and
     * messages are seen here without refetching.
     */
    private final ConfigManager config;
    
    public AFKCommand(EvmeRia plugin) {
        this.plugin = plugin;
        this.config = plugin.getConfigManager();
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Handle subcommands
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            return handleReload(sender);
        }
        
        if (args.length > 0 && args[0].equalsIgnoreCase("time")) {
            return handleTime(sender, args);
        }
        
        if (args.length > 0 && args[0].equalsIgnoreCase("notify")) {
            return handleNotify(sender);
        }
        
        if (args.length > 0 && args[0].equalsIgnoreCase("silent")) {
            return handleSilent(sender);
        }
        
        // Handle other player AFK toggle
        if (args.length > 0 && sender.hasPermission("evmeria.afk.others")) {
            return handleOtherPlayer(sender, args[0]);
        }
        
        // Handle self AFK toggle
        if (sender instanceof Player) {
            return handleSelfToggle((Player) sender);
        }
        
        // Reached only by a non-player sender, either with no arguments or with an argument it
        // lacks evmeria.afk.others for.
        sender.sendMessage(config.colorize(config.getMessage("no-permission")));
        return true;
    }
    
    private boolean handleSelfToggle(Player player) {
        if (!player.hasPermission("evmeria.afk")) {
            player.sendMessage(config.colorize(config.getMessage("no-permission")));
            return true;
        }
        
        // The cooldown is checked before any state change; the AFK manager's remaining value
        // replaces %time%, so a remaining of 2 turns the default text into "Please wait 2 seconds
        // before toggling AFK again."
        if (!plugin.getAfkManager().canToggle(player)) {
            int remaining = plugin.getAfkManager().getRemainingCooldown(player);
            String message = config.getMessage("cooldown").replace("%time%", String.valueOf(remaining));
            player.sendMessage(config.colorize(message));
            return true;
        }
        
        // State is read before toggling so the reply matches the change: a player who was AFK gets
        // afk-toggle-off.
        boolean wasAFK = plugin.getAfkManager().isAFK(player);
        plugin.getAfkManager().toggleAFK(player);
        
        String messageKey = wasAFK ? "afk-toggle-off" : "afk-toggle-on";
        player.sendMessage(config.colorize(config.getMessage(messageKey)));
        
        return true;
    }
    
    /**
     * Finds the target by name through Bukkit.getPlayer. Unlike the self toggle, it checks neither
     * evmeria.afk nor a cooldown. The reply to the sender is a fixed line rather than a configured
     * message.
     */
    private boolean handleOtherPlayer(CommandSender sender, String targetName) {
        Player target = Bukkit.getPlayer(targetName);
        if (target == null) {
            sender.sendMessage(config.colorize(config.getMessage("player-not-found")));
            return true;
        }
        
        boolean wasAFK = plugin.getAfkManager().isAFK(target);
        plugin.getAfkManager().toggleAFK(target);
        
        String status = wasAFK ? "no longer" : "now";
        sender.sendMessage(config.colorize("&7" + target.getName() + " is " + status + " AFK."));
        
        return true;
    }
    
    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("evmeria.reload")) {
            sender.sendMessage(config.colorize(config.getMessage("no-permission")));
            return true;
        }
        
        // Settings are reloaded in place on the shared config manager, so the confirmation sent
        // next already uses the reloaded message text.
        plugin.getConfigManager().reloadConfig();
        sender.sendMessage(config.colorize(config.getMessage("config-reloaded")));
        return true;
    }
    
    /**
     * Viewing another player's time needs both evmeria.time and evmeria.time.others. Viewing
     * your own needs only the first.
     */
    private boolean handleTime(CommandSender sender, String[] args) {
        if (!sender.hasPermission("evmeria.time")) {
            sender.sendMessage(config.colorize(config.getMessage("no-permission")));
            return true;
        }
        
        // With no second argument the target is the sender, who must then be a player; a console
        // gets a usage hint instead.
        Player target;
        if (args.length > 1) {
            if (!sender.hasPermission("evmeria.time.others")) {
                sender.sendMessage(config.colorize(config.getMessage("no-permission")));
                return true;
            }
            
            target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(config.colorize(config.getMessage("player-not-found")));
                return true;
            }
        } else {
            if (!(sender instanceof Player)) {
                sender.sendMessage(config.colorize("&cUsage: /afk time <player>"));
                return true;
            }
            target = (Player) sender;
        }
        
        // Only AFK players have a duration to show; others get a fixed "is not AFK" line rather
        // than a configured message.
        if (!plugin.getAfkManager().isAFK(target)) {
            sender.sendMessage(config.colorize("&7" + target.getName() + " is not AFK."));
            return true;
        }
        
        String duration = plugin.getAfkManager().getFormattedAFKDuration(target);
        // The time-format message takes %player% and %time%; %time% is filled with whatever string
        // getFormattedAFKDuration returns, and colour codes are translated only after both
        // replacements.
        String message = config.getMessage("time-format")
                .replace("%player%", target.getName())
                .replace("%time%", duration);
        sender.sendMessage(config.colorize(message));
        
        return true;
    }
    
    private boolean handleNotify(CommandSender sender) {
        if (!sender.hasPermission("evmeria.notify")) {
            sender.sendMessage(config.colorize(config.getMessage("no-permission")));
            return true;
        }
        
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // The setting is flipped first and then read back, so the reply reflects the state the
            // AFK manager actually holds.
            plugin.getAfkManager().toggleNotify(player);

            boolean enabled = plugin.getAfkManager().isNotifyEnabled(player);

            String message = enabled ? config.getMessage("notify-enabled") : config.getMessage("notify-disabled");
            player.sendMessage(config.colorize(message));
            return true;
        } else {
            sender.sendMessage(config.colorize("&cThis command can only be used by players."));
            return true;
        }
    }
    
    private boolean handleSilent(CommandSender sender) {
        if (!sender.hasPermission("evmeria.silent")) {
            sender.sendMessage(config.colorize(config.getMessage("no-permission")));
            return true;
        }
        
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Same flip-then-read order as notify, so the message matches the stored silent-mode
            // state.
            plugin.getAfkManager().toggleSilentMode(player);

            boolean enabled = plugin.getAfkManager().isSilentMode(player);

            String message = enabled ? config.getMessage("silent-enabled") : config.getMessage("silent-disabled");
            player.sendMessage(config.colorize(message));
            return true;
        } else {
            sender.sendMessage(config.colorize("&cThis command can only be used by players."));
            return true;
        }
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // An empty list, not null, comes back when nothing matches or the argument count is other
        // than one or two, so Bukkit shows no suggestions instead of its default player names.
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            List<String> subcommands = new ArrayList<>();
            
            if (sender.hasPermission("evmeria.reload")) {
                subcommands.add("reload");
            }
            
            if (sender.hasPermission("evmeria.time")) {
                subcommands.add("time");
            }
            
            if (sender.hasPermission("evmeria.notify")) {
                subcommands.add("notify");
            }
            
            if (sender.hasPermission("evmeria.silent")) {
                subcommands.add("silent");
            }
            
            // Online player names join the first-argument candidates only for senders who may
            // toggle others, matching the permission onCommand requires for that path.
            if (sender.hasPermission("evmeria.afk.others")) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    subcommands.add(player.getName());
                }
            }
            
            for (String sub : subcommands) {
                // The prefix match ignores case: typing "Re" offers "reload", and an empty first
                // argument offers every candidate.
                if (sub.toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(sub);
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("time") 
                   && sender.hasPermission("evmeria.time.others")) {
            // The second argument completes player names only after "time" and only for senders
            // allowed to view others' time.
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
                    completions.add(player.getName());
                }
            }
        }
        
        return completions;
    }
}
