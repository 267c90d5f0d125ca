/*
 * Tests the items module on the legacy fixture, from builder to NBT. It covers legacy-string names
 * and lore with placeholders; modern enchantment and material names mapped to legacy ones; missing
 * features skipped with one warning each or thrown under the THROW policy; custom items and data
 * kept in NBT tags and surviving serialization; and inventories made through the adapter's player
 * platform. Most checks compare the resulting ItemMeta field by field.
 */
package io.github.oblerix.bloom.platform.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.oblerix.bloom.api.UnsupportedCapabilityException;
import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.api.text.Placeholder;
import io.github.oblerix.bloom.api.text.TextFormat;
import io.github.oblerix.bloom.bukkit.BloomOptions;
import io.github.oblerix.bloom.bukkit.UnsupportedFeaturePolicy;
import io.github.oblerix.bloom.bukkit.platform.PlayerPlatform;
import io.github.oblerix.bloom.bukkit.text.FormattedText;
import io.github.oblerix.bloom.items.CustomItem;
import io.github.oblerix.bloom.items.ItemBuilder;
import io.github.oblerix.bloom.items.ItemFlagKey;
import io.github.oblerix.bloom.items.Items;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class LegacyItemsTest extends LegacyServerFixture {

    @Test
    void buildsItemsWithLegacyText() {
        Items items = Items.of(enable());
        // Items.of gives back the same instance for the same Bloom.
        assertSame(items, Items.of(bloom));
        ItemBuilder builder = items.builder(Material.DIAMOND_SWORD).amount(2)
                .name("&bBlade of {name}").lore("&7First").addLore("&7Second {name}")
                .placeholders(Placeholder.of("name", "Steve"))
                .enchant("sharpness", 5).enchant(Enchantment.getByName("DIG_SPEED"), 2)
                .flags(ItemFlagKey.HIDE_ATTRIBUTES).glow()
                .meta(meta -> meta.setLore(List.of(meta.getLore().get(0), meta.getLore().get(1), "§8edited")));
        ItemStack item = builder.build();
        ItemMeta meta = item.getItemMeta();
        assertEquals(2, item.getAmount());
        assertEquals("§bBlade of Steve", meta.getDisplayName());
        assertEquals(List.of("§7First", "§7Second Steve", "§8edited"), meta.getLore());
        // "sharpness" was stored as DAMAGE_ALL, and glow() added its own DURABILITY level 1 next
        // to the two requested enchantments.
        assertEquals(Map.of(Enchantment.getByName("DAMAGE_ALL"), 5, Enchantment.getByName("DIG_SPEED"), 2,
                Enchantment.getByName("DURABILITY"), 1), meta.getEnchants());
        // glow() adds HIDE_ENCHANTS on 1.8, next to the requested HIDE_ATTRIBUTES.
        assertEquals(Set.of(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS), meta.getItemFlags());

        // format is called after name yet still applies, so text is rendered when build runs.
        ItemStack edited = items.edit(item).name("<gold>Renamed").format(TextFormat.MINIMESSAGE).amount(1).build();
        assertEquals("§6Renamed", edited.getItemMeta().getDisplayName());
        // The source item keeps its amount of 2, so edit works on a copy.
        assertEquals(2, item.getAmount());
        // An amount of 65 is refused.
        assertThrows(IllegalArgumentException.class, () -> builder.amount(65));
    }

    @Test
    void skipsMissingFeaturesWithOneWarningOrThrows() {
        Items items = Items.of(enable());
        // Each of these is missing on legacy: the two capabilities are not granted, "mending" has
        // no legacy enchantment and HIDE_DYE has no ItemFlag. build still returns a stone.
        ItemStack item = items.builder("STONE").unbreakable(true).customModelData(7)
                .enchant("mending", 1).flags(ItemFlagKey.HIDE_DYE).build();
        assertEquals(Material.STONE, item.getType());
        assertFalse(item.getItemMeta().isUnbreakable());
        items.builder("STONE").unbreakable(true).build();
        // The second unbreakable build adds no second warning, so each skipped feature warns only
        // once.
        assertEquals(1, log.stream().filter(line -> line.startsWith("WARNING ItemBuilder.unbreakable was skipped")).count());
        assertTrue(log.stream().anyMatch(line -> line.startsWith("WARNING ItemBuilder.customModelData was skipped")));
        assertTrue(log.stream().anyMatch(line -> line.startsWith("WARNING Unknown enchantment 'mending'")));
        assertTrue(log.stream().anyMatch(line -> line.startsWith("WARNING Item flag HIDE_DYE does not exist")));

        // Bloom is shut down before it is enabled again with the THROW policy.
        bloom.shutdown();
        enable(BloomOptions.builder().unsupportedFeaturePolicy(UnsupportedFeaturePolicy.THROW).build());
        UnsupportedCapabilityException thrown = assertThrows(UnsupportedCapabilityException.class,
                () -> Items.of(bloom).builder("STONE").unbreakable(true).build());
        // The exception names the missing capability.
        assertEquals(Capability.UNBREAKABLE_ITEMS, thrown.capability());
    }

    @Test
    void mapsModernMaterialNamesToLegacyDataValues() {
        Items items = Items.of(enable());
        // The "minecraft:" prefix and the modern name are accepted and mapped to WOOL with data
        // 14.
        ItemStack wool = items.create("minecraft:red_wool", 3).orElseThrow();
        assertEquals(Material.WOOL, wool.getType());
        assertEquals(14, wool.getDurability());
        assertEquals(3, wool.getAmount());
        // golden_sword maps to the legacy GOLD_SWORD.
        assertEquals(Material.GOLD_SWORD, items.builder("golden_sword").build().getType());
        // The "MATERIAL:data" form is accepted, while a name with no mapping does not exist.
        assertTrue(items.exists("WOOL:14"));
        assertFalse(items.exists("RED_WOOL_BLOCK"));
        // Registers "ruby" as a name for WOOL with data 14, which create then uses.
        items.materials().register("ruby", null, "WOOL", 14);
        assertEquals(14, items.create("ruby", 1).orElseThrow().getDurability());
        IllegalArgumentException unknown = assertThrows(IllegalArgumentException.class, () -> items.builder("oak-ruby"));
        // The error names the server and lists the names tried: "oak-ruby" was tried as OAK_RUBY.
        assertTrue(unknown.getMessage().startsWith("Unknown material 'oak-ruby' on CraftBukkit 1.8.8"));
        assertTrue(unknown.getMessage().contains("Tried: [OAK_RUBY]"));
    }

    @Test
    void keepsCustomItemsAndItemDataInNbtTags() {
        Items items = Items.of(enable());
        assertTrue(items.supportsData());
        CustomItem ruby = items.define("ruby", items.builder("RED_WOOL").name("&cRuby").amount(5));
        CustomItem coin = items.define("coin", items.builder("GOLDEN_SWORD").data("value", "10"));
        // create(3) overrides the builder's amount of 5.
        ItemStack rubies = ruby.create(3);
        assertEquals(3, rubies.getAmount());
        assertEquals("§cRuby", rubies.getItemMeta().getDisplayName());
        // The custom id is read back from the item's NBT data.
        assertEquals(Optional.of("ruby"), items.customId(rubies));
        assertTrue(ruby.matches(rubies));
        assertFalse(coin.matches(rubies));
        // match finds the definition that an item belongs to.
        assertEquals(Optional.of(coin), items.match(coin.create()));
        assertEquals(Optional.of("10"), items.getData(coin.create(), "value"));
        // customItems keeps the order of definition.
        assertEquals(List.of(ruby, coin), List.copyOf(items.customItems()));
        // A plain item matches no definition.
        assertEquals(Optional.empty(), items.match(new ItemStack(Material.STONE, 1)));
        // tag marks any item with a custom id, here a stone as coin.
        assertEquals(Optional.of("coin"), items.customId(items.tag(new ItemStack(Material.STONE, 1), "coin")));

        // setData returns a new stack each time, and the first call's result feeds the second.
        ItemStack owned = items.setData(items.setData(rubies, "owner", "Steve"), "level", "2");
        // The original stack gains no data.
        assertEquals(Optional.empty(), items.getData(rubies, "owner"));
        assertEquals(Optional.of("Steve"), items.getData(owned, "owner"));
        ItemStack removed = items.removeData(owned, "owner");
        assertEquals(Optional.empty(), items.getData(removed, "owner"));
        // Removing one key leaves the other in place.
        assertEquals(Optional.of("2"), items.getData(removed, "level"));
        ItemStack copy = items.deserialize(items.serialize(owned));
        // NBT data, display name and custom id all survive serialization.
        assertEquals(Optional.of("Steve"), items.getData(copy, "owner"));
        assertEquals("§cRuby", copy.getItemMeta().getDisplayName());
        assertTrue(ruby.matches(copy));
        // A key with a space and capitals is refused.
        assertThrows(IllegalArgumentException.class, () -> items.setData(owned, "Bad Key", "x"));
    }

    @Test
    void serializesAndDeserializesItems() {
        Items items = Items.of(enable());
        ItemStack item = items.builder("RED_WOOL").amount(5).name("&cRed").lore("&7a", "&7b")
                .enchant("unbreaking", 3).build();
        ItemStack copy = items.deserialize(items.serialize(item));
        assertEquals(Material.WOOL, copy.getType());
        // The data value 14 survives the round trip.
        assertEquals(14, copy.getDurability());
        assertEquals(5, copy.getAmount());
        assertEquals("§cRed", copy.getItemMeta().getDisplayName());
        assertEquals(List.of("§7a", "§7b"), copy.getItemMeta().getLore());
        // "unbreaking" was stored as the legacy DURABILITY.
        assertEquals(Map.of(Enchantment.getByName("DURABILITY"), 3), copy.getItemMeta().getEnchants());
        // Text that is not a serialized item is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> items.deserialize("bm90IGFuIGl0ZW0="));
    }

    @Test
    void playersAndInventoriesThroughTheAdapter() {
        enable();
        PlayerPlatform players = bloom.adapter().players();
        assertEquals(List.of(steve, alex), List.copyOf(players.onlinePlayers()));
        // A lambda serves as the holder, since InventoryHolder has a single method.
        InventoryHolder shop = () -> null;
        FormattedText title = bloom.messages().render("&6Shop of {name}", Placeholder.of("name", "Steve"));
        Inventory inventory = players.createInventory(shop, 27, title);
        assertEquals("§6Shop of Steve", bloom.adapter().text().toLegacyString(title));
        // The inventory's title is the same §-string that the text platform produces.
        assertEquals("§6Shop of Steve", inventory.getTitle());
        assertEquals(27, inventory.getSize());
        // holder gives back the exact owner passed in.
        assertSame(shop, players.holder(inventory));
        steve.openInventory(inventory);
        assertSame(inventory, players.openTopInventory(steve));
        // A player with no inventory open gets their own inventory as the top one.
        assertSame(alex.getInventory(), players.openTopInventory(alex));
    }
}
