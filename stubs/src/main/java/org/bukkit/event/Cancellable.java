// Stand-in for the Paper API (not the real one).
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
