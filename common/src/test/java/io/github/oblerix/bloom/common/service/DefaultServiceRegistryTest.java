/*
 * Checks how DefaultServiceRegistry finds services by type, how it refuses duplicates, mistyped
 * instances and missing services, and how it shuts down. The inner Service records each close in a
 * shared list and may throw after recording. That lets the tests see the close order and count how
 * often each service is closed.
 */
package io.github.oblerix.bloom.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.BloomException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class DefaultServiceRegistryTest {

    /**
     * JUnit makes a new test instance for each method, so this list starts empty in every test.
     */
    private final List<String> closed = new ArrayList<>();

    /** A service that records its closing, and fails it when told. */
    private final class Service implements AutoCloseable {
        private final String name;
        private final boolean fails;

        Service(String name, boolean fails) {
            this.name = name;
            this.fails = fails;
        }

        @Override
        public void close() {
            closed.add(name);
            if (fails) {
                throw new IllegalStateException(name + " failed");
            }
        }
    }

    private final DefaultServiceRegistry registry = new DefaultServiceRegistry(Logger.getLogger("test"));

    @Test
    void registersFindsAndRequiresByType() {
        Service service = new Service("a", false);
        registry.register(Service.class, service);
        assertEquals(Optional.of(service), registry.find(Service.class));
        assertSame(service, registry.require(Service.class));
        // The existing registration is returned, not the supplier's new instance.
        assertSame(service, registry.getOrRegister(Service.class, () -> new Service("other", false)));
        assertSame("made", registry.getOrRegister(String.class, () -> "made"));
        assertTrue(registry.isRegistered(String.class));
        // types lists the keys in registration order.
        assertEquals(List.of(Service.class, String.class), new ArrayList<>(registry.types()));
        assertEquals(Optional.empty(), registry.find(Integer.class));
    }

    @Test
    void refusesDuplicatesWrongTypesAndMissingServices() {
        registry.register(String.class, "first");
        assertThrows(IllegalStateException.class, () -> registry.register(String.class, "second"));
        @SuppressWarnings({"unchecked", "rawtypes"})
        Class<Object> raw = (Class) Integer.class;
        assertThrows(IllegalArgumentException.class, () -> registry.register(raw, "text"));
        BloomException missing = assertThrows(BloomException.class, () -> registry.require(Integer.class));
        // The message names the missing type and lists the registered services by simple name.
        assertTrue(missing.getMessage().startsWith(
                "No service registered for java.lang.Integer. Registered services: [String]."), missing.getMessage());
    }

    @Test
    void closesServicesInReverseOrderOnceEachThenRefusesNewOnes() {
        Service shared = new Service("shared", false);
        registry.register(Service.class, shared);
        // Registered under AutoCloseable so it is closed on shutdown; it throws after recording
        // its name.
        registry.register(AutoCloseable.class, new Service("failing", true));
        registry.register(Object.class, shared);
        registry.register(Runnable.class, () -> { });
        registry.close();
        // Reverse order reaches the Object entry (shared) first, then failing. The earlier Service
        // entry for the same instance is not recorded again, and the failure does not stop the
        // shutdown.
        assertEquals(List.of("shared", "failing"), closed);
        assertTrue(registry.isClosed());
        // After close the registrations are gone, and register and getOrRegister both throw
        // IllegalStateException.
        assertFalse(registry.isRegistered(Service.class));
        assertThrows(IllegalStateException.class, () -> registry.register(String.class, "late"));
        assertThrows(IllegalStateException.class, () -> registry.getOrRegister(String.class, () -> "late"));
    }
}
