// Stand-in for the Paper API (not the real one): registers @EventHandler methods and calls them in
// priority order, in the order registered within one priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler settings) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, settings));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.settings().priority()));
    }

    /** A handler takes the events of its parameter's type and of its subtypes. */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            boolean cancelled = event instanceof Cancellable && event.isCancelled();
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || (cancelled && handler.settings().ignoreCancelled())) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
