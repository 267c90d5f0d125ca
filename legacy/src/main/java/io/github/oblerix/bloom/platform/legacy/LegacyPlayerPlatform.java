/*
 * Player-side platform for legacy servers: everything comes from BukkitPlayerPlatform except
 * inventory creation, which needs the title as a §-string because the legacy createInventory takes
 * a String title.
 */
package io.github.oblerix.bloom.platform.legacy;

import io.github.oblerix.bloom.bukkit.internal.BukkitPlayerPlatform;
import io.github.oblerix.bloom.bukkit.text.FormattedText;

import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Inventories with a legacy-string title. */
final class LegacyPlayerPlatform extends BukkitPlayerPlatform {

    private final LegacyTextPlatform text;

    LegacyPlayerPlatform(Server server, LegacyTextPlatform text) {
        super(server);
        this.text = text;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, FormattedText title) {
        // server is the superclass field set through super(server).
        return server.createInventory(owner, size, text.toLegacyString(title));
    }
}
