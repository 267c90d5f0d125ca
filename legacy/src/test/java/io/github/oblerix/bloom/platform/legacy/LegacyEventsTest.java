/*
 * Exercises Bloom's Events on the legacy server fixture. It covers lambda subscriptions that stop
 * on unsubscribe; builder options for priority, ignoreCancelled, filters and a handling limit;
 * annotated Listener registration; and the refusals for abstract events and for use after
 * shutdown. Handlers append to the shared seen list, so each test checks both which handlers ran
 * and in what order.
 */
package io.github.oblerix.bloom.platform.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.BloomException;
import io.github.oblerix.bloom.bukkit.event.Events;
import io.github.oblerix.bloom.bukkit.event.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.Test;

class LegacyEventsTest extends LegacyServerFixture {

    /** A plugin's own cancellable event. */
    public static final class TestEvent extends Event implements Cancellable {
        private static final HandlerList HANDLERS = new HandlerList();
        final int value;
        boolean cancelled;

        TestEvent(int value) {
            this.value = value;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void setCancelled(boolean cancel) {
            cancelled = cancel;
        }

        @Override
        public HandlerList getHandlers() {
            return HANDLERS;
        }

        public static HandlerList getHandlerList() {
            return HANDLERS;
        }
    }

    private final List<String> seen = new ArrayList<>();

    /**
     * Fires a new TestEvent through the server's plugin manager.
     */
    private void call(int value) {
        server.getPluginManager().callEvent(new TestEvent(value));
    }

    @Test
    void subscribesUntilUnsubscribed() {
        Subscription joins = enable().events().subscribe(PlayerJoinEvent.class,
                event -> seen.add(event.getPlayer().getName()));
        server.addPlayer("Notch");
        joins.unsubscribe();
        // A join after unsubscribing reaches no handler.
        server.addPlayer("Jeb");
        assertEquals(List.of("Notch"), seen);
        // handledCount still holds what was handled before the subscription ended.
        assertEquals(1, joins.handledCount());
        assertFalse(joins.isActive());
    }

    @Test
    void priorityIgnoreCancelledFilterAndLimit() {
        Events events = enable().events();
        // HIGH runs after LOW, and ignoreCancelled skips events that an earlier handler cancelled.
        events.listen(TestEvent.class).priority(EventPriority.HIGH).ignoreCancelled()
                .handler(event -> seen.add("high " + event.value));
        events.listen(TestEvent.class).priority(EventPriority.LOW)
                .handler(event -> {
                    seen.add("low " + event.value);
                    // Only the event with value 2 is cancelled.
                    event.setCancelled(event.value == 2);
                });
        // Both filters must pass, so values 2 to 4 qualify, and limit(2) ends the subscription
        // after two handled events.
        Subscription limited = events.listen(TestEvent.class).filter(event -> event.value > 1)
                .filter(event -> event.value < 5).limit(2).handler(event -> seen.add("limited " + event.value));
        for (int value = 1; value <= 4; value++) {
            call(value);
        }
        // Traced: value 1 passes no filter and is not cancelled. Value 2 is cancelled by LOW, so
        // the limited handler, which does not ignore cancelled events, still sees it while HIGH
        // does not. Value 3 is the limited handler's second event, after which it is inactive, so
        // value 4 reaches only LOW and HIGH. The limited handler runs between LOW and HIGH.
        assertEquals(List.of("low 1", "high 1", "low 2", "limited 2", "low 3", "limited 3", "high 3", "low 4",
                "high 4"), seen);
        assertFalse(limited.isActive());
        // The two priority subscriptions remain, and the used-up limited one is no longer counted.
        assertEquals(2, events.activeCount());
        // limit(0) is refused.
        assertThrows(IllegalArgumentException.class, () -> events.listen(TestEvent.class).limit(0));
    }

    @Test
    void registersAnnotatedListeners() {
        Listener listener = new Listener() {
            @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
            public void onTest(TestEvent event) {
                seen.add("monitor " + event.value);
            }

            @EventHandler(priority = EventPriority.LOWEST)
            public void cancelOdd(TestEvent event) {
                // LOWEST runs before MONITOR, so odd values are cancelled before the monitor
                // handler, which ignores cancelled events, would see them.
                event.setCancelled(event.value % 2 == 1);
            }
        };
        Subscription subscription = enable().events().register(listener);
        call(1);
        call(2);
        // Closing the listener's subscription removes both of its handlers, so the event with
        // value 4 is not seen.
        subscription.close();
        call(4);
        assertEquals(List.of("monitor 2"), seen);
    }

    @Test
    void refusesAbstractEventsAndSubscriptionsAfterShutdown() {
        Events events = enable().events();
        // PlayerEvent is abstract, so subscribing to it is refused with a BloomException.
        BloomException refused = assertThrows(BloomException.class,
                () -> events.subscribe(PlayerEvent.class, event -> { }));
        assertTrue(refused.getMessage().startsWith("Cannot subscribe to org.bukkit.event.player.PlayerEvent."));
        // The refused subscription is not counted.
        assertEquals(0, events.activeCount());
        bloom.shutdown();
        // After shutdown, a new subscription throws IllegalStateException instead of registering.
        assertThrows(IllegalStateException.class, () -> events.subscribe(TestEvent.class, event -> { }));
    }
}
