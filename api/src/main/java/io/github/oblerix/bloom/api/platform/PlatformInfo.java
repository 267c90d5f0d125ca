package io.github.oblerix.bloom.api.platform;

/**
 * Detected host metadata.
 */
public final class PlatformInfo {

    private final ServerSoftware software;
    private final String serverName;
    private final String serverVersion;
    private final String bukkitVersion;
    private final MinecraftVersion minecraftVersion;
    private final JavaRuntime javaRuntime;

    /**
     * Arguments are stored without checks. describe() and toString() dereference software,
     * minecraftVersion's string form and javaRuntime, so software and javaRuntime must be non-null
     * for them to work.
     */
    public PlatformInfo(final ServerSoftware software, final String serverName, final String serverVersion,
            final String bukkitVersion, final MinecraftVersion minecraftVersion, final JavaRuntime javaRuntime) {
        this.software = software;
        this.serverName = serverName;
        this.serverVersion = serverVersion;
        this.bukkitVersion = bukkitVersion;
        this.minecraftVersion = minecraftVersion;
        this.javaRuntime = javaRuntime;
    }

    /**
     * @return the detected server software
     */
    public ServerSoftware software() {
        return this.software;
    }

    /**
     * @return the raw server name reported by the server (e.g. {@code CraftBukkit})
     */
    public String serverName() {
        return this.serverName;
    }

    /**
     * @return the raw server version string reported by the server
     */
    public String serverVersion() {
        return this.serverVersion;
    }

    /**
     * @return the raw Bukkit version string (e.g. {@code 1.8.8-R0.1-SNAPSHOT})
     */
    public String bukkitVersion() {
        return this.bukkitVersion;
    }

    /**
     * @return the Minecraft version the server is running
     */
    public MinecraftVersion minecraftVersion() {
        return this.minecraftVersion;
    }

    /**
     * @return the runtime Java version
     */
    public JavaRuntime javaRuntime() {
        return this.javaRuntime;
    }

    /**
     * @return a single-line human-readable description, e.g.
     *         {@code CraftBukkit 1.7.10 (Java 17)}
     */
    public String describe() {
        // Uses the software's display name and the parsed Minecraft version, not the raw
        // serverName, serverVersion or bukkitVersion strings.
        return this.software.displayName() + " " + this.minecraftVersion + " (Java "
                + this.javaRuntime.fullVersion() + ")";
    }

    @Override
    public String toString() {
        // Mirrors describe() so that logs and string concatenation show the same single line.
        return describe();
    }
}
