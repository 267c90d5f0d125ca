package io.github.oblerix.bloom.bukkit.platform;

import io.github.oblerix.bloom.api.platform.Capabilities;
import io.github.oblerix.bloom.api.platform.PlatformFamily;

/**
 * The contract a platform adapter module implements to support one platform family.
 *
 * <p>Everything version-bound lives behind this interface.
 */
public interface PlatformAdapter {

    /** The platform family this adapter implements. */
    PlatformFamily family();

    /** A short human-readable description for startup and error logging. */
    String description();

    /** Finishes initialization with the given context and reports the available capabilities. */
    Capabilities enable(AdapterContext context);

    /** Tears down whatever the adapter registered. */
    void disable();

    /**
     * Each accessor hands out one area of version-bound behavior, and callers reach the platform
     * only through these three.
     */
    TextPlatform text();

    PlayerPlatform players();

    ItemPlatform items();
}
