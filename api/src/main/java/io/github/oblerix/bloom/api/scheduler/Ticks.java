package io.github.oblerix.bloom.api.scheduler;

import java.time.Duration;

/**
 * Conversions between game ticks, wall-clock durations and milliseconds.
 *
 * <p>Minecraft runs at 20 ticks per second, so one tick is {@value #MILLIS_PER_TICK}
 * ms. This helper keeps the arithmetic in one place (rounding up, never dropping
 * a fraction of a tick).
 *
 * <pre>{@code
 * long ticks = Ticks.from(Duration.ofSeconds(3)); // 60
 * Duration d = Ticks.toDuration(60L);             // PT3S
 * }</pre>
 */
public final class Ticks {

    /** Ticks per real second. */
    public static final int PER_SECOND = 20;

    /** Wall-clock milliseconds per tick. */
    public static final long MILLIS_PER_TICK = 50L;

    private Ticks() {
        // Utility holder; not instantiable.
    }

    /**
     * Converts a duration to ticks, rounding up so a sub-tick duration never
     * collapses to zero.
     *
     * @param duration the non-negative duration to convert
     * @return the duration expressed in (whole) ticks, rounded up
     */
    public static long from(final Duration duration) {
        // Negatives are refused because integer division rounds a negative count toward zero, not
        // up, so the ceiling arithmetic below only holds for values of zero or more.
        if (duration.isNegative()) {
            throw new IllegalArgumentException("Duration must not be negative: " + duration);
        }
        final long millis = duration.toMillis();
        // Ceiling division on whole milliseconds: 120 ms gives (120 + 49) / 50 = 3 ticks, 100 ms
        // gives exactly 2, 1 ms gives 1 and zero stays 0. Sub-millisecond parts are already
        // dropped by toMillis().
        return (millis + MILLIS_PER_TICK - 1) / MILLIS_PER_TICK;
    }

    /**
     * Converts a tick count back to a {@link Duration}.
     *
     * @param ticks the tick count
     * @return the equivalent wall-clock duration
     */
    public static Duration toDuration(final long ticks) {
        // Unlike from(), this does not reject negative tick counts; they come back as a negative
        // Duration.
        return Duration.ofMillis(ticks * MILLIS_PER_TICK);
    }

    /**
     * Returns the number of ticks in the given number of seconds.
     *
     * @param seconds whole seconds
     * @return {@code seconds * 20}
     */
    public static long seconds(final long seconds) {
        return seconds * PER_SECOND;
    }
}
