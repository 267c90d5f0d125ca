/*
 * An immutable holder passed to an adapter when it is enabled, bundling the plugin, the detected
 * platform facts, a logger and the debug flag. The constructor stores its arguments as given, and
 * each accessor returns one of them unchanged.
 */
package io.github.oblerix.bloom.bukkit.platform;

import io.github.oblerix.bloom.api.platform.PlatformInfo;

import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/** Everything an adapter needs from Bloom core: the plugin, detected platform facts and a logger. */
public final class AdapterContext {

    private final Plugin plugin;
    private final PlatformInfo platform;
    private final Logger logger;
    private final boolean debug;

    public AdapterContext(Plugin plugin, PlatformInfo platform, Logger logger, boolean debug) {
        this.plugin = plugin;
        this.platform = platform;
        this.logger = logger;
        this.debug = debug;
    }

    public Plugin plugin() {
        return plugin;
    }

    public PlatformInfo platform() {
        return platform;
    }

    public Logger logger() {
        return logger;
    }

    public boolean debug() {
        return debug;
    }
}
