// Stand-in for the Paper API (not the real one). The cancelled flag counts only for an event that
// implements Cancellable.
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
