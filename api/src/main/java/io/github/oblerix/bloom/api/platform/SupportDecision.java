package io.github.oblerix.bloom.api.platform;

/**
 * The outcome of evaluating a server against {@link SupportPolicy}.
 *
 * <p>Either {@linkplain #isSupported() supported} with a {@link PlatformFamily} (and a flag
 * indicating whether the version is newer than the tested matrix), or unsupported with a
 * precise, actionable reason.
 */
public final class SupportDecision {

    private final PlatformFamily family;
    private final boolean untested;
    private final String reason;

    /**
     * Only the two factories call this. Supported decisions carry no reason; unsupported ones have
     * no family and are never untested.
     */
    private SupportDecision(final PlatformFamily family, final boolean untested, final String reason) {
        this.family = family;
        this.untested = untested;
        this.reason = reason;
    }

    /**
     * Builds a supported decision for the given family.
     *
     * @param family   the supported platform family
     * @param untested whether the version is newer than the tested matrix (lenient mode)
     * @return the supported decision
     */
    static SupportDecision supported(final PlatformFamily family, final boolean untested) {
        // Package-private, so decisions are created inside this package rather than by callers.
        return new SupportDecision(family, untested, null);
    }

    /**
     * Builds an unsupported decision with an actionable reason.
     *
     * @param reason precise explanation naming the detected software/version and supported alternatives
     * @return the unsupported decision
     */
    static SupportDecision unsupported(final String reason) {
        return new SupportDecision(null, false, reason);
    }

    /**
     * @return whether the server can run under a Bloom adapter
     */
    public boolean isSupported() {
        // Support is derived only from whether a family is set; reason is not consulted.
        return this.family != null;
    }

    /**
     * @return the supported platform family.
     * @throws IllegalStateException if {@link #isSupported()} is {@code false}; check first.
     */
    public PlatformFamily family() {
        if (this.family == null) {
            // The stored reason is included so that the exception explains why there is no family.
            throw new IllegalStateException("Platform is unsupported: " + this.reason);
        }
        return this.family;
    }

    /**
     * @return whether the server version is newer than the tested matrix
     */
    public boolean isUntested() {
        // Always false on an unsupported decision.
        return this.untested;
    }

    /**
     * @return the precise unsupported reason, or {@code null} when supported
     */
    public String reason() {
        return this.reason;
    }
}
