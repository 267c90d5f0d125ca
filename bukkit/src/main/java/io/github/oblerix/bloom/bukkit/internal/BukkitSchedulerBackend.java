/*
 * Adapts the common SchedulerBackend contract onto the Bukkit scheduler for one plugin. Each
 * schedule call picks a one-shot or repeating Bukkit task, on the main thread or async, and wraps
 * the resulting BukkitTask in a Handle whose cancel forwards to that task.
 */
package io.github.oblerix.bloom.bukkit.internal;

import io.github.oblerix.bloom.common.scheduler.SchedulerBackend;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Scheduler backend that delegates to the Bukkit scheduler. */
public final class BukkitSchedulerBackend implements SchedulerBackend {

    private final Plugin plugin;
    private final Server server;

    public BukkitSchedulerBackend(Plugin plugin) {
        this.plugin = plugin;
        // Read once here, so isPrimaryThread and both schedule methods reuse the same server
        // instead of asking the plugin each time.
        this.server = plugin.getServer();
    }

    @Override
    public boolean isPrimaryThread() {
        return server.isPrimaryThread();
    }

    @Override
    public Handle scheduleSync(final Runnable task, long delayTicks, long periodTicks) {
        BukkitScheduler scheduler = server.getScheduler();
        // A period of zero or less means run once after the delay: periodTicks 0 with delayTicks
        // 20 becomes runTaskLater(plugin, task, 20), while periodTicks 20 repeats the task every
        // 20 ticks.
        BukkitTask bukkitTask = periodTicks > 0
                ? scheduler.runTaskTimer(plugin, task, delayTicks, periodTicks)
                : scheduler.runTaskLater(plugin, task, delayTicks);
        return handle(bukkitTask);
    }

    @Override
    public Handle scheduleAsync(final Runnable task, long delayTicks, long periodTicks) {
        BukkitScheduler scheduler = server.getScheduler();
        BukkitTask bukkitTask = periodTicks > 0
                ? scheduler.runTaskTimerAsynchronously(plugin, task, delayTicks, periodTicks)
                : scheduler.runTaskLaterAsynchronously(plugin, task, delayTicks);
        return handle(bukkitTask);
    }

    /**
     * The Handle keeps only the task reference, so cancel works the same way for one-shot and
     * repeating tasks.
     */
    private static Handle handle(final BukkitTask task) {
        return new Handle() {
            @Override
            public void cancel() {
                task.cancel();
            }
        };
    }
}
