// Stand-in test server (not the real server): runs Bloom in tests and the example.
package org.bukkit.craftbukkit;

import org.bukkit.command.ConsoleCommandSender;

public final class CraftConsole extends CraftSender implements ConsoleCommandSender {

    CraftConsole() {
        super("CONSOLE");
    }
}
