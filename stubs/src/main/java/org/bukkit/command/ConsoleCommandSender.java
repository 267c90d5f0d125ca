// Stand-in for the Bukkit/Paper server API, for building and testing Bloom only; not the real API.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
