// Stand-in for the Bukkit/Paper server API, for building and testing Bloom only; not the real API.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public interface InventoryView {

    Inventory getTopInventory();

    /** Paper's component title. */
    Component title();
}
