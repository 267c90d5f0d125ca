// Stand-in for the Bukkit/Paper server API, for building and testing Bloom only; not the real API.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    int getSize();

    InventoryHolder getHolder();

    /** Puts each item in a free slot; returns, by argument index, those that did not fit. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack[] getContents();

    /** The 1.8 title, in legacy text. */
    String getTitle();
}
