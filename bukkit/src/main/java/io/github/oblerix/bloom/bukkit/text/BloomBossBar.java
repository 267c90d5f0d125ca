package io.github.oblerix.bloom.bukkit.text;

import io.github.oblerix.bloom.api.lifecycle.Terminable;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Handle to a Bloom-owned boss bar, created by {@link Messenger#bossBar}.
 */
public interface BloomBossBar extends Terminable {

    /** Sets the title. */
    BloomBossBar title(String title);

    /** Sets the progress. */
    BloomBossBar progress(float progress);

    /**
     * Sets the bar color. Messenger.bossBar rejects a null color before creating a bar.
     */
    BloomBossBar color(BossBarColor color);

    /**
     * Sets the bar segmentation. Messenger.bossBar also rejects a null style.
     */
    BloomBossBar style(BossBarStyle style);

    /** Adds {@code player} as a viewer. */
    BloomBossBar show(Player player);

    /** Removes {@code player} as a viewer. */
    BloomBossBar hide(Player player);

    /** The current viewers. */
    Collection<UUID> viewers();

    /** Whether the boss bar can actually display (the capability exists). */
    boolean isFunctional();
}
