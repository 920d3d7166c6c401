// Stand-in for the Paper API (not the real one). Fired off the main thread.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {

    public AsyncPlayerChatEvent(Player player) {
        super(player);
    }
}
