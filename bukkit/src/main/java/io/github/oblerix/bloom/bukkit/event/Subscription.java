package io.github.oblerix.bloom.bukkit.event;

import io.github.oblerix.bloom.api.lifecycle.Terminable;

/**
 * One active event subscription. Returned by {@link Events#subscribe} and friends.
 *
 * <p>Lifecycle-wise this is a {@link Terminable}: {@link #close()} unsubscribes.
 */
public interface Subscription extends Terminable {

    /** Stops delivering events to the handler. Safe to call more than once. */
    void unsubscribe();

    /** {@code true} until {@link #unsubscribe()} is called. */
    boolean isActive();

    /** How many times this subscription counted a matching event. */
    long handledCount();

    /** Unsubscribes; identical to {@link #unsubscribe()}. */
    @Override
    default void close() {
        unsubscribe();
    }

    /**
     * Closed exactly when the subscription is no longer active, including when its limit has been
     * reached.
     */
    default boolean isClosed() {
        return !isActive();
    }
}
