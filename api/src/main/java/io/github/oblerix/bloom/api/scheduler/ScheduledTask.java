package io.github.oblerix.bloom.api.scheduler;

import io.github.oblerix.bloom.api.lifecycle.Terminable;

/**
 * A handle to a task registered with a {@link BloomScheduler}.
 *
 * <p>Cancel it to stop a pending or repeating task. The handle itself is
 * {@link Terminable}; closing it cancels the task.
 *
 * @see BloomScheduler
 */
public interface ScheduledTask extends Terminable {

    /**
     * Cancels the task.
     */
    void cancel();

    /**
     * @return {@code true} once the task has been cancelled.
     */
    boolean isCancelled();

    /**
     * @return {@code true} if the task has completed.
     */
    boolean isDone();

    /**
     * @return {@code true} if the task runs on an asynchronous (non-main)
     * thread.
     */
    boolean isAsync();

    /**
     * @return {@code true} if the task is rescheduled repeatedly.
     */
    boolean isRepeating();

    /**
     * Cancels the task, satisfying {@link Terminable}.
     */
    @Override
    default void close() {
        // Closing always goes through cancel(), so a task handed to an owner as a Terminable is
        // stopped when the owner closes it. Closing again simply calls cancel() again.
        cancel();
    }

    /**
     * @return {@code true} once the task is cancelled or done.
     */
    @Override
    default boolean isClosed() {
        // A task counts as closed whichever way it ended. A one-shot task that has finished
        // reports closed without ever being cancelled.
        return isCancelled() || isDone();
    }
}
