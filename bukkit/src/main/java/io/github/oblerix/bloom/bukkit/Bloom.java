package io.github.oblerix.bloom.bukkit;

import io.github.oblerix.bloom.api.BloomStartupException;
import io.github.oblerix.bloom.api.BloomVersion;
import io.github.oblerix.bloom.api.lifecycle.LifecycleState;
import io.github.oblerix.bloom.api.platform.Capabilities;
import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.api.platform.PlatformInfo;
import io.github.oblerix.bloom.api.platform.SupportDecision;
import io.github.oblerix.bloom.api.platform.SupportPolicy;
import io.github.oblerix.bloom.api.scheduler.BloomScheduler;
import io.github.oblerix.bloom.api.service.ServiceRegistry;
import io.github.oblerix.bloom.bukkit.event.Events;
import io.github.oblerix.bloom.bukkit.internal.BukkitSchedulerBackend;
import io.github.oblerix.bloom.bukkit.platform.AdapterContext;
import io.github.oblerix.bloom.bukkit.platform.AdapterLoader;
import io.github.oblerix.bloom.bukkit.platform.PlatformAdapter;
import io.github.oblerix.bloom.bukkit.platform.PlatformDetector;
import io.github.oblerix.bloom.bukkit.text.Messenger;
import io.github.oblerix.bloom.common.lifecycle.CompositeTerminable;
import io.github.oblerix.bloom.common.scheduler.TrackingScheduler;
import io.github.oblerix.bloom.common.service.DefaultServiceRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/**
 * The entry point into Bloom: detects the server, picks the adapter, and owns the plugin's Bloom resources.
 *
 * <p>Call {@link #enable(Plugin)} in {@link Plugin#onEnable()}, keep the returned {@code Bloom}, and call
 * {@link #shutdown()} in {@link Plugin#onDisable()}:
 *
 * <pre>{@code
 * public final class MyPlugin extends JavaPlugin {
 *
 *     private Bloom bloom;
 *
 *     @Override
 *     public void onEnable() {
 *         bloom = Bloom.enable(this);
 *     }
 *
 *     @Override
 *     public void onDisable() {
 *         if (bloom != null) {
 *             bloom.shutdown();
 *         }
 *     }
 * }
 * }</pre>
 *
 * <p>Every resource Bloom opens is closed by {@link #shutdown()}. Calling {@code enable} again while Bloom is
 * already running fails with an {@link IllegalStateException}.
 */
public final class Bloom {

    /**
     * LOCK makes the running check, start() and the publishing of current in enable() one step,
     * and serializes it with shutdown(). current is volatile so get() and find() can read it
     * without taking the lock.
     */
    private static final Object LOCK = new Object();
    private static volatile Bloom current;

    private final Plugin plugin;
    private final BloomOptions options;
    private final Logger logger;
    private final CompositeTerminable resources;

    /**
     * Volatile so that get(), find() and ensureRunning() on any thread see state changes made
     * under LOCK.
     */
    private volatile LifecycleState state = LifecycleState.NEW;

    // populated by start()
    private PlatformInfo platform;
    private PlatformAdapter adapter;
    private Capabilities capabilities;
    private DefaultServiceRegistry services;
    private TrackingScheduler scheduler;
    private Messenger messages;
    private Events events;
    private boolean untested;

    private Bloom(Plugin plugin, BloomOptions options) {
        this.plugin = plugin;
        this.options = options;
        this.logger = plugin.getLogger();
        this.resources = new CompositeTerminable(logger);
    }

    /**
     * Detects the platform, selects the matching adapter, wires up Bloom services, and starts Bloom with default
     * options.
     *
     * @throws BloomStartupException when the server or Minecraft version is unsupported
     * @throws IllegalStateException when Bloom is already running
     */
    public static Bloom enable(Plugin plugin) {
        return enable(plugin, BloomOptions.defaults());
    }

    /**
     * Detects the platform, selects the matching adapter, wires up Bloom services, and starts Bloom.
     *
     * @throws BloomStartupException when the server or Minecraft version is unsupported
     * @throws IllegalStateException when Bloom is already running
     */
    public static Bloom enable(Plugin plugin, BloomOptions options) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(options, "options");

        synchronized (LOCK) {
            Bloom existing = current;
            // Only a RUNNING instance blocks a new enable; a FAILED or STOPPED instance left in
            // current is simply replaced.
            if (existing != null && existing.state == LifecycleState.RUNNING) {
                throw new IllegalStateException(
                        "Bloom is already running for plugin " + existing.plugin.getName()
                                + ". Call bloom.shutdown() in onDisable() before enabling again. "
                                + "If two different plugins hit this, one of them shaded Bloom without relocating it.");
            }
            Bloom bloom = new Bloom(plugin, options);
            // start() runs before current is assigned, so when it throws, current keeps its
            // previous value and the failed instance is never published.
            bloom.start();
            current = bloom;
            return bloom;
        }
    }

    /**
     * Returns the running Bloom instance.
     *
     * @throws IllegalStateException if Bloom is not running
     */
    public static Bloom get() {
        Bloom bloom = current;
        if (bloom == null || bloom.state != LifecycleState.RUNNING) {
            throw new IllegalStateException(
                    "Bloom is not running. Call Bloom.enable(this) in your plugin's onEnable() before using Bloom, "
                            + "and do not use it after bloom.shutdown().");
        }
        return bloom;
    }

    /** Returns the running Bloom instance, or empty when Bloom is not running. */
    public static Optional<Bloom> find() {
        Bloom bloom = current;
        return bloom == null || bloom.state != LifecycleState.RUNNING
                ? Optional.empty()
                : Optional.of(bloom);
    }

    /**
     * Moves NEW to STARTING to RUNNING. Any RuntimeException or LinkageError sets FAILED and
     * closes whatever was already bound before the exception leaves.
     */
    private void start() {
        state = LifecycleState.STARTING;
        try {
            // This check sits inside the try, so a wrong-thread call also ends in FAILED and is
            // logged as severe.
            if (!plugin.getServer().isPrimaryThread()) {
                throw new BloomStartupException("Bloom.enable must be called on the main server thread "
                        + "(from onEnable), not from '" + Thread.currentThread().getName() + "'.");
            }

            // 1. identify the platform
            platform = PlatformDetector.detect(plugin.getServer());

            // 2. enforce the support policy
            SupportDecision decision = SupportPolicy.evaluate(
                    platform.software(),
                    platform.minecraftVersion(),
                    platform.javaRuntime(),
                    options.allowNewerUntestedVersions());

            if (!decision.isSupported()) {
                throw new BloomStartupException("Bloom " + BloomVersion.VERSION + " cannot run on "
                        + platform.describe() + ": " + decision.reason());
            }
            untested = decision.isUntested();

            // 3. load and enable the matching adapter
            adapter = AdapterLoader.load(decision.family(), platform);
            capabilities = adapter.enable(
                    new AdapterContext(plugin, platform, logger, options.debug()));
            // The adapter is bound right after it is enabled, so a failure in any later step still
            // disables it through resources.close().
            resources.bind(new AutoCloseable() {
                @Override
                public void close() {
                    adapter.disable();
                }
            });

            // 4. core services, shared by every adapter
            scheduler = resources.bind(new TrackingScheduler(new BukkitSchedulerBackend(plugin), logger, plugin.getName()));
            events = resources.bind(new Events(plugin));
            // Messenger gets this callback so anything it opens later is bound to the same
            // resources and closed on shutdown. The Messenger itself is not bound.
            Consumer<AutoCloseable> closeOnShutdown = new Consumer<AutoCloseable>() {
                @Override
                public void accept(AutoCloseable r) {
                    resources.bind(r);
                }
            };
            messages = new Messenger(adapter.text(), adapter.players(), capabilities,
                    logger, closeOnShutdown, options.textFormat(), options.unsupportedFeaturePolicy());
            services = resources.bind(new DefaultServiceRegistry(logger));

            // 5. relocation sanity and the consolidated banner
            checkRelocation();
            logBanner();

            // RUNNING is set only after the banner is logged, so get() and find() never return a
            // half-started instance.
            state = LifecycleState.RUNNING;
        } catch (RuntimeException | LinkageError e) {
            state = LifecycleState.FAILED;
            resources.close();
            // A BloomStartupException is logged and rethrown unchanged. Any other failure is
            // wrapped with the platform description, or with "an undetected platform" when
            // detection itself failed.
            if (e instanceof BloomStartupException startupFailure) {
                logger.severe(startupFailure.getMessage());
                throw startupFailure;
            }
            throw new BloomStartupException("Bloom failed to start on "
                    + (platform == null ? "an undetected platform" : platform.describe()) + ": " + e, e);
        }
    }

    /**
     * Stops Bloom and every resource it opened. Safe to call more than once.
     */
    public void shutdown() {
        synchronized (LOCK) {
            // Repeated calls, and calls on an instance that never reached RUNNING, return without
            // doing anything.
            if (state != LifecycleState.RUNNING) {
                return;
            }
            state = LifecycleState.STOPPING;
            resources.close();
            state = LifecycleState.STOPPED;
            // The global slot is cleared only while it still refers to this instance.
            if (current == this) {
                current = null;
            }
        }
        // This is logged after the lock has been released.
        if (options.debug()) {
            logger.info("Bloom shut down.");
        }
    }

    /** The plugin that enabled Bloom. */
    public Plugin plugin() {
        return plugin;
    }

    /** The options Bloom was started with. */
    public BloomOptions options() {
        return options;
    }

    /** Where Bloom is in its lifecycle. */
    public LifecycleState state() {
        return state;
    }

    /**
     * Detected platform details.
     *
     * @throws IllegalStateException if Bloom is not running
     */
    public PlatformInfo platform() {
        ensureRunning();
        return platform;
    }

    /**
     * The capabilities the running platform supports.
     *
     * @throws IllegalStateException if Bloom is not running
     */
    public Capabilities capabilities() {
        ensureRunning();
        return capabilities;
    }

    /**
     * Reports whether the running platform supports {@code capability}.
     *
     * @throws IllegalStateException if Bloom is not running
     */
    public boolean has(Capability capability) {
        return capabilities().has(capability);
    }

    /**
     * The version-specific adapter Bloom selected.
     *
     * @throws IllegalStateException if Bloom is not running
     */
    public PlatformAdapter adapter() {
        ensureRunning();
        return adapter;
    }

    /**
     * The Bloom scheduler.
     *
     * @throws IllegalStateException if Bloom is not running
     */
    public BloomScheduler scheduler() {
        ensureRunning();
        return scheduler;
    }

    /**
     * The {@link Messenger}.
     *
     * @throws IllegalStateException if Bloom is not running
     */
    public Messenger messages() {
        ensureRunning();
        return messages;
    }

    /**
     * Bloom-owned event subscriptions, closed on shutdown.
     *
     * @throws IllegalStateException if Bloom is not running
     */
    public Events events() {
        ensureRunning();
        return events;
    }

    /**
     * The plugin-scoped service registry.
     *
     * @throws IllegalStateException if Bloom is not running
     */
    public ServiceRegistry services() {
        ensureRunning();
        return services;
    }

    /**
     * Resolves a plugin-scoped service.
     *
     * @throws IllegalStateException if Bloom is not running
     */
    public <T> T service(Class<T> type) {
        return services().require(type);
    }

    /** Whether this is a newer-than-tested version that only runs because the policy opted in. */
    public boolean isUntestedPlatform() {
        ensureRunning();
        return untested;
    }

    private void ensureRunning() {
        LifecycleState s = this.state;
        // STARTING is accepted as well as RUNNING, so the accessors already work while start() is
        // still wiring services.
        if (s != LifecycleState.RUNNING && s != LifecycleState.STARTING) {
            throw new IllegalStateException("Bloom is " + s + " for plugin " + plugin.getName()
                    + "; it can only be used between Bloom.enable() and bloom.shutdown().");
        }
    }

    /**
     * Warns when Bloom was loaded by a different class loader than the plugin that enabled it, and in debug mode
     * notes when Bloom is not relocated.
     */
    private void checkRelocation() {
        ClassLoader bloomLoader = Bloom.class.getClassLoader();
        ClassLoader pluginLoader = plugin.getClass().getClassLoader();
        // Different loaders mean these Bloom classes are not the copy inside the calling plugin's
        // jar.
        if (bloomLoader != pluginLoader) {
            logger.warning("Bloom classes were loaded by a different class loader than " + plugin.getName()
                    + " (" + bloomLoader + "). Another plugin probably shades Bloom without relocating it. "
                    + "Relocate 'io.github.oblerix.bloom' in your shadow configuration to avoid version conflicts.");
        } else if (Bloom.class.getName().startsWith("io.github.oblerix.bloom.")
                && options.debug()) {
            logger.info("Bloom is not relocated. Relocate 'io.github.oblerix.bloom' when shading to avoid "
                    + "conflicts with other plugins that embed Bloom.");
        }
    }

    private void logBanner() {
        String header = "Bloom " + BloomVersion.VERSION + " · " + platform.describe()
                + " · adapter: " + adapter.description();
        // The header is logged in both modes. quietStartup drops only the capability lines, and
        // the untested warning below is logged either way.
        if (options.quietStartup()) {
            logger.info(header);
        } else {
            logger.info(header);
            logger.info("  capabilities: " + names(capabilities.available()));
            logger.info("  unavailable:  " + names(capabilities.unavailable()));
        }
        if (untested) {
            logger.log(
                    Level.WARNING,
                    "Minecraft " + platform.minecraftVersion() + " is newer than this Bloom release supports "
                            + "(newest: "
                            + SupportPolicy.MODERN.get(SupportPolicy.MODERN.size() - 1)
                            + "). Running anyway because allowNewerUntestedVersions is enabled. Test your plugin "
                            + "carefully.");
        }
    }

    /**
     * Joins the capability names with ", ", for example [A, B] gives "A, B"; an empty set gives
     * "(none)".
     */
    private static String names(Iterable<Capability> capabilitySet) {
        List<String> names = new ArrayList<>();
        for (Capability capability : capabilitySet) {
            names.add(capability.name());
        }
        return names.isEmpty() ? "(none)" : String.join(", ", names);
    }
}
