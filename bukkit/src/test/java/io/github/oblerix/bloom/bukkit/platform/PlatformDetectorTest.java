/*
 * Checks how PlatformDetector names the server software from the server name, the server class
 * name and the classes it can find. It also checks how detect combines software, Minecraft version
 * and Java into a PlatformInfo. Class lookups are answered from a fixed set of names, so no server
 * classes need to be on the classpath.
 */
package io.github.oblerix.bloom.bukkit.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.BloomStartupException;
import io.github.oblerix.bloom.api.platform.JavaRuntime;
import io.github.oblerix.bloom.api.platform.MinecraftVersion;
import io.github.oblerix.bloom.api.platform.PlatformInfo;
import io.github.oblerix.bloom.api.platform.ServerSoftware;

import java.util.Set;

import org.junit.jupiter.api.Test;

class PlatformDetectorTest {

    private static PlatformDetector.ClassProbe classes(String... present) {
        // The probe reports a class as present only when its name is in the given set.
        return Set.of(present)::contains;
    }

    private static ServerSoftware software(String name, String... present) {
        // Fixes the server class name, so only the server name and the present classes decide the
        // result.
        return PlatformDetector.detectSoftware(name, "org.example.Server", classes(present));
    }

    @Test
    void detectsSoftwareByClassesThenName() {
        // The mock server class is recognised even with the regionized-server class present, so
        // MOCKBUKKIT outranks FOLIA here.
        assertEquals(ServerSoftware.MOCKBUKKIT, PlatformDetector.detectSoftware("Paper",
                "org.mockbukkit.mockbukkit.ServerMock", classes("io.papermc.paper.threadedregions.RegionizedServer")));
        // With both classes present, the regionized-server class decides, giving FOLIA rather than
        // PAPER.
        assertEquals(ServerSoftware.FOLIA, software("Paper", "io.papermc.paper.threadedregions.RegionizedServer",
                "io.papermc.paper.ServerBuildInfo"));
        assertEquals(ServerSoftware.PAPER, software("paper", "io.papermc.paper.ServerBuildInfo"));
        assertEquals(ServerSoftware.PAPER_FORK, software("Purpur", "com.destroystokyo.paper.PaperConfig",
                "org.spigotmc.SpigotConfig"));
        assertEquals(ServerSoftware.PAPER_SPIGOT, software("CraftBukkit", "org.github.paperspigot.PaperSpigotConfig",
                "org.spigotmc.SpigotConfig"));
        assertEquals(ServerSoftware.SPIGOT, software("CraftBukkit", "org.spigotmc.SpigotConfig"));
        // With no known class, the name CraftBukkit gives CRAFTBUKKIT, while an unknown name gives
        // UNKNOWN.
        assertEquals(ServerSoftware.CRAFTBUKKIT, software("CraftBukkit"));
        assertEquals(ServerSoftware.UNKNOWN, software("Glowstone"));
    }

    @Test
    void detectsTheWholePlatformOrRefusesAnUnknownVersion() {
        JavaRuntime java = JavaRuntime.parse("1.8.0_292");
        PlatformInfo info = PlatformDetector.detect("CraftBukkit", "git-Bukkit (MC: 1.8.8)", "1.8.8-R0.1-SNAPSHOT",
                "org.example.Server", classes(), java);
        assertEquals(MinecraftVersion.of(1, 8, 8), info.minecraftVersion());
        // describe joins the software, the Minecraft version and the full Java string.
        assertEquals("CraftBukkit 1.8.8 (Java 1.8.0_292)", info.describe());
        // No version can be read from any of the strings, so detect throws BloomStartupException
        // and quotes the raw values in its message.
        BloomStartupException unknown = assertThrows(BloomStartupException.class, () -> PlatformDetector.detect(
                "Odd", "odd", "odd", "org.example.Server", classes(), java));
        assertTrue(unknown.getMessage().contains("name='Odd', version='odd', bukkitVersion='odd'"));
    }
}
