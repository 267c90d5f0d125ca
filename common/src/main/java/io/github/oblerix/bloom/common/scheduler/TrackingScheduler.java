/*
 * Wraps a loader-supplied backend so that each sync or async task it schedules is kept in a
 * concurrent set until it finishes or is cancelled, which lets close() cancel all outstanding work
 * at once. Every public scheduling method checks its arguments, turns a plain Runnable into a
 * Consumer of the task handle where needed, and goes through submit, which creates a Task, adds it
 * to the set, hands it to the backend and attaches the returned handle. The Task is itself the
 * Runnable the backend invokes; it skips its body once cancelled or done, and a one-shot task
 * removes itself from the set after running. supply builds a CompletableFuture on top of a
 * one-shot task and fails it if the task is cancelled before running. The volatile closed flag is
 * checked both before and after a task is registered.
 */
package io.github.oblerix.bloom.common.scheduler;

import io.github.oblerix.bloom.api.lifecycle.Terminable;
import io.github.oblerix.bloom.api.scheduler.BloomScheduler;
import io.github.oblerix.bloom.api.scheduler.ScheduledTask;
import io.github.oblerix.bloom.api.scheduler.Ticks;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The default {@link BloomScheduler}: backend-neutral scheduling that tracks every task it
 * creates so the owner can cancel them all when it is disabled.
 */
public final class TrackingScheduler implements BloomScheduler, Terminable {

    private final SchedulerBackend backend;
    private final Logger logger;
    private final String ownerName;
    /**
     * Holds queued and repeating tasks. A one-shot task leaves after it runs, any task leaves when
     * cancelled, and close() empties it; its size is what activeTaskCount reports.
     */
    private final Set<Task> active = ConcurrentHashMap.newKeySet();
    /**
     * Each executor sends execute(r) through sync or async, so continuations run as tracked tasks
     * and are refused with IllegalStateException once the scheduler has closed.
     */
    private final Executor mainExecutor = this::sync;
    private final Executor asyncExecutor = this::async;
    /**
     * Volatile so that submit on any thread sees close() without taking a lock.
     */
    private volatile boolean closed;

    public TrackingScheduler(SchedulerBackend backend, Logger logger, String ownerName) {
        this.backend = Objects.requireNonNull(backend, "backend");
        this.logger = Objects.requireNonNull(logger, "logger");
        this.ownerName = Objects.requireNonNull(ownerName, "ownerName");
    }

    @Override
    public boolean isPrimaryThread() {
        return backend.isPrimaryThread();
    }

    @Override
    public void ensurePrimaryThread(String operation) {
        if (!backend.isPrimaryThread()) {
            throw new IllegalStateException(operation + " must be called from the main server thread,"
                    + " but was called from thread '" + Thread.currentThread().getName() + "'."
                    + " Switch threads with scheduler().sync(...) or"
                    + " future.thenAcceptAsync(..., scheduler().mainThreadExecutor()).");
        }
    }

    @Override
    public ScheduledTask sync(Runnable task) {
        // A period of -1 marks a one-shot task: submit treats any period of 0 or less as
        // non-repeating, and passes the value to the backend unchanged.
        return submit(false, wrap(task), 0L, -1L);
    }

    @Override
    public ScheduledTask syncLater(Runnable task, long delayTicks) {
        return submit(false, wrap(task), checkDelay(delayTicks), -1L);
    }

    @Override
    public ScheduledTask syncLater(Runnable task, Duration delay) {
        return syncLater(task, Ticks.from(delay));
    }

    @Override
    public ScheduledTask syncRepeating(Consumer<ScheduledTask> task, long delayTicks, long periodTicks) {
        return submit(false, Objects.requireNonNull(task, "task"),
                checkDelay(delayTicks), checkPeriod(periodTicks));
    }

    @Override
    public ScheduledTask syncRepeating(Consumer<ScheduledTask> task, Duration delay, Duration period) {
        // The period is raised to at least 1, so a sub-tick Duration becomes a one-tick period
        // instead of failing checkPeriod; the delay gets no such clamp and still goes through
        // checkDelay.
        return syncRepeating(task, Ticks.from(delay), Math.max(1L, Ticks.from(period)));
    }

    @Override
    public ScheduledTask async(Runnable task) {
        return submit(true, wrap(task), 0L, -1L);
    }

    @Override
    public ScheduledTask asyncLater(Runnable task, long delayTicks) {
        return submit(true, wrap(task), checkDelay(delayTicks), -1L);
    }

    @Override
    public ScheduledTask asyncRepeating(Consumer<ScheduledTask> task, long delayTicks, long periodTicks) {
        return submit(true, Objects.requireNonNull(task, "task"),
                checkDelay(delayTicks), checkPeriod(periodTicks));
    }

    @Override
    public <T> CompletableFuture<T> supplySync(Supplier<T> supplier) {
        return supply(false, supplier);
    }

    @Override
    public <T> CompletableFuture<T> supplyAsync(Supplier<T> supplier) {
        return supply(true, supplier);
    }

    private <T> CompletableFuture<T> supply(boolean async, Supplier<T> supplier) {
        Objects.requireNonNull(supplier, "supplier");
        CompletableFuture<T> future = new CompletableFuture<>();
        // The body ignores the task handle. Because it catches everything itself, a failing
        // supplier completes the future exceptionally and Task.run never logs it.
        Task task = submit(async, handle -> {
            try {
                future.complete(supplier.get());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        }, 0L, -1L);
        // Cancelling the task must complete the future too, or awaiters hang forever after a
        // shutdown.
        task.onCancel = () -> future.completeExceptionally(new CancellationException("Task was"
                + " cancelled before it ran (scheduler for " + ownerName + " shut down)."));
        // A submit that raced with close(): the task was cancelled before the hook was set,
        // so cancel() could not have fired it. Run it here instead.
        if (task.isCancelled()) {
            task.onCancel.run();
        }
        return future;
    }

    @Override
    public Executor mainThreadExecutor() {
        return mainExecutor;
    }

    @Override
    public Executor asyncExecutor() {
        return asyncExecutor;
    }

    @Override
    public int activeTaskCount() {
        return active.size();
    }

    @Override
    public void close() {
        // The flag is set before the snapshot, so a submit that registers after the snapshot sees
        // closed on its second check and cancels its own task.
        this.closed = true;
        // The loop iterates over a copy because each cancel() removes its task from active.
        List<Task> snapshot = new ArrayList<>(this.active);
        for (Task task : snapshot) {
            task.cancel();
        }
        this.active.clear();
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }

    /**
     * Creates a task, registers it for shutdown, attaches its backend handle, and cancels it
     * immediately if the scheduler closed while it was being created — so a submission racing
     * with {@link #close()} can never outlive its owner.
     */
    private Task submit(boolean async, Consumer<ScheduledTask> body, long delay, long period) {
        // This first check refuses work after close; the second check below covers a close() that
        // lands between registration and the backend call.
        if (this.closed) {
            throw new IllegalStateException("Cannot schedule a task: the Bloom scheduler for "
                    + this.ownerName + " has shut down.");
        }
        Task task = new Task(async, period > 0L, body);
        // The task is registered before the backend sees it, so close() can find it even if the
        // backend runs or queues it at once.
        this.active.add(task);
        SchedulerBackend.Handle handle = async
                ? backend.scheduleAsync(task, delay, period)
                : backend.scheduleSync(task, delay, period);
        // attach stores the handle, and if cancel() already ran it cancels the freshly queued
        // backend work too.
        task.attach(handle);
        if (this.closed) {
            task.cancel();
        }
        return task;
    }

    private static Consumer<ScheduledTask> wrap(Runnable runnable) {
        Objects.requireNonNull(runnable, "task");
        // The adapter ignores the task handle that the backend passes to the body.
        return handle -> runnable.run();
    }

    private static long checkDelay(long delayTicks) {
        // Zero is allowed and means no delay, while negatives are rejected; checkPeriod is
        // stricter, so a period of 0 throws.
        if (delayTicks < 0L) {
            throw new IllegalArgumentException("Delay must be >= 0 ticks, got " + delayTicks);
        }
        return delayTicks;
    }

    private static long checkPeriod(long periodTicks) {
        if (periodTicks < 1L) {
            throw new IllegalArgumentException("Period must be >= 1 tick, got " + periodTicks);
        }
        return periodTicks;
    }

    /** Handle and owner of one scheduled unit of work. */
    private final class Task implements ScheduledTask, Runnable {
        private final boolean async;
        private final boolean repeating;
        private final Consumer<ScheduledTask> body;
        /**
         * Guarded by the Task's monitor. It is null until attach runs after the backend call, so
         * cancel() may find no handle yet.
         */
        private SchedulerBackend.Handle handle;
        private volatile boolean cancelled;
        private volatile boolean done;
        /** Set only by the scheduler itself (e.g. to fail a backing future), never by user code. */
        volatile Runnable onCancel;

        Task(boolean async, boolean repeating, Consumer<ScheduledTask> body) {
            this.async = async;
            this.repeating = repeating;
            this.body = body;
        }

        void attach(SchedulerBackend.Handle backendHandle) {
            final boolean cancelNow;
            synchronized (this) {
                this.handle = backendHandle;
                cancelNow = this.cancelled;
            }
            // cancel() ran before the backend handle existed; cancel the freshly queued work too
            if (cancelNow) {
                backendHandle.cancel();
            }
        }

        @Override
        public void run() {
            // Returns early for a cancelled task or a one-shot task that already ran, even if the
            // backend still fires it.
            if (this.cancelled || this.done) {
                return;
            }
            try {
                this.body.accept(this);
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Uncaught exception in "
                        + (this.async ? "async" : "sync") + (this.repeating ? " repeating" : "")
                        + " task owned by " + ownerName, t);
            } finally {
                // A repeating task stays registered across runs and leaves only through cancel();
                // a one-shot task is marked done even if its body threw.
                if (!this.repeating) {
                    this.done = true;
                    active.remove(this);
                }
            }
        }

        @Override
        public void cancel() {
            final SchedulerBackend.Handle toCancel;
            synchronized (this) {
                // A second cancel, or a cancel after a one-shot task finished, returns here
                // without touching the backend or running onCancel again.
                if (this.cancelled || this.done) {
                    return;
                }
                this.cancelled = true;
                toCancel = this.handle;
            }
            // Removal, the backend cancel and the callback all run outside the lock.
            active.remove(this);
            if (toCancel != null) {
                toCancel.cancel();
            }
            // Scheduler-internal notification, run outside the synchronized block.
            Runnable callback = this.onCancel;
            if (callback != null) {
                callback.run();
            }
        }

        @Override
        public boolean isCancelled() {
            return this.cancelled;
        }

        @Override
        public boolean isDone() {
            return this.done;
        }

        @Override
        public boolean isAsync() {
            return this.async;
        }

        @Override
        public boolean isRepeating() {
            return this.repeating;
        }
    }
}
