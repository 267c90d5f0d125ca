package io.github.oblerix.bloom.platform.legacy;

import io.github.oblerix.bloom.bukkit.platform.PlayerPlatform;
import io.github.oblerix.bloom.bukkit.text.FormattedText;

import java.util.Collection;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

final class LegacyPlayerPlatform implements PlayerPlatform {

    private final Server server;
    private final LegacyTextPlatform text;

    LegacyPlayerPlatform(Server server, LegacyTextPlatform text) {
        this.server = server;
        this.text = text;
    }

    @Override
    public Collection<? extends Player> onlinePlayers() {
        return server.getOnlinePlayers();
    }

    @Override
    public Inventory openTopInventory(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    @Override
    public InventoryHolder holder(Inventory inventory) {
        return inventory.getHolder();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, FormattedText title) {
        return server.createInventory(owner, size, text.toLegacyString(title));
    }
}
