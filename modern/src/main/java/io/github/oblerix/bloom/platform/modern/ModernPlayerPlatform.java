package io.github.oblerix.bloom.platform.modern;

import io.github.oblerix.bloom.bukkit.platform.PlayerPlatform;
import io.github.oblerix.bloom.bukkit.text.FormattedText;

import java.util.Collection;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

final class ModernPlayerPlatform implements PlayerPlatform {

    private final Server server;
    private final ModernTextPlatform text;

    ModernPlayerPlatform(Server server, ModernTextPlatform text) {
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
        return server.createInventory(owner, size, text.component(title));
    }
}
