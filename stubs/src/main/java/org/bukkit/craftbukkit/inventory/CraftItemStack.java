// Stand-in test server (not the real server): runs Bloom in tests and the example.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.inventory.ItemStack;

/** Copies between Bukkit stacks and the server's own stacks. */
public final class CraftItemStack {

    private CraftItemStack() {
    }

    public static net.minecraft.server.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.server.ItemStack(item);
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.ItemStack item) {
        return item.toBukkit();
    }
}
