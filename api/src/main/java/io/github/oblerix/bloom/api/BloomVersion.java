package io.github.oblerix.bloom.api;

/**
 * Metadata about the Bloom artifact itself (not the host server).
 */
public final class BloomVersion {

    /**
     * The Bloom release version.
     */
    public static final String VERSION = "0.1.0";

    /**
     * Holds only constants, so no instances are ever created.
     */
    private BloomVersion() {
    }
}
