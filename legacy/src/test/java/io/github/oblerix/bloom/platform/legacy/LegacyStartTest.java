/*
 * Checks how Bloom starts and stops on the 1.8.8 test server: which adapter and capabilities it
 * selects and logs, and that only one instance can be enabled. It also checks that an unsupported
 * version or a non-main thread refuses startup with a logged reason. Finally it checks that
 * shutdown cancels pending tasks, ends subscriptions, closes services and can be called twice.
 */
package io.github.oblerix.bloom.platform.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.BloomStartupException;
import io.github.oblerix.bloom.api.lifecycle.LifecycleState;
import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.api.platform.PlatformFamily;
import io.github.oblerix.bloom.api.platform.ServerSoftware;
import io.github.oblerix.bloom.bukkit.Bloom;
import io.github.oblerix.bloom.bukkit.BloomOptions;
import io.github.oblerix.bloom.bukkit.event.Subscription;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.Test;

class LegacyStartTest extends LegacyServerFixture {

    @Test
    void enablesOnCraftBukkit18WithTheLegacyAdapter() {
        Bloom started = enable();
        // The enabled instance becomes globally reachable through both get and find.
        assertSame(started, Bloom.get());
        assertSame(started, Bloom.find().orElseThrow());
        assertEquals(ServerSoftware.CRAFTBUKKIT, started.platform().software());
        assertEquals(PlatformFamily.LEGACY, started.adapter().family());
        // Only these four capabilities exist on 1.8.8. There are no action bars or boss bars,
        // which is why the messaging tests see those features skipped.
        assertEquals(EnumSet.of(Capability.TITLES, Capability.ITEM_NBT_TAGS, Capability.ITEM_FLAGS,
                Capability.LEGACY_DATA_VALUES), started.capabilities().available());
        assertFalse(started.isUntestedPlatform());
        // The first log line carries the Bloom version, server, Java version and adapter;
        // log.get(0) is passed as the failure message to make a mismatch readable.
        assertTrue(log.get(0).matches("INFO Bloom 0\\.1\\.0 · CraftBukkit 1\\.8\\.8 \\(Java .+\\) · adapter: legacy.*"),
                log.get(0));
        assertEquals("INFO   capabilities: TITLES, ITEM_NBT_TAGS, ITEM_FLAGS, LEGACY_DATA_VALUES", log.get(1));
    }

    @Test
    void refusesASecondEnableAndKeepsTheFirst() {
        Bloom first = enable();
        // A second enable throws, and the first instance stays the current one.
        assertThrows(IllegalStateException.class, () -> Bloom.enable(plugin));
        assertSame(first, Bloom.get());
    }

    @Test
    void refusesAnUnsupportedServerWithItsReason() {
        // A second server is built at 1.12.2; the expected refusal names that version, so the
        // enable call below runs against it.
        new CraftServer("CraftBukkit", "1.12.2");
        BloomStartupException refused = assertThrows(BloomStartupException.class,
                () -> Bloom.enable(new TestPlugin()));
        assertTrue(refused.getMessage().startsWith("Bloom 0.1.0 cannot run on CraftBukkit 1.12.2"), refused.getMessage());
        assertTrue(refused.getMessage().contains("Versions 1.9 - 1.21.0 have no adapter yet"));
        // A refused start leaves no instance registered.
        assertFalse(Bloom.find().isPresent());
    }

    @Test
    void refusesEnableOffTheMainThread() throws InterruptedException {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                // This is called from a worker thread, which Bloom refuses because startup must
                // happen on the main server thread.
                Bloom.enable(plugin);
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "worker");
        thread.start();
        thread.join();
        assertTrue(failure.get() instanceof BloomStartupException);
        assertTrue(failure.get().getMessage().contains("main server thread"));
        // The refusal is also logged at SEVERE, with exactly the message the exception carries.
        assertTrue(log.contains("SEVERE " + failure.get().getMessage()));
        assertFalse(Bloom.find().isPresent());
    }

    @Test
    void shutdownClosesTasksSubscriptionsAndServices() {
        enable(BloomOptions.builder().debug(true).build());
        // No tick ever runs, so this future stays pending until shutdown cancels it.
        CompletableFuture<String> pending = bloom.scheduler().supplySync(() -> "never");
        List<PlayerJoinEvent> joins = new ArrayList<>();
        Subscription subscription = bloom.events().subscribe(PlayerJoinEvent.class, joins::add);
        AtomicReference<String> closed = new AtomicReference<>();
        AutoCloseable service = () -> closed.set("closed");
        bloom.services().register(AutoCloseable.class, service);
        assertSame(service, bloom.service(AutoCloseable.class));

        bloom.shutdown();
        // A second shutdown must be a no-op, not an error.
        bloom.shutdown();

        assertEquals(LifecycleState.STOPPED, bloom.state());
        assertThrows(CancellationException.class, pending::join);
        assertFalse(subscription.isActive());
        // Adding a player would fire a join event, but the ended subscription records nothing.
        server.addPlayer("Late");
        assertTrue(joins.isEmpty());
        assertEquals("closed", closed.get());
        // After shutdown, the global lookup and the instance's accessors both throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, Bloom::get);
        assertThrows(IllegalStateException.class, bloom::events);
        assertTrue(log.contains("INFO Bloom shut down."));
    }
}
