package io.github.oblerix.bloom.api.scheduler;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Plugin-agnostic scheduling abstraction.
 *
 * <p><b>Contract — the one rule that must never be broken:</b> tasks
 * scheduled on the <em>sync</em> (primary / main / server) thread are the only
 * place it is legal to touch game or world state (entities, inventories, blocks,
 * players). <em>Async</em> tasks must never do so. Bridge the two with
 * {@link #sync}, {@link #supplySync} and {@link #supplyAsync}.
 *
 * <p>Timed scheduling is expressed in ticks (50 ms) or, where an overload
 * accepts it, a {@link java.time.Duration}. A "repeating" task reschedules
 * itself automatically until it is cancelled.
 *
 * <h2>Typical use</h2>
 * <pre>{@code
 * // Async database load, then apply the result on the main thread.
 * scheduler.supplyAsync(() -> repository.load(id))
 *          .thenAccept(player -> scheduler.sync(() -> player.setData(...)));
 * }</pre>
 */
public interface BloomScheduler {

    /** @return {@code true} if the calling thread is the primary (game) thread. */
    boolean isPrimaryThread();

    /**
     * Checks that the caller is on the primary thread.
     *
     * @param action a description of the operation being checked
     */
    void ensurePrimaryThread(String action);

    /**
     * Schedules {@code task} on the primary thread as soon as possible.
     *
     * @param task the work to run on the main thread
     * @return a handle that can cancel the task before it runs
     */
    ScheduledTask sync(Runnable task);

    /**
     * Schedules {@code task} on the primary thread after a delay.
     *
     * @param task       the work to run
     * @param delayTicks ticks to wait before running
     * @return a handle that can cancel the task
     */
    ScheduledTask syncLater(Runnable task, long delayTicks);

    /**
     * Schedules {@code task} on the primary thread after a delay.
     *
     * @param task  the work to run
     * @param delay how long to wait before running
     * @return a handle that can cancel the task
     */
    ScheduledTask syncLater(Runnable task, Duration delay);

    /**
     * Schedules {@code task} to run on the primary thread repeatedly.
     *
     * <p>The first run happens after {@code delayTicks}; subsequent runs follow
     * every {@code periodTicks}. Use {@link ScheduledTask#cancel()} to stop.
     *
     * @param task        the recurring work
     * @param delayTicks  ticks before the first run
     * @param periodTicks ticks between runs
     * @return a handle that cancels the repetition
     */
    ScheduledTask syncRepeating(Consumer<ScheduledTask> task, long delayTicks, long periodTicks);

    /**
     * Repeating variant accepting {@link java.time.Duration}.
     *
     * @param task   the recurring work
     * @param delay  wait before the first run
     * @param period wait between runs
     * @return a handle that cancels the repetition
     */
    ScheduledTask syncRepeating(Consumer<ScheduledTask> task, Duration delay, Duration period);

    /**
     * Runs {@code task} on an asynchronous (worker) thread.
     *
     * <p><b>Never touch game/world state from an async task.</b> If you need to
     * update the world, hop back with {@link #sync(Runnable)}.
     *
     * @param task the work to run off the main thread
     * @return a handle that can cancel the task before it runs
     */
    ScheduledTask async(Runnable task);

    /**
     * Runs {@code task} asynchronously after a delay.
     *
     * @param task       the work to run off the main thread
     * @param delayTicks ticks to wait before running
     * @return a handle that can cancel the task
     */
    ScheduledTask asyncLater(Runnable task, long delayTicks);

    /**
     * Runs {@code task} asynchronously on a repeating schedule.
     *
     * @param task        the recurring work (off the main thread)
     * @param delayTicks  ticks before the first run
     * @param periodTicks ticks between runs
     * @return a handle that cancels the repetition
     */
    ScheduledTask asyncRepeating(Consumer<ScheduledTask> task, long delayTicks, long periodTicks);

    /**
     * Runs a supplier on the main thread and completes the returned future with
     * its result.
     *
     * @param supplier the value-producing work to run on the main thread
     * @param <T>      the result type
     * @return a future completed with the supplier's result
     */
    <T> CompletableFuture<T> supplySync(Supplier<T> supplier);

    /**
     * Runs a supplier on an asynchronous thread and completes the returned
     * future with its result. Use for heavy work that should not block the
     * main thread.
     *
     * @param supplier the value-producing work to run off the main thread
     * @param <T>      the result type
     * @return a future completed with the supplier's result
     */
    <T> CompletableFuture<T> supplyAsync(Supplier<T> supplier);

    /**
     * @return a {@link Executor} that runs work on the primary thread.
     */
    Executor mainThreadExecutor();

    /**
     * @return a {@link Executor} that runs work asynchronously.
     */
    Executor asyncExecutor();

    /**
     * @return the number of scheduled tasks that are still running or pending.
     */
    int activeTaskCount();
}
