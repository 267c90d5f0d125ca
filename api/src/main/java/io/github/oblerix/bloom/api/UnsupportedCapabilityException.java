package io.github.oblerix.bloom.api;

import io.github.oblerix.bloom.api.platform.Capability;

/**
 * Thrown when a feature is used whose {@link Capability} is absent on the running platform.
 * The message names the capability, the running platform and how to avoid the error.
 */
public class UnsupportedCapabilityException extends BloomException {

    private static final long serialVersionUID = 1L;

    private final Capability capability;

    public UnsupportedCapabilityException(final Capability capability, final String platformDescription,
            final String feature) {
        // Evaluating capability.name() here means a null capability fails with
        // NullPointerException. A null feature or platformDescription is simply concatenated as
        // "null".
        super(feature + " requires capability " + capability.name() + " (" + capability.description()
                + "), which is not available on " + platformDescription + ". Check capabilities().has("
                + "Capability." + capability.name() + ") before calling, or use an API with a documented "
                + "fallback. See docs: compatibility.");
        // Kept so that handlers can branch on the missing capability without parsing the message.
        this.capability = capability;
    }

    /** @return the capability that was missing */
    public Capability capability() {
        return this.capability;
    }
}
