package io.github.oblerix.bloom.api.platform;

import io.github.oblerix.bloom.api.UnsupportedCapabilityException;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The resolved capability matrix for one detected platform.
 *
 * <p>Query {@link #has} before calling optional APIs, or use {@link #require} which throws a
 * precise, actionable {@link UnsupportedCapabilityException}.
 */
public final class Capabilities {

    private final Set<Capability> present;
    private final String platformDescription;

    /**
     * Private so that every instance goes through of(), which makes the defensive copy.
     */
    private Capabilities(final Set<Capability> present, final String platformDescription) {
        this.present = present;
        this.platformDescription = platformDescription;
    }

    /**
     * Builds a capability matrix from an explicit set of present capabilities.
     *
     * @param present             capabilities available on the platform
     * @param platformDescription human-friendly platform name used in error messages
     * @return the capability matrix
     */
    public static Capabilities of(final Collection<Capability> present, final String platformDescription) {
        // Copying into an EnumSet means later changes to the caller's collection cannot alter this
        // matrix. Duplicates collapse, and a null element or collection throws.
        final EnumSet<Capability> copy = EnumSet.noneOf(Capability.class);
        copy.addAll(present);
        return new Capabilities(Collections.unmodifiableSet(copy), platformDescription);
    }

    /**
     * Builds an empty capability matrix (every capability reported absent).
     */
    public static Capabilities none(final String platformDescription) {
        return of(Collections.emptySet(), platformDescription);
    }

    /**
     * @return whether the capability is available on this platform
     */
    public boolean has(final Capability capability) {
        // has(null) returns false, because EnumSet.contains accepts null.
        return this.present.contains(capability);
    }

    /**
     * Requires a capability, throwing a precise, actionable exception when it is absent.
     *
     * @param capability the required capability
     * @param feature    human-friendly description of the feature needing it (e.g.
     *                   "MiniMessage text"), used in the error message
     * @throws UnsupportedCapabilityException when the capability is absent
     */
    public void require(final Capability capability, final String feature) {
        // Returns silently when the capability is present.
        if (!has(capability)) {
            throw new UnsupportedCapabilityException(capability, this.platformDescription, feature);
        }
    }

    /**
     * @return the immutable set of present capabilities
     */
    public Set<Capability> available() {
        // Returns the shared unmodifiable view rather than a copy; callers cannot mutate it
        // through this set.
        return this.present;
    }

    /**
     * @return the capabilities that are absent on this platform
     */
    public Set<Capability> unavailable() {
        // Built fresh on each call as the complement of present over every constant, so a newly
        // added constant counts as absent until some platform lists it.
        final EnumSet<Capability> missing = EnumSet.allOf(Capability.class);
        missing.removeAll(this.present);
        return Collections.unmodifiableSet(missing);
    }

    /**
     * @return the platform description used in error messages
     */
    public String platformDescription() {
        return this.platformDescription;
    }

    @Override
    public String toString() {
        // Prints in enum declaration order, e.g. Capabilities[TITLES, BOSS_BAR].
        return "Capabilities" + this.present;
    }
}
