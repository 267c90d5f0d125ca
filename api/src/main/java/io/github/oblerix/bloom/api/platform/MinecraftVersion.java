package io.github.oblerix.bloom.api.platform;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Minecraft release number, {@code major.minor[.patch]}, ordered numerically.
 */
public final class MinecraftVersion implements Comparable<MinecraftVersion> {

    public static final MinecraftVersion V1_7_10 = of(1, 7, 10);
    public static final MinecraftVersion V1_8 = of(1, 8);
    public static final MinecraftVersion V1_8_9 = of(1, 8, 9);
    public static final MinecraftVersion V1_21_1 = of(1, 21, 1);
    public static final MinecraftVersion V1_21_11 = of(1, 21, 11);
    public static final MinecraftVersion V26_1 = of(26, 1);

    /** The leading {@code X.Y[.Z]} of a Bukkit version such as {@code 1.8.8-R0.1-SNAPSHOT}. */
    private static final Pattern LEADING = Pattern.compile("^(\\d+)\\.(\\d+)(?:\\.(\\d+))?");
    /** The {@code (MC: X.Y[.Z])} part of a server version string. */
    private static final Pattern MC = Pattern.compile("\\(MC: (\\d+)\\.(\\d+)(?:\\.(\\d+))?\\)");

    private final int major;
    private final int minor;
    private final int patch;

    private MinecraftVersion(final int major, final int minor, final int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static MinecraftVersion of(final int major, final int minor) {
        return of(major, minor, 0);
    }

    /** A patch of {@link Integer#MAX_VALUE} stands for every patch of the line and prints as {@code .x}. */
    public static MinecraftVersion of(final int major, final int minor, final int patch) {
        return new MinecraftVersion(major, minor, patch);
    }

    /**
     * Reads the version from the Bukkit version, else from the {@code (MC: ...)} part of the server
     * version; empty when neither holds one.
     */
    public static Optional<MinecraftVersion> detect(final String bukkitVersion, final String serverVersion) {
        if (bukkitVersion != null) {
            final Matcher leading = LEADING.matcher(bukkitVersion.trim());
            if (leading.find()) {
                return Optional.of(from(leading));
            }
        }
        if (serverVersion != null) {
            final Matcher mc = MC.matcher(serverVersion);
            if (mc.find()) {
                return Optional.of(from(mc));
            }
        }
        return Optional.empty();
    }

    private static MinecraftVersion from(final Matcher matcher) {
        return of(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3)));
    }

    public int major() {
        return this.major;
    }

    public int minor() {
        return this.minor;
    }

    public int patch() {
        return this.patch;
    }

    /** @return whether this version lies between {@code min} and {@code max}, both inclusive */
    public boolean isBetween(final MinecraftVersion min, final MinecraftVersion max) {
        return compareTo(min) >= 0 && compareTo(max) <= 0;
    }

    /** @return whether both versions share major and minor, e.g. 1.8.3 and 1.8.9 */
    public boolean isSameLine(final MinecraftVersion other) {
        return this.major == other.major && this.minor == other.minor;
    }

    @Override
    public int compareTo(final MinecraftVersion other) {
        if (this.major != other.major) {
            return Integer.compare(this.major, other.major);
        }
        if (this.minor != other.minor) {
            return Integer.compare(this.minor, other.minor);
        }
        return Integer.compare(this.patch, other.patch);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof MinecraftVersion version && compareTo(version) == 0;
    }

    @Override
    public int hashCode() {
        return (this.major * 31 + this.minor) * 31 + this.patch;
    }

    @Override
    public String toString() {
        if (this.patch == Integer.MAX_VALUE) {
            return this.major + "." + this.minor + ".x";
        }
        return this.patch == 0 ? this.major + "." + this.minor : this.major + "." + this.minor + "." + this.patch;
    }
}
