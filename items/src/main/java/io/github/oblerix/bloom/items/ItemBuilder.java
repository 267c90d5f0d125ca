package io.github.oblerix.bloom.items;

import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.api.text.Placeholder;
import io.github.oblerix.bloom.api.text.TextFormat;
import io.github.oblerix.bloom.bukkit.text.FormattedText;
import io.github.oblerix.bloom.bukkit.text.Messenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A fluent item builder that renders the name and lore through the messenger.
 *
 * <p>Features the server lacks (item flags, unbreakable, custom model data) are skipped with a warning
 * instead of throwing.
 *
 * <p>Every setter returns the same builder for chaining; {@link #build()} clones the base each call, so
 * the builder is reusable and later calls cannot change an item already produced.
 */
public final class ItemBuilder {

    private final Items items;
    private final ItemStack base;

    private int amount;
    private String name;
    private List<String> lore;
    private final Map<String, Integer> enchantNames = new LinkedHashMap<>();
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private final EnumSet<ItemFlagKey> flags = EnumSet.noneOf(ItemFlagKey.class);
    /**
     * Null means "not set". Only values that were set are applied, and only they are checked
     * against the server's capabilities.
     */
    private Boolean unbreakable;
    private Integer customModelData;
    private boolean glow;
    private final Map<String, String> data = new LinkedHashMap<>();

    /**
     * Defaults to an empty array, so rendering never receives null placeholders.
     */
    private Placeholder[] placeholders = new Placeholder[0];
    private TextFormat format;

    private final List<Consumer<ItemMeta>> metaEditors = new ArrayList<>();

    ItemBuilder(Items items, ItemStack base) {
        this.items = items;
        this.base = base;
        // Starts from the base's own size, so a base stack keeps its amount unless amount() is
        // called. That starting amount is not checked against the 1 to 64 range.
        this.amount = base.getAmount();
    }

    /** Sets the stack size (1 to 64). */
    public ItemBuilder amount(int newAmount) {
        if (newAmount < 1 || newAmount > 64) {
            throw new IllegalArgumentException("amount must be between 1 and 64, got " + newAmount);
        }
        this.amount = newAmount;
        return this;
    }

    /** Sets the display name template, rendered with the placeholders. */
    public ItemBuilder name(String template) {
        this.name = Objects.requireNonNull(template, "name");
        return this;
    }

    /** Sets the lore, replacing any previous lines. */
    public ItemBuilder lore(String... lines) {
        return lore(Arrays.asList(lines));
    }

    /** Sets the lore, replacing any previous lines. */
    public ItemBuilder lore(List<String> lines) {
        // The list is copied, so later changes to the caller's list do not reach the builder.
        // addLore also appends to this copy and never to the caller's list.
        this.lore = new ArrayList<>(lines);
        return this;
    }

    /** Appends lore lines. */
    public ItemBuilder addLore(String... lines) {
        // The list is created lazily, so addLore works whether or not lore() was called first.
        if (lore == null) {
            lore = new ArrayList<>();
        }
        Collections.addAll(lore, lines);
        return this;
    }

    /** Adds an enchantment resolved by name on the server ({@code "sharpness"}). */
    public ItemBuilder enchant(String enchantment, int level) {
        // Adding the same name again replaces its level. The map keeps the order of first
        // insertion.
        enchantNames.put(Objects.requireNonNull(enchantment, "enchantment"), checkLevel(level));
        return this;
    }

    /** Adds an enchantment directly. */
    public ItemBuilder enchant(Enchantment enchantment, int level) {
        enchantments.put(Objects.requireNonNull(enchantment, "enchantment"), checkLevel(level));
        return this;
    }

    /** Hides the given item flags from the tooltip. */
    public ItemBuilder flags(ItemFlagKey... newFlags) {
        // The EnumSet drops duplicate flags.
        Collections.addAll(flags, newFlags);
        return this;
    }

    /** Gives the item the enchantment glint without an enchantment. */
    public ItemBuilder glow() {
        this.glow = true;
        return this;
    }

    /** Sets whether the item is unbreakable. */
    public ItemBuilder unbreakable(boolean value) {
        this.unbreakable = value;
        return this;
    }

    /** Sets the custom model data. */
    public ItemBuilder customModelData(int value) {
        this.customModelData = value;
        return this;
    }

    /** Stores a value on the item under {@code key}; written when the item is built. */
    public ItemBuilder data(String key, String value) {
        data.put(Items.checkKey(key), Objects.requireNonNull(value, "value"));
        return this;
    }

    /** Identifies the item by a persistent id: a convenience over {@link #data(String, String)} at {@code item_id}. */
    public ItemBuilder customId(String id) {
        return data(Items.ID_KEY, id);
    }

    /** Sets the placeholders resolved into the name and lore. */
    public ItemBuilder placeholders(Placeholder... values) {
        // The array is cloned, so later writes to the caller's array do not change the
        // placeholders.
        this.placeholders = values.clone();
        return this;
    }

    /** Overrides the messenger's formatting for this item only. */
    public ItemBuilder format(TextFormat textFormat) {
        this.format = Objects.requireNonNull(textFormat, "format");
        return this;
    }

    /**
     * Applies any other {@link ItemMeta} edit — the escape hatch for the long tail (leather colour,
     * banner patterns, repair cost) without this library growing a method per meta type. Runs after the
     * common settings, so it can still refine what was set.
     */
    public ItemBuilder meta(Consumer<ItemMeta> editor) {
        metaEditors.add(Objects.requireNonNull(editor, "editor"));
        return this;
    }

    /** Builds the item — a fresh clone of the base, rendered and tagged, every call. */
    public ItemStack build() {
        ItemStack item = base.clone();
        item.setAmount(amount);
        ItemMeta meta = item.getItemMeta();
        // With no meta, the name, lore, enchantments, flags and meta editors are all skipped, but
        // the stored data below is still written.
        if (meta != null) {
            applyMeta(meta);
            item.setItemMeta(meta);
        }
        // setData returns the stack to continue with, so the result is reassigned. The data is
        // written after setItemMeta, so each value is tagged onto a stack that already carries the
        // built meta.
        for (Map.Entry<String, String> e : data.entrySet()) {
            item = items.setData(item, e.getKey(), e.getValue());
        }
        return item;
    }

    private void applyMeta(ItemMeta meta) {
        Messenger messenger = items.bloom().messages();
        if (format != null) {
            // The format override applies to this build only and does not change the shared
            // messenger.
            messenger = messenger.withFormat(format);
        }

        if (name != null) {
            items.platform().displayName(meta, messenger.render(name, placeholders));
        }
        if (lore != null) {
            List<FormattedText> renderedLore = new ArrayList<>(lore.size());
            for (String line : lore) {
                renderedLore.add(messenger.render(line, placeholders));
            }
            items.platform().lore(meta, renderedLore);
        }

        // Enchantments by name first, then the direct ones. A name the server does not know is skipped
        // with a warning rather than failing the build.
        for (Map.Entry<String, Integer> e : enchantNames.entrySet()) {
            Optional<Enchantment> enchantment = items.platform().enchantment(e.getKey());
            if (enchantment.isPresent()) {
                // Passing true for the level restriction lets levels above the enchantment's
                // normal maximum through.
                meta.addEnchant(enchantment.get(), e.getValue(), true);
            } else {
                items.warn("Unknown enchantment '" + e.getKey() + "' on "
                        + items.bloom().platform().describe() + "; it was skipped.");
            }
        }
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            meta.addEnchant(e.getKey(), e.getValue(), true);
        }

        // items.feature gates the missing-capability case. A flag is reported only when none of
        // its Bukkit names exist, so HIDE_ADDITIONAL_TOOLTIP stays silent if either of its two
        // names is present.
        if (!flags.isEmpty() && items.feature(Capability.ITEM_FLAGS, "ItemBuilder.flags")) {
            List<String> unknown = items.platform().addItemFlags(meta, Items.flagNames(flags));
            for (ItemFlagKey flag : flags) {
                if (unknown.containsAll(flag.bukkitNames())) {
                    items.warn("Item flag " + flag + " does not exist on "
                            + items.bloom().platform().describe() + "; it was skipped.");
                }
            }
        }
        if (unbreakable != null && items.feature(Capability.UNBREAKABLE_ITEMS, "ItemBuilder.unbreakable")) {
            items.platform().unbreakable(meta, unbreakable);
        }
        if (customModelData != null
                && items.feature(Capability.CUSTOM_MODEL_DATA, "ItemBuilder.customModelData")) {
            items.platform().customModelData(meta, customModelData);
        }
        // Glow has no capability check, unlike the settings above.
        if (glow) {
            items.platform().glow(meta);
        }
        // Editors run last, in the order they were added, so each one can override anything set
        // before it.
        for (Consumer<ItemMeta> editor : metaEditors) {
            editor.accept(meta);
        }
    }

    /**
     * Zero and negative levels are rejected. No upper limit is enforced.
     */
    private static int checkLevel(int level) {
        if (level < 1) {
            throw new IllegalArgumentException("Enchantment level must be >= 1, got " + level);
        }
        return level;
    }
}
