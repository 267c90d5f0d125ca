/*
 * Keeps one service instance per exact Class key behind the object's own monitor. Every public
 * method is synchronized except close, which takes the lock only to set the closed flag and take
 * the entries out. register checks nulls, the runtime type and uniqueness; getOrRegister returns
 * the existing instance or builds one with the factory under the same lock and registers it. After
 * close, register and the creation path of getOrRegister throw IllegalStateException, while find
 * and require simply see an empty map.
 */
package io.github.oblerix.bloom.common.service;

import io.github.oblerix.bloom.api.BloomException;
import io.github.oblerix.bloom.api.lifecycle.Terminable;
import io.github.oblerix.bloom.api.service.ServiceRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The default {@link ServiceRegistry}: a thread-safe type → instance map.
 *
 * <p>Lookups are keyed on the exact class given, so register and look up with the same type.
 * Registered {@link AutoCloseable} services are closed, in reverse registration order, when the
 * registry itself is closed.
 */
public final class DefaultServiceRegistry implements ServiceRegistry, Terminable {

    private final Logger logger;
    // LinkedHashMap keeps insertion order, so types() lists services in registration order
    // and close() can reverse it for teardown.
    private final Map<Class<?>, Object> services = new LinkedHashMap<>();
    private boolean closed;

    public DefaultServiceRegistry(Logger logger) {
        this.logger = logger;
    }

    @Override
    public synchronized <T> void register(Class<T> type, T service) {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(service, "service");
        ensureOpen();
        // A runtime check for callers that get round generics with raw types, for example
        // registering a String under Integer.class.
        if (!type.isInstance(service)) {
            throw new IllegalArgumentException(service.getClass().getName()
                    + " is not a " + type.getName());
        }
        // Only the key must be unique: the same instance may be registered under several types,
        // and close() handles that.
        if (this.services.containsKey(type)) {
            throw new IllegalStateException("A service is already registered for " + type.getName()
                    + ". Use find()/require() to obtain it, or getOrRegister() for lazy creation.");
        }
        this.services.put(type, service);
    }

    @Override
    public synchronized <T> Optional<T> find(Class<T> type) {
        // type.cast(null) returns null, so a missing type gives an empty Optional. A subclass key
        // does not find an instance registered under its supertype.
        return Optional.ofNullable(type.cast(this.services.get(type)));
    }

    @Override
    public synchronized <T> T require(Class<T> type) {
        Object service = this.services.get(type);
        if (service == null) {
            // The message lists the simple names in registration order, because the map is a
            // LinkedHashMap.
            List<String> names = new ArrayList<>();
            for (Class<?> registered : this.services.keySet()) {
                names.add(registered.getSimpleName());
            }
            throw new BloomException("No service registered for " + type.getName()
                    + ". Registered services: " + names
                    + ". Feature modules register their service on first use, e.g. Menus.of(bloom).");
        }
        return type.cast(service);
    }

    @Override
    public synchronized <T> T getOrRegister(Class<T> type, Supplier<? extends T> factory) {
        // The lookup comes before ensureOpen. After close the map is empty, so this falls through
        // to ensureOpen and throws.
        Object existing = this.services.get(type);
        if (existing != null) {
            return type.cast(existing);
        }
        ensureOpen();
        // The factory runs while the lock is held, so concurrent callers for the same type wait
        // and then get the first result; a null result throws NullPointerException naming the
        // type.
        T created = Objects.requireNonNull(factory.get(),
                "Service factory returned null for " + type.getName());
        // register checks the type again; calling it while holding the lock is fine because Java
        // monitors are reentrant.
        register(type, created);
        return created;
    }

    @Override
    public synchronized boolean isRegistered(Class<?> type) {
        return this.services.containsKey(type);
    }

    @Override
    public synchronized Set<Class<?>> types() {
        // The copy keeps the caller's set fixed when later registrations happen.
        return Collections.unmodifiableSet(new LinkedHashSet<>(this.services.keySet()));
    }

    @Override
    public void close() {
        List<Map.Entry<Class<?>, Object>> entries;
        synchronized (this) {
            if (this.closed) {
                return;
            }
            this.closed = true;
            // The entries are copied and cleared under the lock, so the services' close() methods
            // run without holding the monitor.
            entries = new ArrayList<>(this.services.entrySet());
            this.services.clear();
        }
        // Close services in the reverse order they were registered, and close a shared instance
        // (the same object registered under several types) only once overall.
        Collections.reverse(entries);
        // An identity set, so two distinct services that are equals() are both closed. For
        // example, an object registered under A and then B is closed at B, which comes first once
        // the list is reversed, and skipped at A.
        Set<Object> closedInstances = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Map.Entry<Class<?>, Object> entry : entries) {
            Object service = entry.getValue();
            if (service instanceof AutoCloseable && closedInstances.add(service)) {
                try {
                    ((AutoCloseable) service).close();
                } catch (Throwable t) {
                    // A failure is logged under the key's class name, and the loop goes on to
                    // close the rest.
                    this.logger.log(Level.SEVERE, "Failed to close service " + entry.getKey().getName(), t);
                }
            }
        }
    }

    @Override
    public synchronized boolean isClosed() {
        return this.closed;
    }

    private void ensureOpen() {
        if (this.closed) {
            throw new IllegalStateException("Service registry is closed: Bloom has shut down.");
        }
    }
}
