// Stand-in for the Bukkit/Paper server API, for building and testing Bloom only; not the real API.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/** A plugin of the server that is running when it is constructed, named after its class. */
public abstract class JavaPlugin implements Plugin {

    private final Server server = Bukkit.getServer();
    private final Logger logger = Logger.getLogger(getClass().getName());

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
