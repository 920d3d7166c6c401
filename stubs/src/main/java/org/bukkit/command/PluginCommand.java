// Stand-in for the Paper API (not the real one): a command declared in plugin.yml.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** The usage from plugin.yml is sent when there is no executor or it returns false. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }

    /** Completion falls back to the executor when that is a TabCompleter. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        if (executor instanceof TabCompleter completer) {
            return completer.onTabComplete(sender, this, alias, args);
        }
        return List.of();
    }
}
