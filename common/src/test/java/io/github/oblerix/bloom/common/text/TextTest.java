/*
 * Checks the text helpers on plain strings: TextTemplates.prepare fills {name} placeholders and
 * turns & codes into § codes, LegacyText converts hex colours and strips codes, LegacyColor maps
 * RGB values and names to legacy colours, and MiniMessageLite turns a subset of MiniMessage tags
 * into § strings. Each assertion pins one rule, so a failing line points at the rule that changed.
 */
package io.github.oblerix.bloom.common.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.oblerix.bloom.api.text.Placeholder;
import io.github.oblerix.bloom.api.text.TextFormat;

import org.junit.jupiter.api.Test;

class TextTest {

    @Test
    void legacyTemplatesColourCodesAndInsertValues() {
        // Codes are case-insensitive, so &L becomes §l, and the placeholder value is inserted as
        // given.
        assertEquals("§aHi §lSteve§r!", TextTemplates.prepare("&aHi &L{name}&r!", TextFormat.LEGACY, false,
                Placeholder.of("name", "Steve")));
        // An inert value can neither use & codes (they stay text) nor § codes (they are removed).
        assertEquals("§7[&cAdmin] x", TextTemplates.prepare("&7{rank} x", TextFormat.LEGACY, false,
                Placeholder.of("rank", "§l[&cAdmin]")));
        // A formatted value is coloured like the template.
        assertEquals("§7§c[Admin] x", TextTemplates.prepare("&7{rank} x", TextFormat.LEGACY, false,
                Placeholder.formatted("rank", "&c[Admin]")));
        // Unknown placeholders, empty braces and an unknown code letter all pass through
        // unchanged.
        assertEquals("{unknown} {} &z", TextTemplates.prepare("{unknown} {} &z", TextFormat.LEGACY, false));
    }

    @Test
    void hexColoursNeedHexSupportElseTakeTheNearestColour() {
        // With hex support, each hex digit becomes its own lower-case § code after §x.
        assertEquals("§x§f§f§5§5§0§0orange", LegacyText.colorize("&#FF5500orange", true));
        // Without hex support, the nearest legacy colour is used: ff9900 lands on gold (§6) and
        // ff5555 on red (§c).
        assertEquals("§6orange", LegacyText.colorize("&#ff9900orange", false));
        assertEquals("§cred", LegacyText.colorize("&#ff5555red", false));
        assertEquals(LegacyColor.BLACK, LegacyColor.nearest(0x101010));
        // "grey" is accepted as an alias, while a name with no legacy colour gives null instead of
        // throwing.
        assertEquals(LegacyColor.GRAY, LegacyColor.byName("grey"));
        assertEquals(null, LegacyColor.byName("orange"));
        // Strips the §x hex run, the §l code and a trailing lone §.
        assertEquals("plain", LegacyText.neutralize("§x§f§f§0§0§0§0pl§lain§"));
    }

    @Test
    void miniMessageTemplatesBecomeLegacyTextAndInertValuesCannotOpenTags() {
        String template = TextTemplates.prepare("<green>Hi <bold>{name}</bold>, {rank}", TextFormat.MINIMESSAGE, true,
                Placeholder.of("name", "<red>Steve\\"), Placeholder.formatted("rank", "<gold>Admin"));
        // Inert values are escaped: the "<" gets a backslash and the backslash is doubled, while
        // the formatted value is inserted raw and can open tags.
        assertEquals("<green>Hi <bold>\\<red>Steve\\\\</bold>, <gold>Admin", template);
        // The escaped tag comes out as literal text, and closing bold re-emits the still-open
        // green (§a), since legacy text has no code that ends only bold.
        assertEquals("§aHi §l<red>Steve\\§a, §6Admin", MiniMessageLite.toLegacy(template));
    }

    @Test
    void miniMessageSubsetRules() {
        // <b> is closed by </bold>, so aliases match each other; afterwards only the red is
        // re-emitted.
        assertEquals("§c§lA§cB", MiniMessageLite.toLegacy("<red><b>A</bold>B"));
        // Closing the last open tag with text after it emits §r.
        assertEquals("§cA§rB", MiniMessageLite.toLegacy("<red>A</red>B"));
        // A hex tag becomes its nearest legacy colour, and <reset> becomes §r.
        assertEquals("§aA§rB", MiniMessageLite.toLegacy("<#55ff55>A<reset>B"));
        // The unparsable first gradient colour is skipped and the first valid one (#5555ff, §9)
        // colours the text; a closing tag at the very end adds nothing.
        assertEquals("§9A", MiniMessageLite.toLegacy("<gradient:nope:#5555ff:red>A</gradient>"));
        assertEquals("§eA\nB", MiniMessageLite.toLegacy("<color:yellow>A<br>B"));
        // The click tag is dropped, and its quoted argument may contain ">" without ending the
        // tag.
        assertEquals("§aclick", MiniMessageLite.toLegacy("<green><click:run_command:'/x >'>click</click>"));
        // Unknown tags stay as text, and tags inside <pre> stay literal up to </pre>.
        assertEquals("<unknown>§l<red>x", MiniMessageLite.toLegacy("<unknown><bold><pre><red>x</pre>"));
        // A negated colour, a closing tag with nothing open and a backslash not followed by "<" or
        // "\" are all kept as text.
        assertEquals("a <!red> </b> \\x", MiniMessageLite.toLegacy("a <!red> </b> \\x"));
        // <!b> ends bold with §r, then the italic follows as §o.
        assertEquals("§lA§r§oB", MiniMessageLite.toLegacy("<b>A<!b><i>B"));
    }
}
