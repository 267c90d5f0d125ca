/*
 * Opens inventories whose titles are Adventure components converted by the shared text platform;
 * everything else is inherited from BukkitPlayerPlatform.
 */
package io.github.oblerix.bloom.platform.modern;

import io.github.oblerix.bloom.bukkit.internal.BukkitPlayerPlatform;
import io.github.oblerix.bloom.bukkit.text.FormattedText;

import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Inventories with a component title. */
final class ModernPlayerPlatform extends BukkitPlayerPlatform {

    private final ModernTextPlatform text;

    ModernPlayerPlatform(Server server, ModernTextPlatform text) {
        super(server);
        this.text = text;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, FormattedText title) {
        // server is the field set by the superclass constructor; the size is passed through
        // unchecked here.
        return server.createInventory(owner, size, text.component(title));
    }
}
