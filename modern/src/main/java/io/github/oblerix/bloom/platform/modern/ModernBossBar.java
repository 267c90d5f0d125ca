/*
 * Wraps an Adventure boss bar for Bloom on modern servers. The constructor and setters translate
 * Bloom's colours, styles and progress into the Adventure bar. show and hide change what the
 * player sees and update a set of viewer UUIDs, and close uses that set to hide the bar from
 * viewers still online. The viewer methods and close are synchronized on the instance; the title,
 * progress, colour and style setters are not.
 */
package io.github.oblerix.bloom.platform.modern;

import io.github.oblerix.bloom.bukkit.internal.BossBars;
import io.github.oblerix.bloom.bukkit.platform.TextPlatform.TitleRenderer;
import io.github.oblerix.bloom.bukkit.text.BloomBossBar;
import io.github.oblerix.bloom.bukkit.text.BossBarColor;
import io.github.oblerix.bloom.bukkit.text.BossBarStyle;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** A Bloom boss bar over an Adventure {@link BossBar}, tracking its viewers by UUID. */
final class ModernBossBar implements BloomBossBar {

    private final ModernTextPlatform text;
    private final TitleRenderer renderer;
    private final BossBar bar;
    /**
     * Keeps insertion order, so viewers() lists players in the order they were shown. Duplicates
     * collapse, so showing a player twice adds them once.
     */
    private final Set<UUID> viewers = new LinkedHashSet<>();
    /**
     * Set by close and read by isClosed, both under the instance lock.
     */
    private boolean closed;

    ModernBossBar(ModernTextPlatform text, Component title, float progress, BossBarColor color, BossBarStyle style,
            TitleRenderer renderer) {
        this.text = text;
        this.renderer = renderer;
        // Progress is validated through BossBars.checkProgress before the Adventure bar is built,
        // so an out-of-range value never reaches it.
        this.bar = BossBar.bossBar(title, BossBars.checkProgress(progress), adventureColor(color), overlay(style));
    }

    private static BossBar.Color adventureColor(BossBarColor color) {
        // Relies on BossBarColor constants sharing names with Adventure's Color; a name with no
        // match makes valueOf throw IllegalArgumentException.
        return BossBar.Color.valueOf(color.name());
    }

    /** SOLID is one bar; SEGMENTED_n is NOTCHED_n. */
    private static BossBar.Overlay overlay(BossBarStyle style) {
        // Works on the constant's name, so a style with no matching NOTCHED constant makes valueOf
        // throw IllegalArgumentException.
        return style == BossBarStyle.SOLID
                ? BossBar.Overlay.PROGRESS
                : BossBar.Overlay.valueOf(style.name().replace("SEGMENTED", "NOTCHED"));
    }

    @Override
    public BloomBossBar title(String title) {
        // The initial title arrives already as a component. Later titles pass through the renderer
        // supplied at creation, then through the text platform's conversion.
        bar.name(text.component(renderer.render(title)));
        return this;
    }

    @Override
    public BloomBossBar progress(float progress) {
        bar.progress(BossBars.checkProgress(progress));
        return this;
    }

    @Override
    public BloomBossBar color(BossBarColor color) {
        bar.color(adventureColor(color));
        return this;
    }

    @Override
    public BloomBossBar style(BossBarStyle style) {
        bar.overlay(overlay(style));
        return this;
    }

    @Override
    public synchronized BloomBossBar show(Player player) {
        player.showBossBar(bar);
        viewers.add(player.getUniqueId());
        return this;
    }

    @Override
    public synchronized BloomBossBar hide(Player player) {
        player.hideBossBar(bar);
        viewers.remove(player.getUniqueId());
        return this;
    }

    @Override
    public synchronized Collection<UUID> viewers() {
        // Returns a snapshot, so callers can iterate it without holding the lock and without
        // seeing later changes.
        return List.copyOf(viewers);
    }

    @Override
    public boolean isFunctional() {
        return true;
    }

    /** Hides the bar from every viewer still online. */
    @Override
    public synchronized void close() {
        for (UUID viewer : viewers) {
            // getPlayer returns null for an offline viewer, who is skipped here; the whole set is
            // still cleared afterwards.
            Player player = Bukkit.getPlayer(viewer);
            if (player != null) {
                player.hideBossBar(bar);
            }
        }
        viewers.clear();
        closed = true;
    }

    @Override
    public synchronized boolean isClosed() {
        return closed;
    }
}
