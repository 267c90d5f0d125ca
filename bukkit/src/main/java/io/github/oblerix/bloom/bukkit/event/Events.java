package io.github.oblerix.bloom.bukkit.event;

import io.github.oblerix.bloom.api.BloomException;
import io.github.oblerix.bloom.api.lifecycle.Terminable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;

/**
 * Event subscription management for one plugin.
 *
 * <p>Reached through {@link io.github.oblerix.bloom.bukkit.Bloom#events()}. Subscribe without writing a
 * {@link Listener} class:
 *
 * <pre>{@code
 * Events events = bloom.events();
 *
 * events.subscribe(AsyncPlayerChatEvent.class, event -> {
 *     event.setCancelled(true);
 * });
 *
 * events.listen(PlayerMoveEvent.class)
 *         .priority(EventPriority.HIGH)
 *         .ignoreCancelled()
 *         .filter(event -> event.getTo() != null)
 *         .limit(5)
 *         .handler(event -> event.getPlayer().sendMessage("Moved"));
 * }</pre>
 *
 * <h2>Lifecycle</h2>
 * <p>Every subscription is unregistered when this instance is closed. Hold the returned {@link Subscription} only
 * when you want to stop early.
 */
public final class Events implements Terminable {

    private final Plugin plugin;
    /**
     * A concurrent set, because a limited subscription removes itself from inside the executor,
     * possibly on an async event thread, while close() or activeCount() may be reading.
     */
    private final Set<Registration> active = ConcurrentHashMap.newKeySet();

    private volatile boolean closed;

    public Events(Plugin plugin) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
    }

    /**
     * Subscribes to {@code type} at {@link EventPriority#NORMAL}.
     *
     * @throws BloomException when Bukkit cannot listen to {@code type}
     */
    public <E extends Event> Subscription subscribe(Class<E> type, Consumer<? super E> handler) {
        return listen(type).handler(handler);
    }

    /** Starts a subscription builder for {@code type}. */
    public <E extends Event> SubscriptionBuilder<E> listen(Class<E> type) {
        return new SubscriptionBuilder<>(this, Objects.requireNonNull(type, "type"));
    }

    /**
     * Registers an existing {@link Listener}; Bukkit annotations still select handlers and priority. Prefer
     * {@link #subscribe(Class, Consumer)} for one-off handlers.
     */
    public Subscription register(Listener listener) {
        ensureOpen();
        // Bukkit registration comes first. If registerEvents throws, nothing is tracked.
        plugin.getServer().getPluginManager().registerEvents(listener, plugin);
        Registration registration = new Registration(listener);
        active.add(registration);
        return registration;
    }

    /** Active subscriptions. Mostly useful in tests and diagnostics. */
    public int activeCount() {
        return active.size();
    }

    @Override
    public void close() {
        // closed is set before the sweep, so any later subscribe call fails in ensureOpen().
        closed = true;
        // The loop iterates over a copy because unsubscribe() removes each entry from active.
        List<Registration> snapshot = new ArrayList<>(active);
        for (Registration registration : snapshot) {
            registration.unsubscribe();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    <E extends Event> Subscription register(
            final Class<E> type,
            EventPriority priority,
            final boolean ignoreCancelled,
            final Predicate<? super E> filter,
            final long limit,
            final Consumer<? super E> handler) {
        ensureOpen();
        // A fresh empty Listener per subscription is the key for HandlerList.unregisterAll, so
        // unsubscribing removes only this handler.
        final Registration registration = new Registration(new Listener() {
        });

        EventExecutor executor = new EventExecutor() {
            @Override
            public void execute(Listener ignored, Event event) {
                // The isActive check drops events still arriving after unsubscribe. The isInstance
                // check skips events of other classes that reach this executor.
                if (!registration.isActive() || !type.isInstance(event)) {
                    return;
                }
                E typed = type.cast(event);
                if (filter != null && !filter.test(typed)) {
                    return;
                }
                // Counting starts only after the filter passes, so rejected events do not use up
                // the limit.
                long count = registration.handled.incrementAndGet();
                // With a limit of 3, calls 1 and 2 just run the handler. Call 3 unsubscribes first
                // and then runs it, so a handler that throws cannot keep the subscription alive.
                // Concurrent calls past 3 skip the handler.
                if (limit > 0 && count >= limit) {
                    registration.unsubscribe();
                }
                if (limit <= 0 || count <= limit) {
                    handler.accept(typed);
                }
            }
        };

        // Bukkit throws for event classes it cannot register, which is rethrown as a
        // BloomException. The registration is tracked only after this succeeds.
        try {
            plugin.getServer().getPluginManager().registerEvent(
                    type, registration.listener, priority, executor, plugin, ignoreCancelled);
        } catch (RuntimeException e) {
            throw new BloomException("Cannot subscribe to " + type.getName()
                    + ". Abstract events without a HandlerList (e.g. PlayerEvent) cannot be listened to; "
                    + "subscribe to a concrete event such as PlayerJoinEvent.", e);
        }
        active.add(registration);
        return registration;
    }

    private void ensureOpen() {
        if (closed) {
            throw new IllegalStateException("Cannot subscribe: Bloom has shut down.");
        }
    }

    private final class Registration implements Subscription {

        final Listener listener;
        final AtomicLong handled = new AtomicLong();
        private final AtomicBoolean activeFlag = new AtomicBoolean(true);

        Registration(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void unsubscribe() {
            if (activeFlag.compareAndSet(true, false)) {
                HandlerList.unregisterAll(listener);
                active.remove(this);
            }
        }

        @Override
        public boolean isActive() {
            return activeFlag.get();
        }

        @Override
        public long handledCount() {
            return handled.get();
        }
    }
}
