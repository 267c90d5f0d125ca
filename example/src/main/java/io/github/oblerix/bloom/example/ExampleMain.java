/*
 * Runs ExamplePlugin on a server object chosen by the first argument: it enables the plugin, adds
 * two players, ticks the server 20 times, then prints each player's chat lines, titles and
 * inventory items before disabling the plugin. The output shows what the plugin's join handler and
 * repeating tick counter produced.
 */
package io.github.oblerix.bloom.example;

import java.util.List;

import org.bukkit.craftbukkit.CraftPlayer;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.mockbukkit.mockbukkit.ServerMock;

/**
 * The host's part: starts the stand-in server of the flavour given ({@code legacy} or {@code modern}), runs
 * {@link ExamplePlugin} with two players for a second of ticks and prints what the players received.
 */
public final class ExampleMain {

    private ExampleMain() {
    }

    public static void main(String[] args) {
        // With no argument the legacy flavour is used; any other value than the two names throws
        // before a server exists.
        String flavour = args.length > 0 ? args[0] : "legacy";
        CraftServer server = switch (flavour) {
            case "legacy" -> new CraftServer("CraftBukkit", "1.8.8");
            case "modern" -> new ServerMock();
            default -> throw new IllegalArgumentException("Usage: ExampleMain legacy|modern");
        };
        ExamplePlugin plugin = new ExamplePlugin();
        server.getPluginManager().enablePlugin(plugin);
        // Players join only after the plugin is enabled, so its join subscription already exists
        // when they arrive.
        List<CraftPlayer> players = List.of(server.addPlayer("Alex"), server.addPlayer("Steve"));
        // The 20 ticks give the plugin's repeating task time to run before its count is printed.
        server.tick(20);
        for (CraftPlayer player : players) {
            System.out.println(player.getName() + ":");
            player.messages().forEach(message -> System.out.println("  chat:  " + message));
            player.titles().forEach(title -> System.out.println("  title: " + title.title() + " / " + title.subtitle()));
            for (ItemStack item : player.getInventory().getContents()) {
                // Empty inventory slots come back as null and are skipped.
                if (item != null) {
                    ItemMeta meta = item.getItemMeta();
                    System.out.println("  item:  " + item.getType() + " '" + meta.getDisplayName() + "' "
                            + meta.getLore() + " " + meta.getEnchants());
                }
            }
        }
        System.out.println("ticks counted: " + plugin.ticks());
        // Disabling runs ExamplePlugin.onDisable, which shuts Bloom down.
        server.getPluginManager().disablePlugin(plugin);
    }
}
