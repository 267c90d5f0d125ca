package io.github.oblerix.bloom.bukkit.platform;

import io.github.oblerix.bloom.bukkit.text.FormattedText;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Builds items and edits their meta. */
public interface ItemPlatform {

    /**
     * Material is passed by name plus a short data value.
     */
    Optional<ItemStack> create(String material, short data, int amount);

    void displayName(ItemMeta meta, FormattedText name);

    void lore(ItemMeta meta, List<FormattedText> lines);

    /** Applies the given item flags and returns a list of flag names. */
    List<String> addItemFlags(ItemMeta meta, Collection<String> flags);

    /** Sets whether the item is unbreakable. */
    void unbreakable(ItemMeta meta, boolean unbreakable);

    void customModelData(ItemMeta meta, int modelData);

    /** Makes the item glow. */
    void glow(ItemMeta meta);

    /** Resolves an enchantment by name; empty when unknown. */
    Optional<Enchantment> enchantment(String name);

    /**
     * Callers should keep the returned stack, because the contract does not say whether the given
     * item is changed in place.
     */
    ItemStack writeData(ItemStack item, String namespace, String key, String value);

    Optional<String> readData(ItemStack item, String namespace, String key);

    ItemStack removeData(ItemStack item, String namespace, String key);

    /** Serializes the item to a string. */
    String serialize(ItemStack item);

    /**
     * The reverse of serialize, taking the string that serialize produced.
     */
    ItemStack deserialize(String data);
}
