package io.github.oblerix.bloom.api.text;

/**
 * The styling markup language messages and placeholder values are parsed with.
 *
 * <ul>
 *   <li>{@link #MINIMESSAGE} &mdash; modern Adventure tags such as
 *       {@code <red>}, {@code <bold>} and {@code <#rrggbb>}.</li>
 *   <li>{@link #LEGACY} &mdash; classic {@code &} color and style codes.</li>
 * </ul>
 */
public enum TextFormat {

    /**
     * Classic {@code &} color and style codes (for example
     * {@code &aGreen &lbold}).
     */
    LEGACY,

    /**
     * Modern <a href="https://docs.advntr.dev/minimessage/format.html">MiniMessage</a>
     * markup such as {@code <green>Green <bold>bold</bold></green>} and
     * hex colors ({@code <#ff5555>}).
     */
    MINIMESSAGE
}
