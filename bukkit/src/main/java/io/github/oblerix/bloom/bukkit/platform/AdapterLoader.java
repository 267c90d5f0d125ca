package io.github.oblerix.bloom.bukkit.platform;

import io.github.oblerix.bloom.api.BloomStartupException;
import io.github.oblerix.bloom.api.platform.PlatformFamily;
import io.github.oblerix.bloom.api.platform.PlatformInfo;

/**
 * Selects and instantiates the adapter for the detected {@link PlatformFamily}.
 *
 * <p>Adapters are addressed by class name and reflectively constructed rather than referenced
 * directly. A missing or broken adapter is reported as a clear {@link BloomStartupException}, never
 * a raw {@code ClassNotFoundException}.
 */
public final class AdapterLoader {

    private AdapterLoader() {
    }

    /**
     * The binary name of the adapter for a family. Exposed so there is a single place that knows the
     * naming convention.
     */
    public static String adapterClassName(PlatformFamily family) {
        return adapterClassName(AdapterLoader.class.getName(), family);
    }

    static String adapterClassName(String loaderClassName, PlatformFamily family) {
        // The adapter prefix comes from this class's runtime name, so any package relocation
        // carries over to the adapter names.
        String loaderSuffix = ".bukkit.platform.AdapterLoader";
        if (!loaderClassName.endsWith(loaderSuffix)) {
            throw new IllegalStateException(
                    "Unexpected Bloom class layout: " + loaderClassName);
        }
        String siblingsPrefix = loaderClassName.substring(0, loaderClassName.length() - loaderSuffix.length());
        // Example: loader "a.b.bukkit.platform.AdapterLoader" with family id "paper" gives
        // "a.b.platform.paper.PaperPlatformAdapter". An empty id makes charAt throw.
        String className = Character.toUpperCase(family.id().charAt(0))
                + family.id().substring(1) + "PlatformAdapter";
        return siblingsPrefix + ".platform." + family.id() + "." + className;
    }

    /** Loads the adapter for {@code family}, using {@code platform} only to word the failure message. */
    public static PlatformAdapter load(PlatformFamily family, PlatformInfo platform) {
        String className = adapterClassName(family);
        Class<?> raw;
        try {
            // Initializing on load makes static-initializer failures surface here as a
            // LinkageError, inside the handled block.
            raw = Class.forName(className, true, AdapterLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new BloomStartupException(
                    "This server (" + platform.describe() + ") needs the Bloom " + family.id()
                            + " adapter, but it is not in the plugin jar (class " + className
                            + " not found). Add the dependency 'io.github.oblerix.bloom:"
                            + family.adapterModule() + "' and make sure your shadow/shade "
                            + "configuration includes it.",
                    e);
        } catch (UnsupportedClassVersionError e) {
            // UnsupportedClassVersionError is a LinkageError, so this catch has to stay ahead of
            // the general one to keep its specific message.
            throw new BloomStartupException(
                    "The Bloom " + family.id() + " adapter was compiled for a newer Java version "
                            + "than this server runs (" + platform.javaRuntime() + ").",
                    e);
        } catch (LinkageError e) {
            throw new BloomStartupException(
                    "The Bloom " + family.id() + " adapter failed to link on "
                            + platform.describe() + ". This usually means the adapter does not "
                            + "match the server API.",
                    e);
        }

        // Checked before the cast, so a wrong class gives a startup message instead of a
        // ClassCastException.
        if (!PlatformAdapter.class.isAssignableFrom(raw)) {
            throw new BloomStartupException(
                    className + " does not implement PlatformAdapter. Is the jar built from "
                            + "mismatched Bloom versions?");
        }
        try {
            // The adapter needs a public no-argument constructor. An exception thrown inside it
            // arrives wrapped as a ReflectiveOperationException.
            return (PlatformAdapter) raw.getConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new BloomStartupException(
                    "Could not instantiate the Bloom " + family.id() + " adapter on "
                            + platform.describe() + ".",
                    e);
        }
    }
}
