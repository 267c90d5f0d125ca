package io.github.oblerix.bloom.bukkit.platform;

import io.github.oblerix.bloom.bukkit.text.BloomBossBar;
import io.github.oblerix.bloom.bukkit.text.BossBarColor;
import io.github.oblerix.bloom.bukkit.text.BossBarStyle;
import io.github.oblerix.bloom.bukkit.text.FormattedText;

import java.time.Duration;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Sending and creating formatted text. */
public interface TextPlatform {

    void sendMessage(CommandSender sender, FormattedText text);

    void sendActionBar(Player player, FormattedText text);

    void sendTitle(Player player, FormattedText title, FormattedText subtitle, Duration fadeIn,
            Duration stay, Duration fadeOut);

    /** Creates a boss bar whose titles are rendered through {@code titleRenderer}. */
    BloomBossBar createBossBar(FormattedText initialTitle, float progress, BossBarColor color,
            BossBarStyle style, TitleRenderer titleRenderer);

    /** How this backend flattens text to a legacy string. */
    String toLegacyString(FormattedText text);

    /** Renders a raw title string into formatted text. */
    interface TitleRenderer {
        /**
         * Supplied to createBossBar so the backend can turn raw title strings into formatted text.
         */
        FormattedText render(String rawTitle);
    }
}
