/*
 * Checks SupportPolicy.evaluate, which takes server software, Minecraft version, Java runtime and
 * an opt-in flag for newer versions and returns a SupportDecision. It also checks Capabilities.
 * Supported cases read the decision's family and untested flag. Refused cases match the reason
 * text. The opt-in cases show what the flag admits and what it does not.
 */
package io.github.oblerix.bloom.api.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.UnsupportedCapabilityException;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class SupportPolicyTest {

    private static final JavaRuntime JAVA_8 = JavaRuntime.parse("1.8.0_292");
    private static final JavaRuntime JAVA_17 = JavaRuntime.parse("17.0.15");
    private static final JavaRuntime JAVA_21 = JavaRuntime.parse("21.0.5");

    private static SupportDecision evaluate(ServerSoftware software, MinecraftVersion version, JavaRuntime java,
            boolean allowNewer) {
        return SupportPolicy.evaluate(software, version, java, allowNewer);
    }

    /**
     * Evaluates without the opt-in, asserts a refusal and returns its reason so each case can
     * match the message.
     */
    private static String refusal(ServerSoftware software, MinecraftVersion version, JavaRuntime java) {
        SupportDecision decision = evaluate(software, version, java, false);
        assertFalse(decision.isSupported());
        return decision.reason();
    }

    @Test
    void supportsLegacyAndModernFamilies() {
        // 1.8.8 on Java 8 falls in the legacy range and is expected not to be flagged untested.
        SupportDecision legacy = evaluate(ServerSoftware.CRAFTBUKKIT, MinecraftVersion.of(1, 8, 8), JAVA_8, false);
        assertEquals(PlatformFamily.LEGACY, legacy.family());
        assertFalse(legacy.isUntested());
        assertEquals(PlatformFamily.LEGACY,
                evaluate(ServerSoftware.SPIGOT, MinecraftVersion.V1_7_10, JAVA_8, false).family());
        SupportDecision modern = evaluate(ServerSoftware.PAPER, MinecraftVersion.of(1, 21, 4), JAVA_21, false);
        assertEquals(PlatformFamily.MODERN, modern.family());
        assertFalse(modern.isUntested());
        // 26.3.2 lies inside the supported modern range, whose top prints as 26.3.x, so PAPER_FORK
        // passes without the opt-in.
        assertTrue(evaluate(ServerSoftware.PAPER_FORK, MinecraftVersion.of(26, 3, 2), JAVA_21, false).isSupported());
    }

    @Test
    void refusesEachUnsupportedServerWithItsReason() {
        assertTrue(refusal(ServerSoftware.FOLIA, MinecraftVersion.of(1, 21, 4), JAVA_21).startsWith("Folia"));
        assertTrue(refusal(ServerSoftware.SPIGOT, MinecraftVersion.of(1, 21, 4), JAVA_21)
                .startsWith("Spigot 1.21.4 is not supported: the modern adapter requires Paper"));
        // 1.12.2 falls in the gap between the legacy and modern ranges, and the reason names that
        // gap.
        assertTrue(refusal(ServerSoftware.CRAFTBUKKIT, MinecraftVersion.of(1, 12, 2), JAVA_8)
                .contains("Versions 1.9 - 1.21.0 have no adapter yet"));
        assertTrue(refusal(ServerSoftware.CRAFTBUKKIT, MinecraftVersion.of(1, 7, 2), JAVA_8)
                .contains("outside the legacy range 1.7.10 - 1.8.9"));
        assertEquals("Unexpected Paper API on legacy Minecraft 1.8.8.",
                refusal(ServerSoftware.PAPER, MinecraftVersion.of(1, 8, 8), JAVA_8));
        // 1.7.0_80 parses as Java 7 under the old 1.x scheme, and the reason reports it as too
        // old.
        assertTrue(refusal(ServerSoftware.CRAFTBUKKIT, MinecraftVersion.of(1, 8, 8), JavaRuntime.parse("1.7.0_80"))
                .startsWith("Java 7 is too old"));
        assertTrue(refusal(ServerSoftware.PAPER, MinecraftVersion.of(1, 21, 4), JAVA_17)
                .startsWith("Java 17 is too old; the modern adapter needs Java 21+"));
        // 1.21.0 is the top of the gap 1.9 - 1.21.0, so PAPER on Java 21 is still refused.
        assertTrue(refusal(ServerSoftware.PAPER, MinecraftVersion.of(1, 21, 0), JAVA_21).contains("is not supported"));
    }

    @Test
    void newerVersionsNeedTheOptInAndAreFlaggedUntested() {
        // 26.4 is above the newest supported line, so without the opt-in it is refused and the
        // reason quotes the supported range.
        assertTrue(refusal(ServerSoftware.PAPER, MinecraftVersion.of(26, 4), JAVA_21)
                .contains("newer than the newest version this Bloom release supports (26.1 - 26.3.x)"));
        // With the opt-in the same version is admitted as MODERN but flagged untested.
        SupportDecision optedIn = evaluate(ServerSoftware.PAPER, MinecraftVersion.of(26, 4), JAVA_21, true);
        assertEquals(PlatformFamily.MODERN, optedIn.family());
        assertTrue(optedIn.isUntested());
        // The opt-in admits only newer versions, and not past the Java check.
        assertFalse(evaluate(ServerSoftware.PAPER, MinecraftVersion.of(1, 21, 0), JAVA_21, true).isSupported());
        // 27.1 is newer than supported, yet Java 17 still fails the Java check, which the opt-in
        // does not skip.
        assertFalse(evaluate(ServerSoftware.PAPER, MinecraftVersion.of(27, 1), JAVA_17, true).isSupported());
        // FOLIA stays refused even with the opt-in, and asking a refused decision for its family
        // throws IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> evaluate(ServerSoftware.FOLIA, MinecraftVersion.of(26, 4), JAVA_21, true).family());
    }

    @Test
    void capabilitiesAnswerAndRequire() {
        // The duplicate TITLES counts once, so every other capability is reported unavailable.
        Capabilities capabilities = Capabilities.of(List.of(Capability.TITLES, Capability.TITLES), "CraftBukkit 1.8.8");
        assertTrue(capabilities.has(Capability.TITLES));
        assertFalse(capabilities.has(Capability.BOSS_BAR));
        assertEquals(EnumSet.complementOf(EnumSet.of(Capability.TITLES)), capabilities.unavailable());
        capabilities.require(Capability.TITLES, "Titles");
        UnsupportedCapabilityException missing = assertThrows(UnsupportedCapabilityException.class,
                () -> capabilities.require(Capability.BOSS_BAR, "Boss bars"));
        assertEquals(Capability.BOSS_BAR, missing.capability());
        // The message joins the feature label, the capability constant with its readable form, and
        // the platform description passed to of.
        assertTrue(missing.getMessage().startsWith("Boss bars requires capability BOSS_BAR (boss bars), "
                + "which is not available on CraftBukkit 1.8.8."));
    }
}
