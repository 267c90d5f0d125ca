/*
 * Sends text on 1.7.10 to 1.8.x servers by turning each FormattedText into one §-coded string
 * through toLegacyString, which the player and item platforms also use. Anything beyond chat is
 * first checked against the Capabilities built by the adapter.
 */
package io.github.oblerix.bloom.platform.legacy;

import io.github.oblerix.bloom.api.platform.Capabilities;
import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.api.text.TextFormat;
import io.github.oblerix.bloom.bukkit.platform.TextPlatform;
import io.github.oblerix.bloom.bukkit.text.BloomBossBar;
import io.github.oblerix.bloom.bukkit.text.BossBarColor;
import io.github.oblerix.bloom.bukkit.text.BossBarStyle;
import io.github.oblerix.bloom.bukkit.text.FormattedText;
import io.github.oblerix.bloom.common.text.MiniMessageLite;

import java.time.Duration;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Text as {@code §}-coded strings; MiniMessage goes through {@link MiniMessageLite}. */
final class LegacyTextPlatform implements TextPlatform {

    private final Capabilities capabilities;

    LegacyTextPlatform(Capabilities capabilities) {
        this.capabilities = capabilities;
    }

    @Override
    public void sendMessage(CommandSender sender, FormattedText text) {
        sender.sendMessage(toLegacyString(text));
    }

    @Override
    public void sendActionBar(Player player, FormattedText text) {
        // The legacy adapter never grants ACTION_BAR, so this only reports the missing capability.
        capabilities.require(Capability.ACTION_BAR, "Action bars");
    }

    /** Timings are the client's own: 1.8 has no title timings here. */
    @Override
    public void sendTitle(Player player, FormattedText title, FormattedText subtitle, Duration fadeIn,
            Duration stay, Duration fadeOut) {
        capabilities.require(Capability.TITLES, "Titles");
        // fadeIn, stay and fadeOut are not used, and the subtitle is converted the same way as the
        // title.
        player.sendTitle(toLegacyString(title), toLegacyString(subtitle));
    }

    @Override
    public BloomBossBar createBossBar(FormattedText initialTitle, float progress, BossBarColor color,
            BossBarStyle style, TitleRenderer titleRenderer) {
        // BOSS_BAR is never granted by the legacy adapter, so the check reports it as missing.
        capabilities.require(Capability.BOSS_BAR, "Boss bars");
        return null;
    }

    @Override
    public String toLegacyString(FormattedText text) {
        // Only MiniMessage content is converted; content in any other format is returned as is, so
        // it must already carry § codes, as the rendered shop title in LegacyItemsTest does.
        return text.format() == TextFormat.MINIMESSAGE ? MiniMessageLite.toLegacy(text.content()) : text.content();
    }
}
