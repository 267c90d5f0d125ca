package io.github.oblerix.bloom.api.platform;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Support matrix: given the running software, version, and Java, decides whether
 * Bloom can run and under which {@link PlatformFamily}.
 *
 * <ul>
 *   <li>Legacy: 1.7.10 - 1.8.9 on software without Paper API (Java 8+).</li>
 *   <li>Modern: 1.21.1 - 1.21.11 and 26.1 - 26.3.x on Paper or a Paper fork (Java 21+).</li>
 * </ul>
 *
 * <p>Versions newer than the modern ranges are unsupported by default; an explicit opt-in permits
 * an "untested" run. Folia is rejected.
 */
public final class SupportPolicy {

    /**
     * The legacy supported range (inclusive).
     */
    public static final VersionRange LEGACY = VersionRange.between(MinecraftVersion.V1_7_10, MinecraftVersion.V1_8_9);

    /**
     * The modern supported ranges (inclusive): 1.21.1 - 1.21.11 and 26.1 - 26.3.x.
     */
    public static final List<VersionRange> MODERN = Collections.unmodifiableList(Arrays.asList(
            VersionRange.between(MinecraftVersion.V1_21_1, MinecraftVersion.V1_21_11),
            VersionRange.between(MinecraftVersion.V26_1, MinecraftVersion.of(26, 3, Integer.MAX_VALUE))));

    /**
     * The minimum Java major version for the legacy family.
     */
    public static final int LEGACY_MIN_JAVA = 8;

    /**
     * The minimum Java major version for the modern family.
     */
    public static final int MODERN_MIN_JAVA = 21;

    /**
     * Static rules only; not instantiable.
     */
    private SupportPolicy() {
    }

    /**
     * @return the newest Minecraft version covered by the modern family (the upper bound of the
     *         last modern range)
     */
    public static MinecraftVersion newestModern() {
        // Assumes MODERN is ordered oldest to newest. Today this returns 26.3 with patch
        // Integer.MAX_VALUE, printed as 26.3.x.
        return MODERN.get(MODERN.size() - 1).max();
    }

    /**
     * Evaluates a server against the support matrix.
     *
     * @param software            detected server software
     * @param version             parsed Minecraft version
     * @param javaRuntime         runtime Java version
     * @param allowNewerUntested  when {@code true}, versions newer than the tested matrix are
     *                            allowed as a best-effort "untested" support decision instead of
     *                            an unsupported blocker
     * @return the support decision
     */
    public static SupportDecision evaluate(final ServerSoftware software, final MinecraftVersion version,
            final JavaRuntime javaRuntime, final boolean allowNewerUntested) {

        // Checked first because Folia reports Paper API and would otherwise pass every modern
        // check.
        if (software == ServerSoftware.FOLIA) {
            return SupportDecision.unsupported("Folia is not supported yet: its region-based threading model "
                    + "needs a dedicated scheduler adapter. Run the plugin on Paper instead.");
        }

        if (LEGACY.contains(version)) {
            // Paper API on a legacy version is rejected outright instead of falling through to the
            // modern rules.
            if (software.hasPaperApi()) {
                return SupportDecision.unsupported("Unexpected Paper API on legacy Minecraft " + version + ".");
            }
            // The Java check comes after the software check, so a Paper-on-legacy server reports
            // the software problem first.
            if (!javaRuntime.isAtLeast(LEGACY_MIN_JAVA)) {
                return SupportDecision.unsupported("Java " + javaRuntime.featureVersion() + " is too old; "
                        + "legacy servers need Java " + LEGACY_MIN_JAVA + "+.");
            }
            return SupportDecision.supported(PlatformFamily.LEGACY, false);
        }

        // Other releases on the 1.7 or 1.8 line that missed LEGACY get a legacy-specific message
        // instead of the generic one.
        if (version.isSameLine(MinecraftVersion.of(1, 7)) || version.isSameLine(MinecraftVersion.V1_8)) {
            return SupportDecision.unsupported("Minecraft " + version + " is outside the legacy range "
                    + LEGACY + ". Only 1.7.10 and 1.8.x are supported in the legacy family.");
        }

        // Modern family: pinned ranges, or newer-than-tested versions when opted in.
        boolean modernRange = false;
        // The two ranges do not overlap, so stopping at the first match loses nothing.
        for (final VersionRange range : MODERN) {
            if (range.contains(version)) {
                modernRange = true;
                break;
            }
        }
        // Newer means strictly above newestModern(). Versions in the gap between the two modern
        // ranges are not newer, so the opt-in never admits them.
        final boolean newer = version.compareTo(newestModern()) > 0;
        // Proceeds only for a pinned range or an opted-in newer version; everything else gets one
        // of the two messages below.
        if (!modernRange && !(newer && allowNewerUntested)) {
            if (newer) {
                // Quotes the last modern range, which prints as 26.1 - 26.3.x.
                return SupportDecision.unsupported("Minecraft " + version + " is newer than the newest version this "
                        + "Bloom release supports (" + MODERN.get(MODERN.size() - 1) + "). "
                        + "Update Bloom, or opt in with BloomOptions.allowNewerUntestedVersions(true) at your own risk.");
            }
            return SupportDecision.unsupported("Minecraft " + version + " is not supported. "
                    + "Supported: legacy " + LEGACY + "; modern " + MODERN + ". "
                    + "Versions 1.9 - 1.21.0 have no adapter yet.");
        }
        // The software and Java checks also apply to opted-in untested versions, so the opt-in
        // never bypasses them.
        if (!software.hasPaperApi()) {
            return SupportDecision.unsupported(software.displayName() + " " + version + " is not supported: the "
                    + "modern adapter requires Paper (or a Paper fork) because it uses Adventure and Paper-only "
                    + "APIs. Spigot/CraftBukkit support for modern versions is not implemented.");
        }
        if (!javaRuntime.isAtLeast(MODERN_MIN_JAVA)) {
            return SupportDecision.unsupported("Java " + javaRuntime.featureVersion() + " is too old; "
                    + "the modern adapter needs Java " + MODERN_MIN_JAVA + "+.");
        }
        // untested is true exactly when the version got here through the opt-in rather than a
        // pinned range.
        return SupportDecision.supported(PlatformFamily.MODERN, !modernRange);
    }
}
