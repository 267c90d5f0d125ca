package io.github.oblerix.bloom.items;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Platform-neutral item flags, each mapping to the Bukkit {@code ItemFlag} name(s) it may exist under.
 *
 * <p>Carrying the Bukkit name rather than the enum value defers resolution to runtime, so a flag the
 * server does not have can be skipped. {@link #HIDE_ADDITIONAL_TOOLTIP} also maps to its older name
 * {@code HIDE_POTION_EFFECTS}.
 */
public enum ItemFlagKey {

    HIDE_ENCHANTS("HIDE_ENCHANTS"),
    HIDE_ATTRIBUTES("HIDE_ATTRIBUTES"),
    HIDE_UNBREAKABLE("HIDE_UNBREAKABLE"),
    HIDE_DESTROYS("HIDE_DESTROYS"),
    HIDE_PLACED_ON("HIDE_PLACED_ON"),
    /**
     * Both names are tried. The flag counts as applied if either one exists on the server.
     */
    HIDE_ADDITIONAL_TOOLTIP("HIDE_ADDITIONAL_TOOLTIP", "HIDE_POTION_EFFECTS"),
    HIDE_DYE("HIDE_DYE"),
    HIDE_ARMOR_TRIM("HIDE_ARMOR_TRIM"),
    HIDE_STORED_ENCHANTS("HIDE_STORED_ENCHANTS");

    private final List<String> bukkitNames;

    ItemFlagKey(String... bukkitNames) {
        // The list is unmodifiable, so callers of bukkitNames() cannot alter a constant's names.
        this.bukkitNames = Collections.unmodifiableList(Arrays.asList(bukkitNames));
    }

    /** The Bukkit {@code ItemFlag} constant names this flag corresponds to, oldest name last. */
    public List<String> bukkitNames() {
        return bukkitNames;
    }
}
