// Stand-in test server (not the real server): runs Bloom in tests and the example.
package org.bukkit.craftbukkit;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/** A player that keeps the titles, action bars and boss bars it is shown, besides its chat. */
public final class CraftPlayer extends CraftSender implements Player {

    /** A title as the player saw it, in legacy text; {@code times} is null for the 1.8 call. */
    public record ShownTitle(String title, String subtitle, Title.Times times) {
    }

    private final UUID id = UUID.randomUUID();
    private final CraftInventory inventory = new CraftInventory(null, 36, Component.text("Inventory"));
    private final List<ShownTitle> titles = new CopyOnWriteArrayList<>();
    private final List<String> actionBars = new CopyOnWriteArrayList<>();
    private final Set<BossBar> bossBars = new CopyOnWriteArraySet<>();
    private volatile InventoryView view = inventory.view();

    CraftPlayer(String name) {
        super(name);
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        titles.add(new ShownTitle(title, subtitle, null));
    }

    @Override
    public void showTitle(Title title) {
        titles.add(new ShownTitle(LEGACY.serialize(title.title()), LEGACY.serialize(title.subtitle()),
                title.times()));
    }

    @Override
    public void sendActionBar(Component message) {
        actionBars.add(LEGACY.serialize(message));
    }

    @Override
    public void showBossBar(BossBar bar) {
        bossBars.add(bar);
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bossBars.remove(bar);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    @Override
    public InventoryView openInventory(Inventory opened) {
        view = ((CraftInventory) opened).view();
        return view;
    }

    public List<ShownTitle> titles() {
        return titles;
    }

    public List<String> actionBars() {
        return actionBars;
    }

    /** The boss bars shown to this player now. */
    public Set<BossBar> bossBars() {
        return bossBars;
    }
}
