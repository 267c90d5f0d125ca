package io.github.oblerix.bloom.common.text;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Legacy {@code &}-code colouring and the neutralizing of {@code §} codes in untrusted values.
 */
public final class LegacyText {

    /** {@code &#rrggbb} first, so its {@code &} is not read as a single-character code. */
    private static final Pattern CODE = Pattern.compile("&(?:#([0-9a-fA-F]{6})|([0-9a-fA-Fk-oK-OrR]))");

    private LegacyText() {}

    /**
     * Turns {@code &} codes into {@code §} codes, and {@code &#rrggbb} into the {@code §x§r§r§g§g§b§b}
     * form when {@code hexSupported}, else into the nearest legacy colour.
     */
    public static String colorize(final String text, final boolean hexSupported) {
        final Matcher matcher = CODE.matcher(text);
        final StringBuilder out = new StringBuilder(text.length() + 16);
        while (matcher.find()) {
            final String hex = matcher.group(1);
            final StringBuilder code = new StringBuilder();
            if (hex == null) {
                code.append('§').append(Character.toLowerCase(matcher.group(2).charAt(0)));
            } else if (hexSupported) {
                code.append("§x");
                for (final char digit : hex.toLowerCase(Locale.ROOT).toCharArray()) {
                    code.append('§').append(digit);
                }
            } else {
                code.append('§').append(LegacyColor.nearest(Integer.parseInt(hex, 16)).code());
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(code.toString()));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** Removes every {@code §} code from {@code value}, so it cannot change the formatting around it. */
    public static String neutralize(final String value) {
        return value.replaceAll("(?s)§.?", "");
    }
}
