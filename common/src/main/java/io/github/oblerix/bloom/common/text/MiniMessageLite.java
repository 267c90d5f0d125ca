package io.github.oblerix.bloom.common.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A tiny, dependency-free MiniMessage → legacy converter. This is deliberately not a full
 * MiniMessage implementation — it covers a small subset of tags:
 *
 * <ul>
 *   <li>{@code <color>} — any named color ({@code <red>}) or {@code <#RRGGBB>}, emitted as the
 *       nearest legacy color code (which re-resets the decorations, per legacy semantics);</li>
 *   <li>decorations {@code <bold>} {@code <italic>} {@code <underlined>} {@code <strikethrough>}
 *       {@code <obfuscated>} and their {@code <b>/<i>/<u>/<st>/<obf>} aliases, with {@code <bold:false>}
 *       opt-out;</li>
 *   <li>{@code <gradient>} / {@code <transition>}, approximated by their first recognized color;</li>
 *   <li>{@code <reset>}, {@code <newline>} / {@code <br>}, {@code <pre>}, and the closing {@code </tag>} forms.</li>
 * </ul>
 *
 * <p>Effect-only tags — {@code <rainbow>}, {@code <hover>}, {@code <click>}, {@code <font>},
 * {@code <insert>}, {@code <shadow>} — have no legacy equivalent and are dropped, keeping their inner
 * text. Any other unrecognized tag is left as literal text. Quoted arguments (single or double) are
 * honored so a {@code >} inside a quoted value does not terminate the tag. A literal {@code <} can be
 * written as {@code \<}.
 */
public final class MiniMessageLite {

    private MiniMessageLite() {}

    /**
     * Convert a MiniMessage-subset template to a legacy {@code §}-coded string.
     *
     * @param input the template ({@code {placeholders}} untouched)
     * @return the legacy equivalent with only the supported formatting, unrecognized tags left literal
     */
    public static String toLegacy(final String input) {
        return new Converter(input).run();
    }

    /** Escapes {@code <} and {@code \} so an arbitrary string renders as literal text (used for untrusted
     * placeholder values). The converter turns {@code \<} back into a literal {@code <}. */
    public static String escape(final String text) {
        final StringBuilder out = new StringBuilder(text.length() + 8);
        // The backslash is escaped too. Otherwise a value ending in '\' would turn the template's
        // next '<' into a literal, and a value containing "\<" would lose its backslash.
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '<' || c == '\\') {
                out.append('\\');
            }
            out.append(c);
        }
        return out.toString();
    }

    // §-codes for the five decorations, indexed by decorationIndex: bold(l) italic(o) underline(n) strike(m) obf(k)
    private static final char[] DECORATION_CODES = {'l', 'o', 'n', 'm', 'k'};

    private static int decorationIndex(final String name) {
        switch (name) {
            case "bold":
            case "b":
                return 0;
            case "italic":
            case "i":
            case "em":
                return 1;
            case "underlined":
            case "u":
                return 2;
            case "strikethrough":
            case "st":
                return 3;
            case "obfuscated":
            case "obf":
                return 4;
            default:
                return -1;
        }
    }

    private static String canonical(final String name) {
        // Decoration aliases collapse to "decoration0".."decoration4", so for example "i" and "em"
        // close each other.
        final int decoration = decorationIndex(name);
        if (decoration >= 0) {
            return "decoration" + decoration;
        }
        if (name.equals("c") || name.equals("colour")) {
            return "color";
        }
        if (name.equals("br")) {
            return "newline";
        }
        if (name.equals("insertion")) {
            return "insert";
        }
        return name;
    }

    /** Tags that change the appearance but have no legacy equivalent: render nothing, keep children. */
    private static final List<String> EFFECT_ONLY_TAGS = Arrays.asList(
            "rainbow", "click", "hover", "insert", "insertion", "font", "shadow");

    private static final class Style {
        final LegacyColor color; // null = plain/unset style
        final boolean[] decorations; // indexed as DECORATION_CODES

        Style(final LegacyColor color, final boolean[] decorations) {
            this.color = color;
            this.decorations = decorations;
        }

        static Style plain() {
            return new Style(null, new boolean[DECORATION_CODES.length]);
        }

        Style withColor(final LegacyColor newColor) {
            // Arrays are cloned so that no two frames share one. A Style never changes after it is
            // built.
            return new Style(newColor, this.decorations.clone());
        }

        Style withDecoration(final int index, final boolean value) {
            final boolean[] copy = this.decorations.clone();
            copy[index] = value;
            return new Style(this.color, copy);
        }

        boolean sameAs(final Style other) {
            // Colors are compared by reference.
            return this.color == other.color && Arrays.equals(this.decorations, other.decorations);
        }
    }

    private static final class Frame {
        final String tag;
        final Style style;

        Frame(final String tag, final Style style) {
            this.tag = tag;
            this.style = style;
        }
    }

    private static final class Converter {

        private final String in;
        private final StringBuilder out = new StringBuilder();
        private final List<Frame> stack = new ArrayList<>();
        private Style emitted = Style.plain();
        private boolean inPre;

        Converter(final String in) {
            this.in = in;
        }

        Style current() {
            // An empty stack means plain. Since emitted starts plain, text before any tag gets no
            // codes.
            return this.stack.isEmpty() ? Style.plain() : this.stack.get(this.stack.size() - 1).style;
        }

        String run() {
            int i = 0;
            final int length = this.in.length();
            while (i < length) {
                final char c = this.in.charAt(i);
                // Only \< and \\ are escapes; any other backslash is copied as-is. These are the
                // two pairs that escape() produces.
                if (c == '\\' && i + 1 < length && (this.in.charAt(i + 1) == '<' || this.in.charAt(i + 1) == '\\')) {
                    appendText(this.in.charAt(i + 1));
                    i += 2;
                    continue;
                }
                if (c == '<') {
                    final int end = findTagEnd(i + 1);
                    // Here end is always at least i + 1, so only -1 fails this test. "<>" reaches
                    // handleTag as empty content and stays literal.
                    if (end > 0 && handleTag(this.in.substring(i + 1, end))) {
                        i = end + 1;
                        // The body is consumed right after the opening tag so that tags inside it
                        // are never parsed. It keeps the style that was current at "<pre>".
                        if (this.inPre) { i = consumePre(i); }
                        continue; // valid, recognized tag
                    }
                    // not a recognized tag: fall through, '<' becomes literal text
                }
                appendText(c);
                i++;
            }
            return this.out.toString();
        }

        /** Emits the raw body of a {@code <pre>} verbatim up to {@code </pre>} (or end of input),
         * so any tags inside are not re-interpreted. Returns the post-block index. */
        private int consumePre(final int from) {
            // The match is exact and case-sensitive, so "</PRE>" does not end the block. With no
            // close, the rest of the input is literal.
            final int close = this.in.indexOf("</pre>", from);
            final String literal = close < 0 ? this.in.substring(from) : this.in.substring(from, close);
            for (int k = 0; k < literal.length(); k++) {
                appendText(literal.charAt(k));
            }
            this.inPre = false;
            return close < 0 ? this.in.length() : close + "</pre>".length();
        }

        /** Finds the '>' that ends the tag starting at {@code from}, honoring quoted arguments and
         * bailing on a nested '<'. Returns {@code -1} if this is not a well-formed tag. */
        private int findTagEnd(final int from) {
            char quote = 0;
            for (int j = from; j < this.in.length(); j++) {
                final char c = this.in.charAt(j);
                if (quote != 0) {
                    // Inside quotes, a backslash skips the next character, so \" or \' does not
                    // end the value.
                    if (c == '\\' && j + 1 < this.in.length()) {
                        j++; // skip escaped character inside the value
                    } else if (c == quote) {
                        quote = 0;
                    }
                    continue;
                }
                if (c == '\'' || c == '"') {
                    quote = c;
                } else if (c == '>') {
                    return j;
                } else if (c == '<') {
                    // Only the outer '<' becomes literal. run() then resumes at the next
                    // character, so the inner '<' can still start a real tag.
                    return -1; // nested '<' => not a real tag
                }
            }
            return -1;
        }

        /** @return true if the tag content was recognized (and consumed), false to leave it literal. */
        private boolean handleTag(final String content) {
            if (content.isEmpty()) {
                return false;
            }
            if (content.charAt(0) == '/') {
                return close(content.substring(1).split(":", 2)[0].toLowerCase(Locale.ROOT));
            }
            final boolean negated = content.charAt(0) == '!';
            final String body = negated ? content.substring(1) : content;

            final String[] parts = body.split(":", 2);
            final String name = parts[0].toLowerCase(Locale.ROOT);
            final String args = parts.length > 1 ? parts[1] : null;

            final int decoration = decorationIndex(name);
            if (decoration >= 0) {
                // "<!bold>", "<bold:false>" and "<bold:FALSE>" all push a frame with the
                // decoration off. Any other argument, or none, turns it on.
                final boolean value = !negated && !"false".equalsIgnoreCase(args);
                push(name, current().withDecoration(decoration, value));
                return true;
            }
            // "!" is only meaningful for decorations; "<!red>" stays literal.
            if (negated) {
                return false;
            }

            // A bare named color or '#' hex opens a color frame: <red>...</red>.
            if (name.startsWith("#")) {
                final LegacyColor hex = parseColor(name);
                if (hex == null) {
                    return false;
                }
                push(name, current().withColor(hex));
                return true;
            }
            final LegacyColor named = LegacyColor.byName(name);
            if (named != null) {
                push(name, current().withColor(named));
                return true;
            }

            switch (canonical(name)) {
                case "color": {
                    // "<color>" with no argument, or an unparseable one, stays literal.
                    final LegacyColor color = args == null ? null : parseColor(args);
                    if (color == null) {
                        return false;
                    }
                    push(name, current().withColor(color));
                    return true;
                }
                case "gradient":
                case "transition": {
                    // Legacy color chat can't smoothly gradient; approximate with the first recognized color
                    // (else the current one).
                    LegacyColor first = null;
                    if (args != null) {
                        // The first argument that parses wins: "<gradient:foo:#ff0000:blue>" uses
                        // the color nearest #ff0000. A frame is pushed even if nothing parses, so
                        // "</gradient>" still has something to close.
                        for (final String arg : args.split(":")) {
                            first = parseColor(arg);
                            if (first != null) {
                                break;
                            }
                        }
                    }
                    push(name, first == null ? current() : current().withColor(first));
                    return true;
                }
                case "reset":
                    // No frame is pushed. Closes for tags opened before the reset find no match
                    // and remain literal.
                    this.stack.clear();
                    return true;
                case "newline":
                    // This goes through appendText, so pending style codes are written before the
                    // line break.
                    appendText('\n');
                    return true;
                case "pre":
                    this.inPre = true;
                    return true;
                default:
                    // This checks the raw name, which is why the list holds both "insert" and
                    // "insertion".
                    if (EFFECT_ONLY_TAGS.contains(name)) {
                        push(name, current()); // no visual effect to track
                        return true;
                    }
                    return false;
            }
        }

        /** A named color or a {@code #RRGGBB} hex, mapped to the nearest legacy color. */
        private LegacyColor parseColor(final String raw) {
            // A malformed hex such as "#12345g" yields null rather than throwing.
            final String value = raw.trim().toLowerCase(Locale.ROOT);
            if (value.startsWith("#") && value.length() == 7) {
                try {
                    return LegacyColor.nearest(Integer.parseInt(value.substring(1), 16));
                } catch (final NumberFormatException e) {
                    return null;
                }
            }
            return LegacyColor.byName(value);
        }

        private void push(final String tag, final Style style) {
            // Storing the canonical name lets any alias close any other: "<b>" is closed by
            // "</bold>" and "<br>"-style aliases compare equal.
            this.stack.add(new Frame(canonical(tag), style));
        }

        private boolean close(final String rawName) {
            final String name = canonical(rawName);
            // A closing named or hex color ("/red", "/#ff0000") closes the nearest color frame, whichever
            // alias opened it ("<blue>", "<#00ff00>", "<c:red>").
            final boolean colorClose = LegacyColor.byName(rawName) != null || rawName.startsWith("#");
            for (int k = this.stack.size() - 1; k >= 0; k--) {
                final String tag = this.stack.get(k).tag;
                // Frames store canonical names, so "<c:red>" is kept as "color". A hex frame keeps
                // its "#rrggbb" name, which is why both forms are tested here.
                final boolean matches = tag.equals(name)
                        || (colorClose && (LegacyColor.byName(tag) != null || tag.startsWith("#")
                                || tag.equals("color")));
                if (matches) {
                    // Closing pops every frame above the match as well. In "<red><bold>x</red>y",
                    // the "y" is plain, not bold.
                    while (this.stack.size() > k) {
                        this.stack.remove(this.stack.size() - 1);
                    }
                    return true;
                }
            }
            return false; // unmatched close => leave as literal
        }

        private void appendText(final char c) {
            final Style desired = current();
            // Codes are written lazily, just before the next character. Tags opened and closed
            // with no text between them produce no output, and nothing trails the last character.
            if (!desired.sameAs(this.emitted)) {
                emit(desired);
            }
            this.out.append(c);
        }

        private void emit(final Style desired) {
            boolean additive = desired.color == this.emitted.color;
            if (additive) {
                for (int k = 0; k < DECORATION_CODES.length; k++) {
                    if (this.emitted.decorations[k] && !desired.decorations[k]) {
                        // A legacy color code also clears every decoration, so dropping even one
                        // decoration means re-sending the color and then each remaining
                        // decoration. For example, going from red+bold to red writes "§" plus
                        // red's code and nothing else.
                        additive = false; // a decoration must be removed => needs a full reset
                        break;
                    }
                }
            }
            if (additive) {
                for (int k = 0; k < DECORATION_CODES.length; k++) {
                    if (desired.decorations[k] && !this.emitted.decorations[k]) {
                        this.out.append('§').append(DECORATION_CODES[k]);
                    }
                }
            } else {
                // A plain target has no color to reset with, so "§r" is used instead.
                this.out.append('§').append(desired.color == null ? 'r' : desired.color.code());
                for (int k = 0; k < DECORATION_CODES.length; k++) {
                    if (desired.decorations[k]) {
                        this.out.append('§').append(DECORATION_CODES[k]);
                    }
                }
            }
            this.emitted = desired;
        }
    }
}
