// Stand-in for the Paper API (not the real one): sync tasks counted in ticks, run on the thread
// that calls tick(). Tasks may be handed in from any thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long due;

        private Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    /** First runs delay ticks from now (at least one), then every period ticks; period 0 runs once. */
    public synchronized int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(nextId, new Task(task, currentTick + Math.max(1, delay), period));
        return nextId++;
    }

    /** Runs the task once on the next tick. */
    public int runTask(Plugin plugin, Runnable task) {
        return scheduleSyncRepeatingTask(plugin, task, 1, 0);
    }

    public synchronized void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    /** Stand-in server only: advances one tick and runs what is due. */
    public synchronized void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (task.due > currentTick || tasks.get(entry.getKey()) != task) {
                continue;
            }
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(entry.getKey());
            }
            task.runnable.run();
        }
    }
}
