/*
 * Checks Bloom's start-up decisions on a MockBukkit server: the software, adapter family and
 * missing capabilities it reports, the first log line it writes, and when it refuses to start.
 * Refusals are checked through the BloomStartupException message. The Java version check is driven
 * by the java.version system property, which one test sets and then restores.
 */
package io.github.oblerix.bloom.platform.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.BloomStartupException;
import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.api.platform.PlatformFamily;
import io.github.oblerix.bloom.api.platform.ServerSoftware;
import io.github.oblerix.bloom.bukkit.Bloom;
import io.github.oblerix.bloom.bukkit.BloomOptions;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;
import org.mockbukkit.mockbukkit.ServerMock;

class ModernStartTest extends ModernServerFixture {

    @Test
    void enablesOnMockBukkitWithTheModernAdapter() {
        enable();
        assertEquals(ServerSoftware.MOCKBUKKIT, bloom.platform().software());
        assertEquals(PlatformFamily.MODERN, bloom.adapter().family());
        assertEquals(EnumSet.of(Capability.ITEM_NBT_TAGS, Capability.LEGACY_DATA_VALUES),
                bloom.capabilities().unavailable());
        // Java 2\d matches any Java 20 to 29, so the pattern holds on the JVM running the tests.
        // The 1.21.4 comes from the fixture's default minecraftVersion.
        assertTrue(log.get(0).matches("INFO Bloom 0\\.1\\.0 · MockBukkit 1\\.21\\.4 \\(Java 2\\d.*\\) · adapter: modern.*"),
                log.get(0));
        assertFalse(bloom.isUntestedPlatform());
    }

    @Test
    void refusesJavaBelow21() {
        String java = System.getProperty("java.version");
        // The finally block restores the real value, so later tests see it even if the assert
        // fails.
        System.setProperty("java.version", "17.0.15");
        try {
            BloomStartupException refused = assertThrows(BloomStartupException.class, () -> Bloom.enable(plugin));
            assertTrue(refused.getMessage().endsWith("Java 17 is too old; the modern adapter needs Java 21+."));
        } finally {
            System.setProperty("java.version", java);
        }
    }

    @Test
    void newerVersionsRunOnlyWhenOptedInAndAreFlaggedUntested() {
        // The instance is not kept, yet the refusal below names MockBukkit 26.4, so creating it
        // changes the server Bloom sees.
        new ServerMock("26.4");
        TestPlugin newer = new TestPlugin();
        BloomStartupException refused = assertThrows(BloomStartupException.class, () -> Bloom.enable(newer));
        assertTrue(refused.getMessage().contains("MockBukkit 26.4 (Java"));
        assertTrue(refused.getMessage().contains("allowNewerUntestedVersions(true)"));

        // Stored in bloom so the fixture shuts this instance down after the test.
        bloom = Bloom.enable(newer, BloomOptions.builder().allowNewerUntestedVersions(true).build());
        assertTrue(bloom.isUntestedPlatform());
        assertTrue(log.stream().anyMatch(line -> line.startsWith(
                "WARNING Minecraft 26.4 is newer than this Bloom release supports (newest: 26.1 - 26.3.x)")));
    }
}
