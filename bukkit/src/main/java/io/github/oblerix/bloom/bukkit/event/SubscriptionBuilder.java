package io.github.oblerix.bloom.bukkit.event;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;

/**
 * Configures one event subscription before it goes live. Obtain one from {@link Events#listen(Class)}.
 *
 * <p>{@link #handler(Consumer)} returns a handle for stopping the subscription early.
 *
 * <pre>{@code
 * events.listen(PlayerInteractEvent.class)
 *         .priority(EventPriority.MONITOR)
 *         .ignoreCancelled()
 *         .filter(event -> event.getAction() == Action.RIGHT_CLICK_BLOCK)
 *         .limit(3)
 *         .handler(event -> {
 *             event.getPlayer().sendMessage("You right-clicked a block");
 *         });
 * }</pre>
 */
public final class SubscriptionBuilder<E extends Event> {

    private final Events events;
    private final Class<E> type;
    private EventPriority priority = EventPriority.NORMAL;
    private boolean ignoreCancelled;
    /**
     * Null means no filter, so every event of the type reaches the handler.
     */
    private Predicate<? super E> filter;
    /**
     * Zero means unlimited. limit() accepts only 1 or more, so zero appears only when limit() was
     * never called.
     */
    private long limit;

    SubscriptionBuilder(Events events, Class<E> type) {
        this.events = events;
        this.type = type;
    }

    /** The Bukkit priority the handler runs at. Defaults to {@link EventPriority#NORMAL}. */
    public SubscriptionBuilder<E> priority(EventPriority newPriority) {
        this.priority = Objects.requireNonNull(newPriority, "priority");
        return this;
    }

    /** Skips events that are already cancelled. */
    public SubscriptionBuilder<E> ignoreCancelled() {
        this.ignoreCancelled = true;
        return this;
    }

    /**
     * Runs the handler only for events matching {@code predicate}. Repeated filters combine with AND, so each
     * {@code filter} call narrows the subscription rather than replacing the previous one.
     */
    @SuppressWarnings("unchecked") // the cast only chains bounded predicates together
    public SubscriptionBuilder<E> filter(Predicate<? super E> predicate) {
        Objects.requireNonNull(predicate, "predicate");
        if (filter == null) {
            this.filter = predicate;
        } else {
            // Narrowing Predicate<? super E> to Predicate<E> is sound because the combined
            // predicate is only ever tested with E values, and and() then accepts the new
            // Predicate<? super E>.
            Predicate<E> first = (Predicate<E>) filter;
            this.filter = first.and(predicate);
        }
        return this;
    }

    /** Stops the subscription after {@code maxCalls} matching events. Must be at least 1. */
    public SubscriptionBuilder<E> limit(long maxCalls) {
        if (maxCalls < 1) {
            throw new IllegalArgumentException("limit must be at least 1, got " + maxCalls);
        }
        this.limit = maxCalls;
        return this;
    }

    /**
     * Starts the subscription and returns a handle that stops it.
     *
     * @throws io.github.oblerix.bloom.api.BloomException when Bukkit cannot listen to {@code type}, such as
     *         abstract events without a HandlerList
     */
    public Subscription handler(Consumer<? super E> handler) {
        // The builder's current settings are read at this call. Calling handler() twice creates
        // two independent subscriptions with the same settings.
        return events.register(type, priority, ignoreCancelled, filter, limit,
                Objects.requireNonNull(handler, "handler"));
    }
}
