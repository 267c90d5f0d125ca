/*
 * Checks that CompositeTerminable closes its bound resources newest first, logs a failing close
 * and carries on, skips anything unbound, and acts only on the first close. It also checks that a
 * resource bound after closing is closed at once.
 */
package io.github.oblerix.bloom.common.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class CompositeTerminableTest {

    @Test
    void closesNewestFirstLogsFailuresAndClosesLateBindsAtOnce() {
        // Parent handlers are off, so the handler below receives only the records from this test.
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        List<LogRecord> logged = new ArrayList<>();
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        List<String> closed = new ArrayList<>();
        CompositeTerminable terminable = new CompositeTerminable(logger);
        terminable.bind(() -> closed.add("first"));
        terminable.bind(() -> {
            closed.add("failing");
            throw new IllegalStateException("boom");
        });
        AutoCloseable unbound = terminable.bind(() -> closed.add("unbound"));
        terminable.bind(() -> closed.add("last"));
        // Once unbound, this resource is never closed, so "unbound" does not appear in the list.
        terminable.unbind(unbound);

        terminable.close();
        // The second close changes nothing: the list still holds three entries and there is still
        // one log record.
        terminable.close();
        assertEquals(List.of("last", "failing", "first"), closed);
        assertEquals(1, logged.size());
        assertEquals("boom", logged.get(0).getThrown().getMessage());
        assertTrue(terminable.isClosed());

        terminable.bind(() -> closed.add("late"));
        // Binding after close closes the resource at once, which adds "late" as the fourth entry.
        assertEquals("late", closed.get(3));
    }
}
