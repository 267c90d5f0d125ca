package io.github.oblerix.bloom.api.platform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Java version a server runs on: its feature number (8, 17, 21) and the full version string.
 */
public final class JavaRuntime {

    private static final Pattern NUMBERS = Pattern.compile("^(\\d+)(?:\\.(\\d+))?");

    private final int featureVersion;
    private final String fullVersion;

    private JavaRuntime(final int featureVersion, final String fullVersion) {
        this.featureVersion = featureVersion;
        this.fullVersion = fullVersion;
    }

    /** The runtime this code runs on, read from {@code java.version}. */
    public static JavaRuntime current() {
        return parse(System.getProperty("java.version"));
    }

    /**
     * Reads a version string: {@code 1.8.0_292} is Java 8 (the old {@code 1.x} scheme), {@code 17.0.15}
     * is Java 17.
     *
     * @throws IllegalArgumentException when the string does not start with a number
     */
    public static JavaRuntime parse(final String version) {
        final Matcher matcher = NUMBERS.matcher(version == null ? "" : version.trim());
        if (!matcher.find()) {
            throw new IllegalArgumentException("Unrecognized Java version '" + version + "'");
        }
        final int first = Integer.parseInt(matcher.group(1));
        final int feature = first == 1 && matcher.group(2) != null ? Integer.parseInt(matcher.group(2)) : first;
        return new JavaRuntime(feature, version.trim());
    }

    /** @return the feature release number, e.g. 8, 17 or 21 */
    public int featureVersion() {
        return this.featureVersion;
    }

    /** @return the full version string, e.g. {@code 17.0.15} */
    public String fullVersion() {
        return this.fullVersion;
    }

    /** @return whether this runtime is at least Java {@code feature} */
    public boolean isAtLeast(final int feature) {
        return this.featureVersion >= feature;
    }

    @Override
    public String toString() {
        return "Java " + this.fullVersion;
    }
}
