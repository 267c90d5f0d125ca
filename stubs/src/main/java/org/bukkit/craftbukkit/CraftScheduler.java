// Stand-in test server (not the real server): runs Bloom in tests and the example.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Tasks wait for ticks: one due at a tick runs then, a sync one on the ticking thread, an async one on a
 * worker thread. A delay below one tick means the next tick.
 */
public final class CraftScheduler implements BukkitScheduler {

    private final List<Task> pending = new ArrayList<>();
    /**
     * A single worker thread, so async tasks run one at a time in order. Bukkit runs them on a
     * thread pool.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Craft Scheduler Thread");
        thread.setDaemon(true);
        return thread;
    });
    private long currentTick;

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // The plugin argument is ignored here. Bukkit rejects a disabled plugin and ties the task
        // to it.
        return schedule(task, delay, 0, false);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period, false);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0, true);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period, true);
    }

    private synchronized BukkitTask schedule(Runnable body, long delay, long period, boolean async) {
        Task task = new Task(body, currentTick + Math.max(delay, 1), period, async);
        pending.add(task);
        return task;
    }

    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            pending.removeIf(task -> task.cancelled);
            for (Task task : pending) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                    task.nextRun = currentTick + task.period;
                }
            }
            // A timer with a period of 0 runs once and is dropped here, whereas Bukkit treats a
            // period of 0 as one tick.
            pending.removeIf(task -> due.contains(task) && task.period <= 0);
        }
        for (Task task : due) {
            if (task.async) {
                worker.execute(task);
            } else {
                task.run();
            }
        }
    }

    private static final class Task implements BukkitTask, Runnable {
        private final Runnable body;
        private final long period;
        private final boolean async;
        private long nextRun;
        private volatile boolean cancelled;

        Task(Runnable body, long nextRun, long period, boolean async) {
            this.body = body;
            this.nextRun = nextRun;
            this.period = period;
            this.async = async;
        }

        @Override
        public void run() {
            if (!cancelled) {
                body.run();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
