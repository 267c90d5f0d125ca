/*
 * Drives Cooldowns with a clock that moves only when a test moves it, so expiry and remaining time
 * can be checked to the second. One test follows tryUse through a whole cooldown. The other covers
 * explicit starts, reset, prune, clear and the rejection of a zero duration.
 */
package io.github.oblerix.bloom.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class CooldownsTest {

    /** A clock that moves only when told. */
    private static final class ManualClock extends Clock {
        /**
         * Tests move time by assigning this field, and instant() returns it unchanged.
         */
        Instant now = Instant.parse("2026-01-01T00:00:00Z");

        @Override
        public Instant instant() {
            return now;
        }

        @Override
        public java.time.ZoneId getZone() {
            return ZoneOffset.UTC;
        }

        @Override
        public Clock withZone(java.time.ZoneId zone) {
            return this;
        }
    }

    @Test
    void tryUseArmsOnceUntilTheCooldownLifts() {
        ManualClock clock = new ManualClock();
        Cooldowns<String> cooldowns = Cooldowns.of(Duration.ofSeconds(10), clock);
        assertTrue(cooldowns.tryUse("steve"));
        // The first tryUse armed a 10 second cooldown, so a second call at the same instant fails,
        // while a different key is not affected.
        assertFalse(cooldowns.tryUse("steve"));
        assertTrue(cooldowns.tryUse("alex"));
        clock.now = clock.now.plusSeconds(4);
        // 4 of the 10 seconds have passed, leaving 6.
        assertEquals(Duration.ofSeconds(6), cooldowns.remaining("steve"));
        assertEquals(Optional.of(clock.now.plusSeconds(6)), cooldowns.expiry("steve"));
        clock.now = clock.now.plusSeconds(6);
        // An expiry equal to now has lifted.
        assertFalse(cooldowns.isActive("steve"));
        assertTrue(cooldowns.tryUse("steve"));
    }

    @Test
    void startResetAndPrune() {
        ManualClock clock = new ManualClock();
        Cooldowns<String> cooldowns = Cooldowns.of(Duration.ofSeconds(10), clock);
        cooldowns.start("a", Duration.ofSeconds(1));
        cooldowns.start("b");
        // The later 30 second start is what keeps b active after the 20 second jump below.
        cooldowns.start("b", Duration.ofSeconds(30));
        cooldowns.start("c");
        cooldowns.reset("c");
        assertFalse(cooldowns.isActive("c"));
        clock.now = clock.now.plusSeconds(20);
        // c is already gone after reset, so prune drops only the expired a and returns 1, leaving
        // b.
        assertEquals(1, cooldowns.prune());
        assertEquals(1, cooldowns.size());
        assertTrue(cooldowns.isActive("b"));
        cooldowns.clear();
        // After clear, a key with no cooldown reports zero remaining rather than failing.
        assertEquals(Duration.ZERO, cooldowns.remaining("b"));
        assertThrows(IllegalArgumentException.class, () -> Cooldowns.of(Duration.ZERO));
    }
}
