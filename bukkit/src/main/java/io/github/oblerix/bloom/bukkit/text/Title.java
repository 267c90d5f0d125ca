package io.github.oblerix.bloom.bukkit.text;

import java.time.Duration;
import java.util.Objects;

/**
 * An immutable title: the main line, an optional subtitle, and the
 * fade-in/stay/fade-out timings. Text is unprepared. Rendering happens when the
 * title is shown.
 */
public final class Title {

    /** Default fade-in: 500 ms. */
    public static final Duration DEFAULT_FADE_IN = Duration.ofMillis(500);
    /** Default stay time: 3.5 s. */
    public static final Duration DEFAULT_STAY = Duration.ofMillis(3500);
    /** Default fade-out: 1 s. */
    public static final Duration DEFAULT_FADE_OUT = Duration.ofMillis(1000);

    private final String title;
    private final String subtitle;
    private final Duration fadeIn;
    private final Duration stay;
    private final Duration fadeOut;

    /**
     * All fields are non-null. Durations may be zero but never negative.
     */
    private Title(String title, String subtitle,
                  Duration fadeIn, Duration stay, Duration fadeOut) {
        this.title = Objects.requireNonNull(title, "title");
        this.subtitle = Objects.requireNonNull(subtitle, "subtitle");
        // Duration.ZERO passes. Duration.ofMillis(-1) throws IllegalArgumentException.
        this.fadeIn = requireNonNegative(fadeIn, "fadeIn");
        this.stay = requireNonNegative(stay, "stay");
        this.fadeOut = requireNonNegative(fadeOut, "fadeOut");
    }

    /** A title with no subtitle and the default timings. */
    public static Title of(String title) {
        // An empty subtitle makes the chat fallback in Messenger.title show only the main line.
        return of(title, "");
    }

    /** A title with a subtitle and the default timings. */
    public static Title of(String title, String subtitle) {
        // With the defaults, a title lasts 500 + 3500 + 1000 = 5000 ms in all.
        return new Title(title, subtitle, DEFAULT_FADE_IN, DEFAULT_STAY, DEFAULT_FADE_OUT);
    }

    /** A copy with the given timings. All must be non-negative. */
    public Title times(Duration fadeIn, Duration stay, Duration fadeOut) {
        // Returns a new Title with the same text. This instance is unchanged, and the constructor
        // checks the timings again.
        return new Title(title, subtitle, fadeIn, stay, fadeOut);
    }

    public String title() {
        return title;
    }

    public String subtitle() {
        return subtitle;
    }

    public Duration fadeIn() {
        return fadeIn;
    }

    public Duration stay() {
        return stay;
    }

    public Duration fadeOut() {
        return fadeOut;
    }

    private static Duration requireNonNegative(Duration value, String name) {
        // The null check comes first, so a null timing throws NullPointerException naming the
        // argument, not IllegalArgumentException.
        Objects.requireNonNull(value, name);
        if (value.isNegative()) {
            throw new IllegalArgumentException(name + " must not be negative: " + value);
        }
        return value;
    }
}
