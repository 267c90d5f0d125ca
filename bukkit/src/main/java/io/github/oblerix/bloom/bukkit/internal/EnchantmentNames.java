/*
 * Translates enchantment names in both directions between legacy upper-case Bukkit names and
 * lower-case keys, using two fixed lookup tables built once from a single pair list. toKey turns
 * any input into a bare key without the minecraft: prefix. toLegacy calls toKey first and then
 * looks the key up in the reverse table, so both directions apply the same trimming and casing
 * rules.
 */
package io.github.oblerix.bloom.bukkit.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Translates between the legacy Bukkit enchantment names and the namespaced {@code minecraft:}
 * keys.
 */
public final class EnchantmentNames {

    private static final Map<String, String> LEGACY_TO_KEY;
    private static final Map<String, String> KEY_TO_LEGACY;

    static {
        // Each row holds a legacy name and then its key, and both maps are built from this table,
        // so adding a row adds both directions.
        String[][] pairs = {
                {"PROTECTION_ENVIRONMENTAL", "protection"},
                {"PROTECTION_FIRE", "fire_protection"},
                {"PROTECTION_FALL", "feather_falling"},
                {"PROTECTION_EXPLOSIONS", "blast_protection"},
                {"PROTECTION_PROJECTILE", "projectile_protection"},
                {"OXYGEN", "respiration"},
                {"WATER_WORKER", "aqua_affinity"},
                {"THORNS", "thorns"},
                {"DEPTH_STRIDER", "depth_strider"},
                {"DAMAGE_ALL", "sharpness"},
                {"DAMAGE_UNDEAD", "smite"},
                {"DAMAGE_ARTHROPODS", "bane_of_arthropods"},
                {"KNOCKBACK", "knockback"},
                {"FIRE_ASPECT", "fire_aspect"},
                {"LOOT_BONUS_MOBS", "looting"},
                {"DIG_SPEED", "efficiency"},
                {"SILK_TOUCH", "silk_touch"},
                {"DURABILITY", "unbreaking"},
                {"LOOT_BONUS_BLOCKS", "fortune"},
                {"ARROW_DAMAGE", "power"},
                {"ARROW_KNOCKBACK", "punch"},
                {"ARROW_FIRE", "flame"},
                {"ARROW_INFINITE", "infinity"},
                {"LUCK", "luck_of_the_sea"},
                {"LURE", "lure"},
        };

        Map<String, String> legacyToKey = new HashMap<>();
        Map<String, String> keyToLegacy = new HashMap<>();
        // Every key and every legacy name in the table is unique, so the reverse map gets exactly
        // one entry per row and no pair overwrites another.
        for (String[] pair : pairs) {
            legacyToKey.put(pair[0], pair[1]);
            keyToLegacy.put(pair[1], pair[0]);
        }
        LEGACY_TO_KEY = Collections.unmodifiableMap(legacyToKey);
        KEY_TO_LEGACY = Collections.unmodifiableMap(keyToLegacy);
    }

    private EnchantmentNames() {
    }

    /** The namespaced key for a legacy, namespaced or bare enchantment name. */
    public static String toKey(String name) {
        String trimmed = name.trim();
        // A null name throws NullPointerException at trim. The legacy lookup ignores case because
        // of the upper-casing: " damage_all " trims to "damage_all", becomes DAMAGE_ALL and maps
        // to sharpness.
        String mapped = LEGACY_TO_KEY.get(trimmed.toUpperCase(Locale.ROOT));
        if (mapped != null) {
            return mapped;
        }
        String lower = trimmed.toLowerCase(Locale.ROOT);
        // Names not in the table fall through to here: "Minecraft:Mending" lowers to
        // "minecraft:mending" and loses the prefix to give "mending", while a bare "mending" comes
        // back unchanged.
        return lower.startsWith("minecraft:") ? lower.substring("minecraft:".length()) : lower;
    }

    /** The legacy enchantment name for a legacy, namespaced or bare enchantment name. */
    public static String toLegacy(String name) {
        String key = toKey(name);
        String legacy = KEY_TO_LEGACY.get(key);
        // A key that is not in the table gets an upper-cased fallback, so "mending" yields
        // "MENDING" rather than null; a known key such as "unbreaking" yields DURABILITY.
        return legacy != null ? legacy : key.toUpperCase(Locale.ROOT);
    }
}
