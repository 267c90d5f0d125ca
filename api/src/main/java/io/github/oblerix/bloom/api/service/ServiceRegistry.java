package io.github.oblerix.bloom.api.service;

import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

/**
 * A small container of plugin services, keyed by type.
 *
 * <p>Shared, plugin-wide services (config, repositories, managers) are put here
 * instead of in static fields. Commands, listeners, and subscribers then
 * {@linkplain #require look up} whatever they need, and tests can substitute a
 * service by {@linkplain #register registering} another implementation for the
 * same type.
 *
 * <p>Retrieval is type-safe:
 *
 * <pre>{@code
 * services.register(RankRepository.class, new RankRepository());
 * RankRepository repo = services.require(RankRepository.class);
 * }</pre>
 */
public interface ServiceRegistry {

    /**
     * Registers {@code service} under {@code type}.
     *
     * @param type    the service interface (or concrete class) the service is
     *                looked up by
     * @param service the implementation
     * @param <T>     the service type
     */
    <T> void register(Class<T> type, T service);

    /**
     * Looks up a service by type.
     *
     * @param type the type to resolve
     * @param <T>  the service type
     * @return the registered service, or empty if no service is registered for
     *         {@code type}
     */
    <T> Optional<T> find(Class<T> type);

    /**
     * Looks up a service that is required to be present.
     *
     * @param type the type to resolve
     * @param <T>  the service type
     * @return the registered service
     */
    <T> T require(Class<T> type);

    /**
     * Looks up a service by type, registering one from {@code factory} first if
     * none is present. The service is returned either way.
     *
     * @param type    the type to resolve
     * @param factory creates the service when none is registered
     * @param <T>     the service type
     * @return the existing service, or the one created from {@code factory}
     */
    <T> T getOrRegister(Class<T> type, Supplier<? extends T> factory);

    /**
     * @return {@code true} if a service is registered for {@code type}
     */
    boolean isRegistered(Class<?> type);

    /**
     * @return the currently registered service types
     */
    Set<Class<?>> types();
}
