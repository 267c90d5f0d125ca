package io.github.oblerix.bloom.api.util;

import java.time.Duration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsing and human-readable formatting for {@link Duration} text such as config
 * cooldowns, bans, and timers.
 *
 * <p>Parsing accepts either a bare number of seconds or a sequence of unit
 * components, which may be separated by whitespace and are case-insensitive:
 *
 * <ul>
 *   <li>{@code 90} &mdash; 90 seconds (bare number)</li>
 *   <li>{@code 30s}, {@code 5m}, {@code 2h}, {@code 7d}, {@code 1w}, {@code 500ms}</li>
 *   <li>composites such as {@code 1h30m}, {@code 2d 4h}, {@code 1w3d}</li>
 * </ul>
 *
 * <p>Recognized units are {@code ms}, {@code s}, {@code m}, {@code h}, {@code d},
 * and {@code w} (a week is 7 days). Fractional values and signs are not accepted.
 *
 * <p>Formatting produces a compact form such as {@code 2h 10s} ({@link #format}) or
 * a long form such as {@code 2 hours and 10 seconds} ({@link #formatLong}), omitting
 * zero components and rendering sub-second durations as {@code <1s} / "less than a
 * second".
 *
 * <pre>{@code
 * Duration d = Durations.parse("1d 2h 30m"); // PT26H30M
 * Durations.format(d);                       // "1d 2h 30m"
 * Durations.formatLong(d);                   // "1 day, 2 hours and 30 minutes"
 * }</pre>
 */
public final class Durations {

    /**
     * "ms" must stay ahead of "m" and "s" in the alternation. Otherwise "500ms" would match "500m"
     * and leave an unparseable "s". \s* also allows "30 s".
     */
    private static final Pattern PART = Pattern.compile("(\\d+)\\s*(ms|s|m|h|d|w)", Pattern.CASE_INSENSITIVE);

    /* Units used for formatting, from largest to smallest, in seconds. */
    private static final long[] UNIT_SECONDS = {604_800, 86_400, 3600, 60, 1};
    /**
     * UNIT_SECONDS, SHORT_UNITS and LONG_UNITS are read by the same index and must stay aligned,
     * largest unit first.
     */
    private static final String[] SHORT_UNITS = {"w", "d", "h", "m", "s"};
    private static final String[] LONG_UNITS = {"week", "day", "hour", "minute", "second"};

    private Durations() {
        // Utility holder; not instantiable.
    }

    /**
     * Parses a human-written duration.
     *
     * <p>Accepts a bare number of seconds ({@code "90"}) or one or more
     * {@code <number><unit>} components (for example {@code "1h30m"},
     * {@code "2d 4h"}). See the class docs for the recognized units.
     *
     * @param text the duration text; surrounding whitespace is ignored
     * @return the parsed duration
     * @throws IllegalArgumentException if {@code text} is {@code null}, blank,
     *                                  malformed, or contains an unknown unit
     */
    public static Duration parse(final String text) {
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException("Duration is empty. Examples: 30s, 5m, 1h30m, 2d");
        }
        final String input = text.trim().toLowerCase(Locale.ROOT);
        // A bare number means seconds. Too many digits make parseLong throw NumberFormatException,
        // which is an IllegalArgumentException.
        if (input.matches("\\d+")) {
            return Duration.ofSeconds(Long.parseLong(input));
        }
        final Matcher matcher = PART.matcher(input);
        Duration total = Duration.ZERO;
        int consumedTo = 0;
        while (matcher.find()) {
            /* Reject any non-whitespace text between or around components. */
            if (!input.substring(consumedTo, matcher.start()).trim().isEmpty()) {
                break;
            }
            final long amount = Long.parseLong(matcher.group(1));
            // Very large amounts can make Duration.plus or the of* factories throw
            // ArithmeticException instead of IllegalArgumentException.
            total = total.plus(unit(amount, matcher.group(2).toLowerCase(Locale.ROOT)));
            consumedTo = matcher.end();
        }
        // consumedTo stays 0 when no component was read, e.g. "abc" or "h". "0s" is accepted and
        // yields Duration.ZERO.
        if (consumedTo == 0 || !input.substring(consumedTo).trim().isEmpty()) {
            throw new IllegalArgumentException(
                    "Invalid duration '" + text + "'. Examples: 30s, 5m, 1h30m, 2d 4h, 500ms. Units: ms, s, m, h, d, w");
        }
        return total;
    }

    private static Duration unit(final long amount, final String unit) {
        switch (unit) {
            case "ms":
                return Duration.ofMillis(amount);
            case "s":
                return Duration.ofSeconds(amount);
            case "m":
                return Duration.ofMinutes(amount);
            case "h":
                return Duration.ofHours(amount);
            case "d":
                return Duration.ofDays(amount);
            case "w":
                return Duration.ofDays(amount * 7);
            default:
                // PART captures only the six units handled above, so parse() never reaches this
                // branch.
                throw new IllegalArgumentException("Unknown unit " + unit);
        }
    }

    /**
     * Formats a duration compactly, for example {@code 2h 10s} or {@code 1d 3h}.
     *
     * <p>Zero components are omitted. A zero-length duration renders as
     * {@code 0s}, and a sub-second duration as {@code <1s}.
     *
     * @param duration the non-negative duration to format
     * @return the compact, human-readable form
     * @throws IllegalArgumentException if {@code duration} is negative
     */
    public static String format(final Duration duration) {
        return format(duration, false);
    }

    /**
     * Formats a duration in long form, for example
     * {@code 2 hours and 10 seconds} or {@code 1 day, 3 hours and 5 minutes}.
     *
     * <p>Zero components are omitted. A zero-length duration renders as
     * {@code 0 seconds} and a sub-second duration as {@code less than a second}.
     *
     * @param duration the non-negative duration to format
     * @return the long-form, human-readable form
     * @throws IllegalArgumentException if {@code duration} is negative
     */
    public static String formatLong(final Duration duration) {
        return format(duration, true);
    }

    private static String format(final Duration duration, final boolean words) {
        if (duration.isNegative()) {
            throw new IllegalArgumentException("Duration must not be negative: " + duration);
        }
        // getSeconds() drops the sub-second part, so 1.9 s formats as "1s". Only a duration under
        // one second shows its fraction, as "<1s".
        final long seconds = duration.getSeconds();
        if (seconds == 0) {
            if (duration.isZero()) {
                return words ? "0 seconds" : "0s";
            }
            return words ? "less than a second" : "<1s";
        }
        final StringBuilder out = new StringBuilder();
        int written = 0;
        /* Count the non-zero components so we know where to place "and" / the last comma. */
        int partCount = 0;
        // This first pass counts the non-zero components. For 3661 s that is 1h, 1m and 1s, so
        // partCount is 3. The condition remaining >= unit matches the value != 0 test in the
        // second loop.
        long remaining = seconds;
        for (final long unit : UNIT_SECONDS) {
            if (remaining >= unit) {
                partCount++;
                remaining %= unit;
            }
        }
        remaining = seconds;
        for (int i = 0; i < UNIT_SECONDS.length; i++) {
            final long value = remaining / UNIT_SECONDS[i];
            if (value == 0) {
                continue;
            }
            remaining %= UNIT_SECONDS[i];
            if (written > 0) {
                if (!words) {
                    out.append(' ');
                } else if (written == partCount - 1) {
                    out.append(" and ");
                } else {
                    out.append(", ");
                }
            }
            if (words) {
                // The plural "s" is added for every value except exactly 1.
                out.append(value).append(' ').append(LONG_UNITS[i]).append(value == 1 ? "" : "s");
            } else {
                out.append(value).append(SHORT_UNITS[i]);
            }
            written++;
        }
        return out.toString();
    }
}
