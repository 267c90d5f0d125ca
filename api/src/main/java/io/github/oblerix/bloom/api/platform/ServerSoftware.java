package io.github.oblerix.bloom.api.platform;

/**
 * Server software families that Bloom distinguishes during detection.
 */
public enum ServerSoftware {

    /** CraftBukkit. */
    CRAFTBUKKIT("CraftBukkit", false),

    /** Spigot. */
    SPIGOT("Spigot", false),

    /** PaperSpigot. */
    PAPER_SPIGOT("PaperSpigot", false),

    /** Paper. */
    PAPER("Paper", true),

    /** A Paper fork exposing Paper APIs. */
    PAPER_FORK("Paper fork", true),

    /** Folia. Detected but not yet supported by {@link SupportPolicy}. */
    FOLIA("Folia", true),

    /** MockBukkit test servers. */
    MOCKBUKKIT("MockBukkit", true),

    /** Unrecognized or missing server software. */
    UNKNOWN("Unknown", false);

    private final String displayName;
    /**
     * Feeds SupportPolicy: a true value gets legacy versions rejected and is required for the
     * modern family. FOLIA is true but is rejected earlier, and MOCKBUKKIT is true so test servers
     * pass the modern Paper check.
     */
    private final boolean paperApi;

    ServerSoftware(final String displayName, final boolean paperApi) {
        this.displayName = displayName;
        this.paperApi = paperApi;
    }

    /**
     * @return a human-readable name for messages and diagnostics
     */
    public String displayName() {
        return this.displayName;
    }

    /**
     * @return whether Paper APIs are available on this software
     */
    public boolean hasPaperApi() {
        return this.paperApi;
    }
}
