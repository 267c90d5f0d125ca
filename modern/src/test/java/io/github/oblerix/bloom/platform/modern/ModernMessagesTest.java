/*
 * Checks how Bloom's messenger turns format strings into what a player receives on a modern
 * server. It covers chat in MiniMessage and legacy text, action bars, titles with their timings,
 * and boss bars from creation to shutdown. Each test enables Bloom through the fixture and sends
 * to the fixture's players. It then reads back what those players recorded, either as legacy
 * strings or as components. The boss bar test shuts Bloom down itself, so it can check that open
 * bars close and leave their viewers.
 */
package io.github.oblerix.bloom.platform.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.text.Placeholder;
import io.github.oblerix.bloom.api.text.TextFormat;
import io.github.oblerix.bloom.bukkit.BloomOptions;
import io.github.oblerix.bloom.bukkit.text.BloomBossBar;
import io.github.oblerix.bloom.bukkit.text.BossBarColor;
import io.github.oblerix.bloom.bukkit.text.BossBarStyle;
import io.github.oblerix.bloom.bukkit.text.Messenger;
import io.github.oblerix.bloom.bukkit.text.Title;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.craftbukkit.CraftPlayer.ShownTitle;
import org.junit.jupiter.api.Test;

class ModernMessagesTest extends ModernServerFixture {

    @Test
    void sendsMiniMessageAsComponentsWithInertPlaceholders() {
        enable(BloomOptions.builder().textFormat(TextFormat.MINIMESSAGE).build());
        bloom.messages().send(steve, "<green>Hi <bold>{name}</bold>, {rank}",
                Placeholder.of("name", "<red>Steve\\"), Placeholder.formatted("rank", "<#ff5500>VIP"));
        // Placeholder.of stays literal text, so "<red>Steve\" shows exactly as typed inside the
        // bold run. Placeholder.formatted is parsed, so the rank gets the hex colour ff5500,
        // written as §x§f§f§5§5§0§0. After the bold run closes, the serializer restates green as
        // §a before the comma.
        assertEquals("§aHi §l<red>Steve\\§a, §x§f§f§5§5§0§0VIP", steve.messages().get(0));
        // The first component carries green as its own colour, which shows the player got a
        // component and not just a string.
        assertEquals(NamedTextColor.GREEN, steve.components().get(0).color());
    }

    @Test
    void legacyTextKeepsHexColours() {
        Messenger messages = enable().messages();
        messages.send(steve, "&#ff5500Orange &lbold");
        assertEquals(TextColor.color(0xff5500), steve.components().get(0).color());
        // legacy() gives the same conversion as plain text: &#ff5500 becomes the §x form and &l
        // becomes §l.
        assertEquals("§x§f§f§5§5§0§0Orange §lbold", messages.legacy("&#ff5500Orange &lbold"));
    }

    @Test
    void showsActionBarsAndTitlesWithTimings() {
        Messenger messages = enable().messages();
        assertTrue(messages.actionBar(steve, "&eHello {name}", Placeholder.of("name", "Steve")));
        assertEquals(List.of("§eHello Steve"), steve.actionBars());
        // times takes fade-in, stay and fade-out in that order; the asserts on stay and fadeIn
        // below depend on that order.
        Title title = Title.of("&6Welcome", "&7back").times(Duration.ofMillis(250), Duration.ofSeconds(2),
                Duration.ZERO);
        assertTrue(messages.title(steve, title));
        ShownTitle shown = steve.titles().get(0);
        assertEquals("§6Welcome", shown.title());
        assertEquals("§7back", shown.subtitle());
        assertEquals(Duration.ofSeconds(2), shown.times().stay());
        assertEquals(Duration.ofMillis(250), shown.times().fadeIn());
    }

    @Test
    void bossBarsShowHideRetitleAndCloseOnShutdown() {
        Messenger messages = enable().messages();
        BloomBossBar bar = messages.bossBar("&cBoss {n}", 0.5F, BossBarColor.PURPLE, BossBarStyle.SEGMENTED_10,
                Placeholder.of("n", 1));
        assertTrue(bar.isFunctional());
        // Each call returns the bar, so they chain. Alex is shown the bar and then hidden from it,
        // so only Steve stays a viewer. The title and progress changes must reach the bar Steve
        // already holds.
        bar.show(steve).show(alex).hide(alex).title("&aPhase 2").progress(1F);
        assertEquals(List.of(steve.getUniqueId()), List.copyOf(bar.viewers()));
        assertTrue(alex.bossBars().isEmpty());
        BossBar shown = steve.bossBars().iterator().next();
        // The new title replaces the old one whole, so the {n} placeholder is gone and &a becomes
        // green on plain text.
        assertEquals(Component.text("Phase 2", NamedTextColor.GREEN), shown.name());
        assertEquals(BossBar.Color.PURPLE, shown.color());
        // SEGMENTED_10 maps to Adventure's NOTCHED_10 overlay.
        assertEquals(BossBar.Overlay.NOTCHED_10, shown.overlay());
        assertEquals(1F, shown.progress());
        // Progress must lie between 0 and 1. Both 1.5 on an existing bar and -0.1 on a new bar
        // throw.
        assertThrows(IllegalArgumentException.class, () -> bar.progress(1.5F));
        assertThrows(IllegalArgumentException.class,
                () -> messages.bossBar("x", -0.1F, BossBarColor.RED, BossBarStyle.SOLID));

        // Shut down inside the test so the closed bar can be checked before the fixture's own
        // after-each shutdown runs.
        bloom.shutdown();
        assertTrue(bar.isClosed());
        assertEquals(Set.of(), steve.bossBars());
        assertFalse(bar.viewers().iterator().hasNext());
    }
}
