/*
 * Checks how MinecraftVersion detects, orders, compares and prints versions, and how JavaRuntime
 * reads feature numbers from both version schemes. Each case passes literal strings or constants
 * and compares the result with a fixed expected value, so no server is needed.
 */
package io.github.oblerix.bloom.api.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class MinecraftVersionTest {

    @Test
    void detectsFromTheBukkitVersionThenTheServerVersion() {
        assertEquals(Optional.of(MinecraftVersion.of(1, 8, 8)), MinecraftVersion.detect("1.8.8-R0.1-SNAPSHOT", null));
        // A matching leading X.Y in the Bukkit version wins, so the server version is never read
        // here; the missing patch becomes 0, which makes this equal to V26_1.
        assertEquals(Optional.of(MinecraftVersion.V26_1), MinecraftVersion.detect("26.1-R0.1-SNAPSHOT", "x"));
        assertEquals(Optional.of(MinecraftVersion.of(1, 21, 4)),
                MinecraftVersion.detect("unknown", "git-Paper-123 (MC: 1.21.4)"));
        // When neither string holds a version, detection returns empty rather than throwing.
        assertEquals(Optional.empty(), MinecraftVersion.detect("unknown", "no version here"));
        assertEquals(Optional.empty(), MinecraftVersion.detect(null, null));
    }

    @Test
    void ordersNumericallyAndPrintsShortForms() {
        // Patches compare as numbers, so 11 is above 2, where text order would put it below.
        assertTrue(MinecraftVersion.of(1, 21, 11).compareTo(MinecraftVersion.of(1, 21, 2)) > 0);
        assertTrue(MinecraftVersion.of(26, 1).compareTo(MinecraftVersion.of(1, 21, 11)) > 0);
        assertTrue(MinecraftVersion.V1_8.isBetween(MinecraftVersion.V1_7_10, MinecraftVersion.V1_8_9));
        assertTrue(MinecraftVersion.V1_8_9.isBetween(MinecraftVersion.V1_8, MinecraftVersion.V1_8_9));
        assertFalse(MinecraftVersion.of(1, 9).isBetween(MinecraftVersion.V1_7_10, MinecraftVersion.V1_8_9));
        assertTrue(MinecraftVersion.of(1, 8, 3).isSameLine(MinecraftVersion.V1_8_9));
        assertFalse(MinecraftVersion.of(1, 7, 10).isSameLine(MinecraftVersion.V1_8));
        // The two-argument factory fills patch 0, so both forms are equal; the hash check keeps
        // equals and hashCode in step.
        assertEquals(MinecraftVersion.of(1, 8, 0), MinecraftVersion.V1_8);
        assertEquals(MinecraftVersion.of(1, 8, 0).hashCode(), MinecraftVersion.V1_8.hashCode());
        assertEquals("1.8", MinecraftVersion.V1_8.toString());
        assertEquals("1.8.8", MinecraftVersion.of(1, 8, 8).toString());
        // "26.3.x" is printed only for a patch of Integer.MAX_VALUE, the value that stands for
        // every patch of the line.
        assertEquals("26.3.x", SupportPolicy.newestModern().toString());
    }

    @Test
    void readsJavaVersionsOfBothSchemes() {
        // In the old 1.x scheme the second number is the feature: "1.8.0_292" gives 8.
        assertEquals(8, JavaRuntime.parse("1.8.0_292").featureVersion());
        assertEquals(17, JavaRuntime.parse("17.0.15").featureVersion());
        assertEquals(21, JavaRuntime.parse("21").featureVersion());
        assertTrue(JavaRuntime.parse("25-ea").isAtLeast(21));
        assertFalse(JavaRuntime.parse("17.0.15").isAtLeast(21));
        assertEquals("Java 17.0.15", JavaRuntime.parse("17.0.15").toString());
        assertEquals(System.getProperty("java.version"), JavaRuntime.current().fullVersion());
    }
}
