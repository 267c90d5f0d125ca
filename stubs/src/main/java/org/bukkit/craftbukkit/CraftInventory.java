// Stand-in test server (not the real server): runs Bloom in tests and the example.
package org.bukkit.craftbukkit;

import java.util.Arrays;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Slots, a holder and a title; also serves as a player's own inventory. */
public final class CraftInventory implements PlayerInventory {

    private final InventoryHolder holder;
    private final ItemStack[] contents;
    private final Component title;

    CraftInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return contents.length;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Each item goes whole into the first empty slot and never merges into a matching
            // stack, unlike Bukkit's addItem. Items that find no free slot come back keyed by
            // their argument index.
            int slot = Arrays.asList(contents).indexOf(null);
            if (slot < 0) {
                left.put(i, items[i]);
            } else {
                contents[slot] = items[i].clone();
            }
        }
        return left;
    }

    @Override
    public synchronized ItemStack[] getContents() {
        return contents.clone();
    }

    @Override
    public String getTitle() {
        return CraftSender.LEGACY.serialize(title);
    }

    InventoryView view() {
        return new InventoryView() {
            @Override
            public CraftInventory getTopInventory() {
                return CraftInventory.this;
            }

            @Override
            public Component title() {
                return title;
            }
        };
    }
}
