package io.github.oblerix.bloom.common.text;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The 16 legacy chat colours, each with its {@code §} code character and its RGB value.
 */
public enum LegacyColor {

    BLACK('0', 0x000000),
    DARK_BLUE('1', 0x0000AA),
    DARK_GREEN('2', 0x00AA00),
    DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000),
    DARK_PURPLE('5', 0xAA00AA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF);

    /** MiniMessage names ({@code dark_aqua}) and the {@code grey} spellings. */
    private static final Map<String, LegacyColor> BY_NAME = new HashMap<>();

    static {
        for (final LegacyColor color : values()) {
            BY_NAME.put(color.name().toLowerCase(Locale.ROOT), color);
        }
        BY_NAME.put("grey", GRAY);
        BY_NAME.put("dark_grey", DARK_GRAY);
    }

    private final char code;
    private final int rgb;

    LegacyColor(final char code, final int rgb) {
        this.code = code;
        this.rgb = rgb;
    }

    /** @return the colour with this MiniMessage name, or {@code null} when there is none */
    public static LegacyColor byName(final String name) {
        return BY_NAME.get(name);
    }

    /** @return the colour closest to {@code rgb} (a {@code 0xRRGGBB} value) */
    public static LegacyColor nearest(final int rgb) {
        LegacyColor best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (final LegacyColor color : values()) {
            final int red = (rgb >> 16 & 0xFF) - (color.rgb >> 16 & 0xFF);
            final int green = (rgb >> 8 & 0xFF) - (color.rgb >> 8 & 0xFF);
            final int blue = (rgb & 0xFF) - (color.rgb & 0xFF);
            final int distance = red * red + green * green + blue * blue;
            if (distance < bestDistance) {
                best = color;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** @return the code character that follows {@code §} */
    public char code() {
        return this.code;
    }
}
