/*
 * Implements Bloom's item hooks for modern Paper servers. Names and lore become Adventure
 * components through the shared text platform. Custom string data lives in the item's
 * PersistentDataContainer under a namespace:key pair. Items serialize to Paper's byte form wrapped
 * in Base64, and enchantments are looked up by the minecraft-namespace key that EnchantmentNames
 * produces.
 */
package io.github.oblerix.bloom.platform.modern;

import io.github.oblerix.bloom.bukkit.internal.BukkitItemPlatform;
import io.github.oblerix.bloom.bukkit.internal.EnchantmentNames;
import io.github.oblerix.bloom.bukkit.text.FormattedText;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/** Items with component names and lore, and data in the PersistentDataContainer. */
final class ModernItemPlatform extends BukkitItemPlatform {

    private final ModernTextPlatform text;

    ModernItemPlatform(ModernTextPlatform text) {
        this.text = text;
    }

    /** Modern materials have no data values, so {@code data} is not used. */
    @Override
    public Optional<ItemStack> create(String material, short data, int amount) {
        // An unknown material name gives an empty Optional rather than an exception.
        Material type = Material.getMaterial(material);
        return type == null ? Optional.empty() : Optional.of(new ItemStack(type, amount));
    }

    @Override
    public void displayName(ItemMeta meta, FormattedText name) {
        meta.displayName(text.component(name));
    }

    @Override
    public void lore(ItemMeta meta, List<FormattedText> lines) {
        // Each lore line is converted on its own, so lines in different formats can be mixed in
        // one lore list.
        List<Component> lore = new ArrayList<>(lines.size());
        for (FormattedText line : lines) {
            lore.add(text.component(line));
        }
        meta.lore(lore);
    }

    @Override
    public void unbreakable(ItemMeta meta, boolean unbreakable) {
        meta.setUnbreakable(unbreakable);
    }

    @Override
    public void customModelData(ItemMeta meta, int modelData) {
        meta.setCustomModelData(modelData);
    }

    @Override
    public void glow(ItemMeta meta) {
        // The glint override makes the item shimmer without adding any enchantment.
        meta.setEnchantmentGlintOverride(true);
    }

    @Override
    public Optional<Enchantment> enchantment(String name) {
        // getByKey returns null for an unknown key, which becomes an empty Optional.
        return Optional.ofNullable(Enchantment.getByKey(NamespacedKey.minecraft(EnchantmentNames.toKey(name))));
    }

    @Override
    public ItemStack writeData(ItemStack item, String namespace, String key, String value) {
        // Bukkit hands out a copy of the meta, so the write only reaches the item once setItemMeta
        // stores it back. The same stack is modified in place and returned.
        ItemMeta meta = item.getItemMeta();
        // NamespacedKey rejects invalid characters, such as the space in "Bad Key", with
        // IllegalArgumentException.
        meta.getPersistentDataContainer().set(new NamespacedKey(namespace, key), PersistentDataType.STRING, value);
        item.setItemMeta(meta);
        return item;
    }

    @Override
    public Optional<String> readData(ItemStack item, String namespace, String key) {
        ItemMeta meta = item.getItemMeta();
        // Items like AIR have no meta, so null is mapped to an empty result instead of failing.
        return meta == null ? Optional.empty() : Optional.ofNullable(
                meta.getPersistentDataContainer().get(new NamespacedKey(namespace, key), PersistentDataType.STRING));
    }

    @Override
    public ItemStack removeData(ItemStack item, String namespace, String key) {
        ItemMeta meta = item.getItemMeta();
        // Removing a key that is not present leaves the container unchanged.
        meta.getPersistentDataContainer().remove(new NamespacedKey(namespace, key));
        item.setItemMeta(meta);
        return item;
    }

    /** Paper's byte form, in Base64. */
    @Override
    public String serialize(ItemStack item) {
        // The output is meant for deserialize only; it is Base64 text, not a readable item
        // description.
        return Base64.getEncoder().encodeToString(item.serializeAsBytes());
    }

    @Override
    public ItemStack deserialize(String data) {
        // Input that is not valid Base64 makes the decoder throw IllegalArgumentException before
        // Paper sees any bytes.
        return ItemStack.deserializeBytes(Base64.getDecoder().decode(data));
    }
}
