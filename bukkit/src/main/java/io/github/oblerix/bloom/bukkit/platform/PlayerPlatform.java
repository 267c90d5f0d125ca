package io.github.oblerix.bloom.bukkit.platform;

import io.github.oblerix.bloom.bukkit.text.FormattedText;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Online players, open inventories, and holder-based custom inventories. */
public interface PlayerPlatform {

    /** The online players. */
    Collection<? extends Player> onlinePlayers();

    /** The top inventory the player currently has open. */
    Inventory openTopInventory(Player player);

    /** The holder of an inventory. */
    InventoryHolder holder(Inventory inventory);

    /** Creates a custom inventory owned by {@code owner}. */
    Inventory createInventory(InventoryHolder owner, int size, FormattedText title);
}
