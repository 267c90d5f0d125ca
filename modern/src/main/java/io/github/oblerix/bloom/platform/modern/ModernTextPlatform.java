/*
 * Turns Bloom's FormattedText into Adventure components and sends them as chat, action bars,
 * titles and boss bars. component() is the single conversion point. Every send method uses it, as
 * do the boss bar, item and inventory code. toLegacyString converts the component back into a §
 * string.
 */
package io.github.oblerix.bloom.platform.modern;

import io.github.oblerix.bloom.api.text.TextFormat;
import io.github.oblerix.bloom.bukkit.platform.TextPlatform;
import io.github.oblerix.bloom.bukkit.text.BloomBossBar;
import io.github.oblerix.bloom.bukkit.text.BossBarColor;
import io.github.oblerix.bloom.bukkit.text.BossBarStyle;
import io.github.oblerix.bloom.bukkit.text.FormattedText;

import java.time.Duration;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Text as Adventure components: MiniMessage through MiniMessage, legacy {@code §} text with hex colours. */
final class ModernTextPlatform implements TextPlatform {

    /**
     * Reads and writes § codes with hex colours in the repeated-x form. For example, #ff5500
     * serializes as §x§f§f§5§5§0§0, as the item serialization test expects.
     */
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
            .character(LegacyComponentSerializer.SECTION_CHAR).hexColors().useUnusualXRepeatedCharacterHexFormat()
            .build();

    Component component(FormattedText text) {
        // Only MINIMESSAGE goes through MiniMessage; every other format is read as legacy § text.
        return text.format() == TextFormat.MINIMESSAGE
                ? MiniMessage.miniMessage().deserialize(text.content())
                : LEGACY.deserialize(text.content());
    }

    @Override
    public void sendMessage(CommandSender sender, FormattedText text) {
        sender.sendMessage(component(text));
    }

    @Override
    public void sendActionBar(Player player, FormattedText text) {
        player.sendActionBar(component(text));
    }

    @Override
    public void sendTitle(Player player, FormattedText title, FormattedText subtitle, Duration fadeIn,
            Duration stay, Duration fadeOut) {
        // Adventure's Title.Times takes Durations directly, so no tick conversion is needed.
        player.showTitle(Title.title(component(title), component(subtitle), Title.Times.times(fadeIn, stay, fadeOut)));
    }

    @Override
    public BloomBossBar createBossBar(FormattedText initialTitle, float progress, BossBarColor color,
            BossBarStyle style, TitleRenderer titleRenderer) {
        // The initial title is converted once here; later title changes go through titleRenderer
        // inside the bar.
        return new ModernBossBar(this, component(initialTitle), progress, color, style, titleRenderer);
    }

    @Override
    public String toLegacyString(FormattedText text) {
        // The text is round-tripped through a component, so MiniMessage "<green>Hi" comes back as
        // "§aHi".
        return LEGACY.serialize(component(text));
    }
}
