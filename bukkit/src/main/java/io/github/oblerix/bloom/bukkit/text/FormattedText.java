package io.github.oblerix.bloom.bukkit.text;

import io.github.oblerix.bloom.api.text.Placeholder;
import io.github.oblerix.bloom.api.text.TextFormat;
import io.github.oblerix.bloom.common.text.TextTemplates;

import java.util.Objects;

/**
 * Text after Bloom's renderer has prepared tags and placeholders, together
 * with the format it is written in.
 */
public final class FormattedText {

    private final String content;
    private final TextFormat format;

    /**
     * Both fields are non-null for every instance, so content() and format() never return null.
     */
    private FormattedText(String content, TextFormat format) {
        this.content = Objects.requireNonNull(content, "content");
        this.format = Objects.requireNonNull(format, "format");
    }

    /**
     * Prepares {@code template} in {@code format}, substituting the
     * placeholders.
     */
    public static FormattedText prepare(String template,
                                        TextFormat format,
                                        boolean hexSupported,
                                        Placeholder... placeholders) {
        return new FormattedText(
                TextTemplates.prepare(template, format, hexSupported, placeholders),
                format);
    }

    /** Wraps an already prepared raw string, such as combined title lines. */
    public static FormattedText ofPrepared(String content, TextFormat format) {
        // Skips TextTemplates, so content must already be prepared in format's syntax.
        // Placeholders in it are not substituted.
        return new FormattedText(content, format);
    }

    public String content() {
        return content;
    }

    public TextFormat format() {
        return format;
    }

    /**
     * Tests the prepared content, not the template. Messenger.title uses it to leave the subtitle
     * out of the chat fallback.
     */
    public boolean isEmpty() {
        return content.isEmpty();
    }

    @Override
    public String toString() {
        return format + ":" + content;
    }
}
