/*
 * Checks Bloom's text messaging on a 1.8.8 CraftBukkit test server. It covers prefixed chat to one
 * player, to a list and as a broadcast, and placeholder rendering in legacy and MiniMessage
 * formats. It also covers titles, boss bars and action bars. Each test enables Bloom through the
 * fixture, drives a Messenger, then reads back what the players, the console and the captured
 * plugin log recorded.
 */
package io.github.oblerix.bloom.platform.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.UnsupportedCapabilityException;
import io.github.oblerix.bloom.api.text.Placeholder;
import io.github.oblerix.bloom.api.text.TextFormat;
import io.github.oblerix.bloom.bukkit.UnsupportedFeaturePolicy;
import io.github.oblerix.bloom.bukkit.text.BloomBossBar;
import io.github.oblerix.bloom.bukkit.text.BossBarColor;
import io.github.oblerix.bloom.bukkit.text.BossBarStyle;
import io.github.oblerix.bloom.bukkit.text.Messenger;
import io.github.oblerix.bloom.bukkit.text.Title;

import java.time.Duration;
import java.util.List;

import org.bukkit.craftbukkit.CraftConsole;
import org.bukkit.craftbukkit.CraftPlayer.ShownTitle;
import org.junit.jupiter.api.Test;

class LegacyMessagesTest extends LegacyServerFixture {

    @Test
    void sendsToOneToManyAndBroadcasts() {
        // The prefix goes in front of every line sent through this Messenger, broadcasts included,
        // and its & codes become § codes just like the body.
        Messenger messages = enable().messages().withPrefix("&8[&bShop&8] ");
        // Placeholder.of inserts the value as plain text, so the player's name lands right after
        // the §f from the template.
        messages.send(steve, "&aHello &f{name}", Placeholder.of("name", steve.getName()));
        messages.send(List.of(steve, alex), "&eSale!");
        // A broadcast reaches both players and the console, which is why each of the three
        // expected lists ends with the Restart line.
        messages.broadcast("&cRestart");
        assertEquals(List.of("§8[§bShop§8] §aHello §fSteve", "§8[§bShop§8] §eSale!", "§8[§bShop§8] §cRestart"),
                steve.messages());
        assertEquals(List.of("§8[§bShop§8] §eSale!", "§8[§bShop§8] §cRestart"), alex.messages());
        assertEquals(List.of("§8[§bShop§8] §cRestart"), ((CraftConsole) server.getConsoleSender()).messages());
    }

    @Test
    void rendersLegacyAndMiniMessageWithInertAndStyledPlaceholders() {
        Messenger messages = enable().messages();
        // Placeholder.formatted parses "&c[Admin]" as formatting, giving §c[Admin]. Placeholder.of
        // keeps "§lSteve" inert, so its § code does not survive and only Steve follows §f.
        assertEquals("§7Rank: §c[Admin] §fSteve",
                messages.legacy("&7Rank: {rank} &f{name}", Placeholder.formatted("rank", "&c[Admin]"),
                        Placeholder.of("name", "§lSteve")));
        // No hex on 1.8: the nearest legacy colour.
        assertEquals("§6Gold", messages.legacy("&#ffaa00Gold"));
        // withFormat returns a Messenger that reads templates as MiniMessage, and the format is
        // carried on the rendered text.
        Messenger mini = messages.withFormat(TextFormat.MINIMESSAGE);
        assertEquals(TextFormat.MINIMESSAGE, mini.render("x").format());
        // A plain placeholder stays literal in MiniMessage mode, so "<red>Steve" is printed as
        // text after §l instead of turning into a colour.
        assertEquals("§aHi §l<red>Steve", mini.legacy("<green>Hi <bold>{name}", Placeholder.of("name", "<red>Steve")));
        // On 1.8 the hex tag #ff5555 comes out as §c. The formatted placeholder's <bold> stacks on
        // <gold>, so the result is §6§l before VIP.
        mini.send(steve, "<#ff5555>Hex <gold>{rank}", Placeholder.formatted("rank", "<bold>VIP"));
        assertEquals(List.of("§cHex §6§lVIP"), steve.messages());
    }

    @Test
    void titlesAreShownWithoutTimingsAndBossBarsDoNothing() {
        Messenger messages = enable().messages();
        // Timings are set here, but the expected ShownTitle below carries null timing, so they are
        // not passed on at this version.
        Title title = Title.of("&6Welcome", "&7{name}").times(Duration.ZERO, Duration.ofSeconds(1), Duration.ZERO);
        // Returns true because TITLES is among the capabilities the legacy adapter reports.
        assertTrue(messages.title(steve, title, Placeholder.of("name", "Steve")));
        assertEquals(List.of(new ShownTitle("§6Welcome", "§7Steve", null)),
                steve.titles());
        // Boss bars are unsupported on 1.8, so a non-functional bar comes back and a skip warning
        // is written to the plugin log.
        BloomBossBar bar = messages.bossBar("&cBoss", 0.5F, BossBarColor.RED, BossBarStyle.SOLID);
        assertFalse(bar.isFunctional());
        bar.show(steve);
        assertTrue(bar.viewers().isEmpty());
        // Progress is range-checked even on the non-functional bar; 2 is outside the accepted
        // range and throws.
        assertThrows(IllegalArgumentException.class, () -> bar.progress(2F));
        assertTrue(log.stream().anyMatch(line -> line.startsWith("WARNING Messenger.bossBar was skipped")));
    }

    @Test
    void actionBarsFollowTheUnsupportedFeaturePolicy() {
        Messenger skip = enable().messages();
        // The first call under the default policy skips: it sends nothing and returns false.
        assertFalse(skip.actionBar(steve, "&eHi"));
        assertFalse(skip.actionBar(alex, "&eHi"));
        // Two skipped calls produce a single warning line, so the skip is logged once and not on
        // every call.
        assertEquals(1, log.stream().filter(line -> line.startsWith("WARNING Messenger.actionBar was skipped")).count());
        assertTrue(steve.actionBars().isEmpty() && steve.messages().isEmpty());

        // FALLBACK_TO_CHAT delivers the action bar text as a normal chat message and reports
        // success.
        assertTrue(skip.withUnsupportedPolicy(UnsupportedFeaturePolicy.FALLBACK_TO_CHAT).actionBar(steve, "&eHi"));
        assertEquals(List.of("§eHi"), steve.messages());

        // THROW turns the same unsupported call into an UnsupportedCapabilityException.
        Messenger fail = skip.withUnsupportedPolicy(UnsupportedFeaturePolicy.THROW);
        assertThrows(UnsupportedCapabilityException.class, () -> fail.actionBar(steve, "&eHi"));
    }
}
