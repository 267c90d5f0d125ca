package io.github.oblerix.bloom.api.text;

import java.util.Objects;

/**
 * A single placeholder substitution, pairing a key with its value.
 *
 * <p>A message template refers to a placeholder by wrapping its key in braces
 * (for example {@code {player}} matches the key {@code "player"}):
 *
 * <pre>{@code
 * Placeholder.of("player", name);
 * Placeholder.formatted("balance", "%,d".formatted(balance));
 * }</pre>
 *
 * <p>The factory selects how the value is treated:
 *
 * <ul>
 *   <li>{@link #of(String, Object)} — meant to be inserted verbatim. The value is
 *       stringified and marked as not formatted, for untrusted input such as
 *       player names.</li>
 *   <li>{@link #formatted(String, String)} — marked as formatted, so styled
 *       fragments can be inserted as a whole.</li>
 * </ul>
 *
 * <p>Instances are immutable and safe to share between threads.
 */
public final class Placeholder {

    private final String key;
    /** The resolved value: raw text for {@link #of}, styled markup/codes for {@link #formatted}. */
    private final String value;
    /** Whether {@link #value} is parsed as markup (formatted) or taken literally. */
    private final boolean formatted;

    private Placeholder(final String key, final String value, final boolean formatted) {
        // The null check comes first so a null key fails with a message naming "key" before
        // isEmpty() is reached.
        this.key = Objects.requireNonNull(key, "key");
        // Templates write keys between braces, so an empty key or one holding either brace is
        // refused at construction.
        if (key.isEmpty() || key.indexOf('{') >= 0 || key.indexOf('}') >= 0) {
            throw new IllegalArgumentException(
                    "Placeholder key must be non-empty and must not contain braces: '" + key + "'");
        }
        // The value is not checked here: of() always passes a String.valueOf result, which is
        // never null, and formatted() checks for null itself. So value is never null.
        this.value = value;
        this.formatted = formatted;
    }

    /**
     * Creates a placeholder whose value is inserted literally.
     *
     * <p>The value is stringified via {@link String#valueOf(Object)} and marked
     * as not formatted. This is the recommended choice for player names,
     * messages, and any untrusted value.
     *
     * @param key   the placeholder key (without braces); must not be empty or
     *              contain braces
     * @param value the value to insert (stringified; {@code null} becomes
     *              {@code "null"})
     * @return the placeholder
     * @throws IllegalArgumentException if the key is empty or contains braces
     */
    public static Placeholder of(final String key, final Object value) {
        // The value is stringified once, here. Later changes to a mutable argument do not show up
        // in the placeholder.
        return new Placeholder(key, String.valueOf(value), false);
    }

    /**
     * Creates a placeholder whose value is treated as styling markup, so a styled
     * fragment (for example a colored rank) can be inserted as a whole.
     *
     * <p>Because markup is interpreted, only use this for values the plugin
     * itself controls — never for untrusted input.
     *
     * @param key   the placeholder key (without braces); must not be empty or
     *              contain braces
     * @param value the markup/code string to insert; must not be {@code null}
     * @return the formatted placeholder
     * @throws IllegalArgumentException if the key is empty or contains braces
     * @throws NullPointerException     if the value is {@code null}
     */
    public static Placeholder formatted(final String key, final String value) {
        return new Placeholder(key, Objects.requireNonNull(value, "value"), true);
    }

    /**
     * Returns the placeholder key, without the surrounding braces.
     *
     * @return the key
     */
    public String key() {
        return key;
    }

    /**
     * Returns the resolved value (raw text for {@link #of}, markup/codes for
     * {@link #formatted}).
     *
     * @return the value
     */
    public String value() {
        return value;
    }

    /**
     * Returns whether this placeholder's value is parsed as markup.
     *
     * @return {@code true} for {@link #formatted} placeholders
     */
    public boolean isFormatted() {
        return formatted;
    }

    @Override
    public String toString() {
        // Debug form only: the key in braces followed by the raw value, e.g. "{player}=Steve". It
        // is not a rendered template.
        return "{" + key + "}=" + value;
    }
}
