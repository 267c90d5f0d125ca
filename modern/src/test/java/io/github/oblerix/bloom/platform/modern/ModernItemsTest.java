/*
 * Checks Bloom's item API on a modern test server. It covers builder output as Adventure
 * components and Paper meta, mapping of legacy material names, and custom item definitions with id
 * tags and string data. It also covers the Base64 round trip and component inventory titles.
 */
package io.github.oblerix.bloom.platform.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.text.Placeholder;
import io.github.oblerix.bloom.items.CustomItem;
import io.github.oblerix.bloom.items.ItemFlagKey;
import io.github.oblerix.bloom.items.Items;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class ModernItemsTest extends ModernServerFixture {

    @Test
    void buildsItemsWithComponentsAndPaperFeatures() {
        // The legacy enchantment name DAMAGE_ALL is accepted and ends up as sharpness.
        ItemStack item = Items.of(enable()).builder("diamond_sword").name("&bBlade").lore("&7one", "&7two")
                .enchant("DAMAGE_ALL", 3).unbreakable(true).customModelData(42).glow()
                .flags(ItemFlagKey.HIDE_ENCHANTS, ItemFlagKey.HIDE_ADDITIONAL_TOOLTIP).build();
        ItemMeta meta = item.getItemMeta();
        // The & code becomes a component with a named colour, not a § string.
        assertEquals(Component.text("Blade", NamedTextColor.AQUA), meta.displayName());
        // getLore returns legacy § strings even though the lore is stored as components.
        assertEquals(List.of("§7one", "§7two"), meta.getLore());
        assertEquals(Map.of(Enchantment.getByKey(NamespacedKey.minecraft("sharpness")), 3),
                meta.getEnchants());
        assertTrue(meta.isUnbreakable());
        assertEquals(42, meta.getCustomModelData());
        assertEquals(Boolean.TRUE, meta.getEnchantmentGlintOverride());
        assertEquals(Set.of(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_ADDITIONAL_TOOLTIP), meta.getItemFlags());
        // No warnings are logged, so every builder feature used here is supported by the modern
        // adapter; the log is the failure message.
        assertTrue(log.stream().noneMatch(line -> line.startsWith("WARNING")), log.toString());
    }

    @Test
    void mapsLegacyNamesToModernMaterials() {
        Items items = Items.of(enable());
        // The legacy data value 14 on WOOL selects red wool.
        assertEquals(Material.RED_WOOL, items.create("WOOL:14", 1).orElseThrow().getType());
        assertEquals(Material.RED_WOOL, items.builder("red_wool").build().getType());
        assertEquals(Material.GOLDEN_SWORD, items.builder("GOLD_SWORD").build().getType());
        // Bare WOOL has no modern material without a data value.
        assertFalse(items.exists("WOOL"));
    }

    @Test
    void definesCustomItemsAndStoresData() {
        Items items = Items.of(enable());
        // The builder sets an amount of 5, but create(3) below overrides it.
        CustomItem ruby = items.define("ruby", items.builder("RED_WOOL").name("&cRuby").amount(5));
        CustomItem coin = items.define("coin", items.builder("GOLDEN_SWORD"));
        // Defining an id that is already registered throws.
        assertThrows(IllegalStateException.class, () -> items.define("ruby", items.builder("STONE")));
        ItemStack rubies = ruby.create(3);
        assertEquals(3, rubies.getAmount());
        // Each create call returns a new stack.
        assertNotSame(rubies, ruby.create());
        assertTrue(ruby.matches(rubies));
        assertFalse(coin.matches(rubies));
        assertEquals(Optional.of(coin), items.match(coin.create()));
        assertEquals(Optional.of("ruby"), items.customId(rubies));
        // customItems keeps definition order.
        assertEquals(List.of(ruby, coin), List.copyOf(items.customItems()));
        assertEquals(Optional.empty(), items.match(new ItemStack(Material.STONE, 1)));
        // tag gives any stack a custom id, so plain stone then matches ruby.
        assertEquals(Optional.of(ruby), items.match(items.tag(new ItemStack(Material.STONE, 1), "ruby")));
        assertEquals(Optional.of(coin), items.custom("coin"));

        ItemStack owned = items.setData(rubies, "owner", "Steve");
        assertEquals(Optional.of("Steve"), items.getData(owned, "owner"));
        assertEquals(Optional.empty(), items.getData(items.removeData(owned, "owner"), "owner"));
        assertEquals(Optional.empty(), items.getData(new ItemStack(Material.AIR, 1), "owner"));
        // Keys must be valid NamespacedKey keys; a space and capitals fail.
        assertThrows(IllegalArgumentException.class, () -> items.setData(owned, "Bad Key", "x"));
        // Adding data does not disturb the custom id tag.
        assertTrue(ruby.matches(owned));
    }

    @Test
    void serializationKeepsComponentsEnchantmentsAndData() {
        Items items = Items.of(enable());
        // The lower-case name efficiency is accepted alongside legacy names.
        ItemStack item = items.builder("RED_WOOL").amount(7).name("&#ff5500Ember").lore("&7hot")
                .enchant("efficiency", 2).data("heat", "9").build();
        ItemStack copy = items.deserialize(items.serialize(item));
        assertEquals(Material.RED_WOOL, copy.getType());
        assertEquals(7, copy.getAmount());
        // The hex colour survives the round trip and shows in the §x form.
        assertEquals("§x§f§f§5§5§0§0Ember", copy.getItemMeta().getDisplayName());
        assertEquals(List.of("§7hot"), copy.getItemMeta().getLore());
        // DIG_SPEED is Bukkit's legacy name for efficiency.
        assertEquals(2, copy.getItemMeta().getEnchants().get(Enchantment.getByName("DIG_SPEED")));
        assertEquals(Optional.of("9"), items.getData(copy, "heat"));
    }

    @Test
    void createsInventoriesWithComponentTitles() {
        enable();
        // A null holder is allowed, and the size is one row of 9 slots.
        Inventory inventory = bloom.adapter().players().createInventory(null, 9,
                bloom.messages().render("&6Shop of {name}", Placeholder.of("name", "Alex")));
        assertEquals(Component.text("Shop of Alex", NamedTextColor.GOLD), alex.openInventory(inventory).title());
        // openTopInventory reads back the top inventory of the view Alex just opened.
        assertEquals(inventory, bloom.adapter().players().openTopInventory(alex));
    }
}
