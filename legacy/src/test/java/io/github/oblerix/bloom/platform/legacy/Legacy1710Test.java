/*
 * Runs the fixture as a 1.7.10 server, where the adapter grants only the two base capabilities,
 * and checks that a title under FALLBACK_TO_CHAT is sent to chat instead.
 */
package io.github.oblerix.bloom.platform.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.bukkit.BloomOptions;
import io.github.oblerix.bloom.bukkit.UnsupportedFeaturePolicy;
import io.github.oblerix.bloom.bukkit.text.Title;

import java.util.List;

import org.junit.jupiter.api.Test;

/** 1.7.10: no titles and no item flags. */
class Legacy1710Test extends LegacyServerFixture {

    @Override
    String minecraftVersion() {
        return "1.7.10";
    }

    @Test
    void titlesFallBackToChatWithBothLines() {
        enable(BloomOptions.builder().quietStartup(true)
                .unsupportedFeaturePolicy(UnsupportedFeaturePolicy.FALLBACK_TO_CHAT).build());
        assertEquals("[ITEM_NBT_TAGS, LEGACY_DATA_VALUES]", bloom.capabilities().available().toString());
        // One log line is written even with quietStartup.
        assertEquals(1, log.size());
        assertTrue(bloom.messages().title(steve, Title.of("&6Welcome", "&7Steve")));
        // title() returns true although no title was shown, because the chat fallback delivered
        // it.
        assertTrue(steve.titles().isEmpty());
        // Title and subtitle share one chat line, separated by a space and §r so the title's
        // colour does not run into the subtitle.
        assertEquals(List.of("§6Welcome §r§7Steve"), steve.messages());
    }
}
