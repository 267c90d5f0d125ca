package io.github.oblerix.bloom.bukkit.text;

/** The segmentation styles a Bloom boss bar can display. */
public enum BossBarStyle {
    /**
     * Messenger.bossBar accepts only these five styles and rejects null.
     */
    SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20
}
