/*
 * Gives each test instance a server with players Steve and Alex, a plugin, and a Bloom that starts
 * only when enable is called. The log handler is attached before each test and removed after it,
 * so log holds only that test's records.
 */
package io.github.oblerix.bloom.platform.modern;

import io.github.oblerix.bloom.bukkit.Bloom;
import io.github.oblerix.bloom.bukkit.BloomOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.craftbukkit.CraftPlayer;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.mockbukkit.mockbukkit.ServerMock;

/** A MockBukkit-like stand-in server with two players and a plugin whose log is kept; Bloom is shut down after each test. */
abstract class ModernServerFixture {

    static final class TestPlugin extends JavaPlugin {
    }

    final CraftServer server = new ServerMock(minecraftVersion());
    final CraftPlayer steve = server.addPlayer("Steve");
    final CraftPlayer alex = server.addPlayer("Alex");
    final TestPlugin plugin = new TestPlugin();
    /** Each record as "LEVEL message". */
    final List<String> log = new CopyOnWriteArrayList<>();
    Bloom bloom;

    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Only the raw message is kept, not its parameters, so tests match the text as it was
            // logged.
            log.add(record.getLevel() + " " + record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    /**
     * The server field initializer calls this while the object is being built. An override
     * therefore runs before the subclass's own fields are set and must not read them.
     */
    String minecraftVersion() {
        return "1.21.4";
    }

    Bloom enable() {
        return enable(BloomOptions.defaults());
    }

    Bloom enable(BloomOptions options) {
        bloom = Bloom.enable(plugin, options);
        return bloom;
    }

    @BeforeEach
    void captureLog() {
        plugin.getLogger().addHandler(handler);
    }

    @AfterEach
    void shutdown() {
        // bloom is null when the test never enabled Bloom.
        if (bloom != null) {
            bloom.shutdown();
        }
        plugin.getLogger().removeHandler(handler);
    }
}
