/*
 * A sample plugin built on Bloom. onEnable obtains the Bloom instance; a join subscription then
 * sends each new player a chat line, a title and a named, enchanted sword, all filled from one
 * "player" placeholder. A repeating task raises a tick counter that ExampleMain reads through
 * ticks().
 */
package io.github.oblerix.bloom.example;

import io.github.oblerix.bloom.api.text.Placeholder;
import io.github.oblerix.bloom.bukkit.Bloom;
import io.github.oblerix.bloom.bukkit.text.Title;
import io.github.oblerix.bloom.items.Items;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** A plugin as Bloom's users write one: welcome each joining player, and count ticks. */
public final class ExamplePlugin extends JavaPlugin {

    /**
     * Set in onEnable; it stays null if enable never ran, which onDisable checks.
     */
    private Bloom bloom;
    private long ticks;

    @Override
    public void onEnable() {
        bloom = Bloom.enable(this);
        Items items = Items.of(bloom);
        bloom.events().subscribe(PlayerJoinEvent.class, event -> {
            Player player = event.getPlayer();
            // One placeholder serves the message, the title and the item's lore.
            Placeholder name = Placeholder.of("player", player.getName());
            bloom.messages().send(player, "&aWelcome, &f{player}&a!", name);
            bloom.messages().title(player, Title.of("&6Bloom", "&7Have fun, {player}"), name);
            player.getInventory().addItem(items.builder("DIAMOND_SWORD")
                    .name("&bStarter Sword")
                    .lore("&7Given on join", "&7to {player}")
                    .placeholders(name)
                    .enchant("sharpness", 2)
                    .build());
        });
        // The counter is written only by this task and read through ticks().
        bloom.scheduler().syncRepeating(task -> ticks++, 1L, 1L);
    }

    @Override
    public void onDisable() {
        if (bloom != null) {
            bloom.shutdown();
        }
    }

    long ticks() {
        return ticks;
    }
}
