package io.github.oblerix.bloom.common.text;

import io.github.oblerix.bloom.api.text.Placeholder;
import io.github.oblerix.bloom.api.text.TextFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the <em>template</em> for one message: it colorizes a {@link TextFormat#LEGACY}
 * template into {@code §} codes, leaves a {@link TextFormat#MINIMESSAGE} template as MiniMessage markup,
 * and substitutes the {@code {key}} placeholders with their correctly-escaped values — so an unformatted
 * value with a stray {@code <x>} cannot inject a tag, while a formatted value keeps its formatting.
 */
public final class TextTemplates {

    private TextTemplates() {}

    /**
     * Build the substituted, format-prepared template.
     */
    public static String prepare(final String template, final TextFormat format,
            final boolean hexSupported, final Placeholder... placeholders) {
        // The template is colorized before substitution, so placeholder values skip this pass.
        // Only formatted values get colorized, in render.
        if (format == TextFormat.LEGACY) {
            return substitute(LegacyText.colorize(template, hexSupported), placeholders, format, hexSupported);
        }
        return substitute(template, placeholders, format, hexSupported);
    }

    private static String substitute(final String text, final Placeholder[] placeholders,
            final TextFormat format, final boolean hexSupported) {
        if (placeholders == null || placeholders.length == 0 || text.indexOf('{') < 0) {
            return text; // fast path: no placeholders to substitute
        }
        final Map<String, Placeholder> byKey = new HashMap<>();
        for (final Placeholder placeholder : placeholders) {
            // When a key repeats, the last placeholder wins.
            byKey.put(placeholder.key(), placeholder);
        }

        final StringBuilder out = new StringBuilder(text.length() + 16);
        int i = 0;
        while (i < text.length()) {
            final char c = text.charAt(i);
            if (c == '{') {
                final int close = text.indexOf('}', i + 1);
                // "{}" stays literal. An unknown key also stays literal, with scanning resuming
                // after the '{', so "{{name}" keeps one '{' and substitutes {name}.
                if (close > i + 1) {
                    final String key = text.substring(i + 1, close);
                    final Placeholder placeholder = byKey.get(key);
                    if (placeholder != null) {
                        // Substituted values are not rescanned, so a "{x}" inside a value is left
                        // as text.
                        out.append(render(placeholder, format, hexSupported));
                        i = close + 1;
                        continue;
                    }
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String render(final Placeholder placeholder, final TextFormat format,
            final boolean hexSupported) {
        final String value = placeholder.value();
        if (format == TextFormat.MINIMESSAGE) {
            // escape() runs last, so an unformatted value reaches the converter only as literal
            // text and cannot open a tag.
            return placeholder.isFormatted() ? value : MiniMessageLite.escape(LegacyText.neutralize(value));
        }
        return placeholder.isFormatted() ? LegacyText.colorize(value, hexSupported) : LegacyText.neutralize(value);
    }
}
