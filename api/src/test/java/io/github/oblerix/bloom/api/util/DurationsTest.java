/*
 * Checks Durations parsing and both formats, and the tick conversions in Ticks. The cases fix the
 * units, spacing and case rules, reject bad input, and show that ticks round up.
 */
package io.github.oblerix.bloom.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.github.oblerix.bloom.api.scheduler.Ticks;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class DurationsTest {

    @Test
    void parsesAndFormats() {
        Duration duration = Durations.parse("1d 2h 30m");
        // 1d 2h is 26 hours, plus 30 minutes.
        assertEquals(Duration.ofMinutes(26 * 60 + 30), duration);
        assertEquals("1d 2h 30m", Durations.format(duration));
        assertEquals("1 day, 2 hours and 30 minutes", Durations.formatLong(duration));
    }

    @Test
    void parsingRules() {
        assertEquals(Duration.ofSeconds(90), Durations.parse(" 90 "));
        assertEquals(Duration.ofMillis(500), Durations.parse("500ms"));
        // Units are read without regard to case and add up: 1 week plus 3 days is 10 days.
        assertEquals(Duration.ofDays(10), Durations.parse("1W3D"));
        assertEquals(Duration.ofSeconds(30), Durations.parse("30 s"));
        // Each string must be rejected: empty, no number, unknown unit, trailing text, a fraction
        // and a minus sign; the string itself is the failure message.
        for (String invalid : new String[] {"", "abc", "5x", "1h junk", "1.5h", "-5m"}) {
            assertThrows(IllegalArgumentException.class, () -> Durations.parse(invalid), invalid);
        }
        assertThrows(IllegalArgumentException.class, () -> Durations.parse(null));
    }

    @Test
    void formattingRules() {
        assertEquals("0s", Durations.format(Duration.ZERO));
        // A nonzero duration under one second prints as "<1s", while zero prints "0s".
        assertEquals("<1s", Durations.format(Duration.ofMillis(300)));
        assertEquals("less than a second", Durations.formatLong(Duration.ofMillis(300)));
        assertEquals("1 week and 1 second", Durations.formatLong(Duration.ofSeconds(604_801)));
        assertEquals("2 hours", Durations.formatLong(Duration.ofHours(2)));
        assertThrows(IllegalArgumentException.class, () -> Durations.format(Duration.ofSeconds(-1)));
    }

    @Test
    void ticksRoundUp() {
        // 120 ms is 2.4 ticks of 50 ms, rounded up to 3; 100 ms is exactly 2.
        assertEquals(3, Ticks.from(Duration.ofMillis(120)));
        assertEquals(2, Ticks.from(Duration.ofMillis(100)));
        assertEquals(0, Ticks.from(Duration.ZERO));
        assertEquals(Duration.ofSeconds(3), Ticks.toDuration(60));
        assertEquals(60, Ticks.seconds(3));
        assertThrows(IllegalArgumentException.class, () -> Ticks.from(Duration.ofMillis(-1)));
    }
}
