// Stand-in for the Bukkit/Paper server API, for building and testing Bloom only; not the real API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {

    UUID getUniqueId();

    /** The 1.8 title call, with the client's default timings. */
    void sendTitle(String title, String subtitle);

    PlayerInventory getInventory();

    InventoryView getOpenInventory();

    InventoryView openInventory(Inventory inventory);
}
