/*
 * Works out the Minecraft version and the server software of the running server. The Server
 * overload collects the server's name, version strings and class name, plus a probe that checks
 * whether a class is present, and passes them to the pure overload. That overload fails startup
 * when no version can be found, and otherwise combines the version with the software chosen by
 * detectSoftware into a PlatformInfo.
 */
package io.github.oblerix.bloom.bukkit.platform;

import io.github.oblerix.bloom.api.BloomStartupException;
import io.github.oblerix.bloom.api.platform.JavaRuntime;
import io.github.oblerix.bloom.api.platform.MinecraftVersion;
import io.github.oblerix.bloom.api.platform.PlatformInfo;
import io.github.oblerix.bloom.api.platform.ServerSoftware;

import java.util.Optional;

import org.bukkit.Server;

/**
 * Detects the Minecraft version and the server software family. Class checks go through an
 * injectable {@link ClassProbe} so tests can supply their own class presence.
 */
public final class PlatformDetector {

    private PlatformDetector() {
    }

    /** Detects the full platform facts for a live server. */
    public static PlatformInfo detect(Server server) {
        // Probing uses the loader that loaded the server class, so a class counts as present only
        // if that loader can reach it.
        final ClassLoader loader = server.getClass().getClassLoader();
        ClassProbe probe = new ClassProbe() {
            @Override
            public boolean exists(String className) {
                try {
                    // Passing false for initialize only checks that the class can be found and
                    // does not run its static initialisers. A LinkageError counts as absent, so a
                    // class that is found but fails to link does not mark the platform.
                    Class.forName(className, false, loader);
                    return true;
                } catch (ClassNotFoundException | LinkageError e) {
                    return false;
                }
            }
        };
        return detect(
                server.getName(),
                server.getVersion(),
                server.getBukkitVersion(),
                server.getClass().getName(),
                probe,
                JavaRuntime.current());
    }

    /** Pure detection used by tests and by {@link #detect(Server)}. */
    public static PlatformInfo detect(
            String serverName,
            String serverVersion,
            String bukkitVersion,
            String serverClassName,
            ClassProbe probe,
            JavaRuntime java) {
        Optional<MinecraftVersion> detected = MinecraftVersion.detect(bukkitVersion, serverVersion);
        if (!detected.isPresent()) {
            throw new BloomStartupException(
                    "Bloom could not determine the Minecraft version. Server reported name='"
                            + serverName + "', version='" + serverVersion + "', bukkitVersion='"
                            + bukkitVersion + "'. Please report this with your server jar details.");
        }
        // Software detection runs only after the version is known, so a server with an unknown
        // version never gets this far.
        ServerSoftware software = detectSoftware(serverName, serverClassName, probe);
        return new PlatformInfo(
                software, serverName, serverVersion, bukkitVersion, detected.get(), java);
    }

    /** Detects the server software family from class presence and the reported server name. */
    public static ServerSoftware detectSoftware(
            String serverName, String serverClassName, ClassProbe probe) {
        // The checks run in a fixed order and the first match wins. A server class under
        // org.mockbukkit. is decided before any probe runs, and a server that has both the Folia
        // class and a Paper marker is reported as FOLIA.
        if (serverClassName != null && serverClassName.startsWith("org.mockbukkit.")) {
            return ServerSoftware.MOCKBUKKIT;
        }
        if (probe.exists("io.papermc.paper.threadedregions.RegionizedServer")) {
            return ServerSoftware.FOLIA;
        }
        boolean paperLineage = probe.exists("io.papermc.paper.ServerBuildInfo")
                || probe.exists("io.papermc.paper.configuration.Configuration")
                || probe.exists("com.destroystokyo.paper.PaperConfig");
        if (paperLineage) {
            // Only a server named Paper, in any letter case, is PAPER; any other name with a Paper
            // marker class, such as "MyServer", becomes PAPER_FORK.
            return "Paper".equalsIgnoreCase(serverName) ? ServerSoftware.PAPER : ServerSoftware.PAPER_FORK;
        }
        if (probe.exists("org.github.paperspigot.PaperSpigotConfig")) {
            return ServerSoftware.PAPER_SPIGOT;
        }
        if (probe.exists("org.spigotmc.SpigotConfig")) {
            return ServerSoftware.SPIGOT;
        }
        // CraftBukkit is recognised by its name alone, and only after every class probe has
        // failed; any other name that reaches this point gives UNKNOWN.
        if ("CraftBukkit".equalsIgnoreCase(serverName)) {
            return ServerSoftware.CRAFTBUKKIT;
        }
        return ServerSoftware.UNKNOWN;
    }

    /** Checks for the presence of a class. */
    public interface ClassProbe {
        /**
         * Returns whether a class with this binary name is present; the pure detect overload uses
         * it only through detectSoftware.
         */
        boolean exists(String className);
    }
}
