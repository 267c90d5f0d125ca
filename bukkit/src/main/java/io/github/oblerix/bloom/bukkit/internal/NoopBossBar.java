/*
 * A boss bar that accepts every call and shows nothing. Setters return the same instance so calls
 * can be chained, viewers is always empty and isFunctional reports false. The only state it keeps
 * is whether close has been called.
 */
package io.github.oblerix.bloom.bukkit.internal;

import io.github.oblerix.bloom.bukkit.text.BloomBossBar;
import io.github.oblerix.bloom.bukkit.text.BossBarColor;
import io.github.oblerix.bloom.bukkit.text.BossBarStyle;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * A boss bar that does nothing. Only the progress is still validated, the same way a real boss bar
 * validates it.
 */
public final class NoopBossBar implements BloomBossBar {

    private boolean closed;

    @Override
    public BloomBossBar title(String title) {
        return this;
    }

    @Override
    public BloomBossBar progress(float progress) {
        // Out-of-range progress still throws IllegalArgumentException, so callers get the same
        // error whether or not a working boss bar exists; a valid value is not stored.
        BossBars.checkProgress(progress);
        return this;
    }

    @Override
    public BloomBossBar color(BossBarColor color) {
        return this;
    }

    @Override
    public BloomBossBar style(BossBarStyle style) {
        return this;
    }

    @Override
    public BloomBossBar show(Player player) {
        return this;
    }

    @Override
    public BloomBossBar hide(Player player) {
        return this;
    }

    @Override
    public Collection<UUID> viewers() {
        return Collections.emptySet();
    }

    @Override
    public boolean isFunctional() {
        return false;
    }

    @Override
    public void close() {
        // Closing only sets the flag; later calls keep working and isClosed reports true.
        this.closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
