// Stand-in for the Paper API (not the real one): what a task or a listener is registered for.
package org.bukkit.plugin;

public interface Plugin {
}
