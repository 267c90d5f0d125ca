package io.github.oblerix.bloom.common.scheduler;

/**
 * A loader's hook onto its own scheduler: which thread is "main", and how to queue a task on
 * either the main thread or an asynchronous worker.
 */
public interface SchedulerBackend {

    /** Whether the caller is currently on the primary server/game thread. */
    boolean isPrimaryThread();

    /** Queues {@code task} on the primary thread. */
    Handle scheduleSync(Runnable task, long delayTicks, long periodTicks);

    /** Queues {@code task} on an asynchronous worker thread. */
    Handle scheduleAsync(Runnable task, long delayTicks, long periodTicks);

    /** Allows cancelling a queued task. */
    interface Handle {
        /**
         * TrackingScheduler calls this at most once per task, possibly right after scheduling and
         * from whichever thread cancels.
         */
        void cancel();
    }
}
