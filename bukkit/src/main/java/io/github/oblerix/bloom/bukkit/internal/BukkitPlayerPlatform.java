/*
 * Serves the online-player and inventory lookups that both adapters share by passing each call
 * straight to the Bukkit Server and Player objects it is given. Subclasses add the inventory
 * creation, each with its own kind of title.
 */
package io.github.oblerix.bloom.bukkit.internal;

import io.github.oblerix.bloom.bukkit.platform.PlayerPlatform;

import java.util.Collection;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** The player calls both adapters share; each creates inventories with its own kind of title. */
public abstract class BukkitPlayerPlatform implements PlayerPlatform {

    protected final Server server;

    protected BukkitPlayerPlatform(Server server) {
        this.server = server;
    }

    @Override
    public Collection<? extends Player> onlinePlayers() {
        return server.getOnlinePlayers();
    }

    @Override
    public Inventory openTopInventory(Player player) {
        // Returns the upper inventory of the player's open view, the container shown above the
        // player's own inventory.
        return player.getOpenInventory().getTopInventory();
    }

    @Override
    public InventoryHolder holder(Inventory inventory) {
        return inventory.getHolder();
    }
}
