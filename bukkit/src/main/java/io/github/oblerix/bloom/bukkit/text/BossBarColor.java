package io.github.oblerix.bloom.bukkit.text;

/** The colors a Bloom boss bar can display. */
public enum BossBarColor {
    /**
     * Messenger.bossBar accepts only these seven values and rejects null.
     */
    PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
