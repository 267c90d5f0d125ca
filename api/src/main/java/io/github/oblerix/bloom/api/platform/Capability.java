package io.github.oblerix.bloom.api.platform;

/**
 * An optional server feature that may not be available on every supported platform.
 *
 * <p>Capabilities are exposed via {@link Capabilities}, which can throw an
 * {@code UnsupportedCapabilityException} when a required capability is absent.
 */
public enum Capability {

    /** Native Adventure text components. */
    ADVENTURE_TEXT("native Adventure text components"),

    /** Full MiniMessage parsing. */
    MINIMESSAGE("full MiniMessage parsing"),

    /** RGB hex colours. */
    HEX_COLORS("RGB hex colours"),

    /** Action-bar messages. */
    ACTION_BAR("action bar messages"),

    /** Titles and subtitles. */
    TITLES("titles and subtitles"),

    /** Custom title timings. */
    TITLE_TIMINGS("custom title timings"),

    /** Boss bars. */
    BOSS_BAR("boss bars"),

    /** Component-based inventory titles. */
    COMPONENT_INVENTORY_TITLES("component inventory titles"),

    /** PersistentDataContainer. */
    PERSISTENT_DATA_CONTAINER("PersistentDataContainer"),

    /** Custom item NBT tags. */
    ITEM_NBT_TAGS("custom item NBT tags"),

    /** Item flags. */
    ITEM_FLAGS("item flags"),

    /** Unbreakable items. */
    UNBREAKABLE_ITEMS("unbreakable items"),

    /** Custom model data. */
    CUSTOM_MODEL_DATA("custom model data"),

    /** Legacy data values on items. */
    LEGACY_DATA_VALUES("legacy item data values");

    /**
     * Declaration order fixes the iteration order of Capabilities sets and their toString output.
     */
    private final String description;

    /**
     * The description follows the constant name in UnsupportedCapabilityException messages, e.g.
     * "BOSS_BAR (boss bars)". Keep it short and lower-case so it reads inside a sentence.
     */
    Capability(final String description) {
        this.description = description;
    }

    /**
     * @return a short human-readable description used in error messages
     */
    public String description() {
        return this.description;
    }
}
