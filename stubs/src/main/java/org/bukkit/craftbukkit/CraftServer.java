// Stand-in test server (not the real server): runs Bloom in tests and the example.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A server that holds players and a console, dispatches events and runs tasks when {@link #tick} is
 * called. The thread that creates it is its primary thread. {@code new CraftServer("CraftBukkit", "1.8.8")}
 * is the CraftBukkit 1.8.8 flavour.
 */
public class CraftServer implements Server {

    private final String name;
    private final String minecraftVersion;
    private final Thread primaryThread = Thread.currentThread();
    private final Map<UUID, CraftPlayer> players = Collections.synchronizedMap(new LinkedHashMap<>());
    private final CraftConsole console = new CraftConsole();
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final CraftScheduler scheduler = new CraftScheduler();

    /** Creates the server and makes it the one {@link Bukkit#getServer()} returns. */
    public CraftServer(String name, String minecraftVersion) {
        this.name = name;
        this.minecraftVersion = minecraftVersion;
        Bukkit.setServer(this);
    }

    /** A player joins: it comes online, then a PlayerJoinEvent is called. */
    public CraftPlayer addPlayer(String playerName) {
        CraftPlayer player = new CraftPlayer(playerName);
        players.put(player.getUniqueId(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player, playerName + " joined the game"));
        return player;
    }

    /** Runs {@code count} server ticks on the calling (primary) thread. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            scheduler.tick();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return "git-" + name + "-" + minecraftVersion + " (MC: " + minecraftVersion + ")";
    }

    @Override
    public String getBukkitVersion() {
        return minecraftVersion + "-R0.1-SNAPSHOT";
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == primaryThread;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            return Collections.unmodifiableList(new ArrayList<>(players.values()));
        }
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return createInventory(owner, size, CraftSender.LEGACY.deserialize(title));
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new CraftInventory(owner, size, title);
    }
}
