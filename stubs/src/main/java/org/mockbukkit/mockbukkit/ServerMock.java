// Stand-in test server (not the real MockBukkit): the modern flavour, recognised by its package.
package org.mockbukkit.mockbukkit;

import org.bukkit.craftbukkit.CraftServer;

/** A MockBukkit-like server reporting a modern Minecraft version (1.21.4 unless given). */
public final class ServerMock extends CraftServer {

    public ServerMock() {
        this("1.21.4");
    }

    public ServerMock(String minecraftVersion) {
        super("ServerMock", minecraftVersion);
    }
}
