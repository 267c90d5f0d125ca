// Stand-in for the Bukkit/Paper server API, for building and testing Bloom only; not the real API.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** As on Paper, a sender is an Adventure audience. */
public interface CommandSender extends Audience {

    void sendMessage(String message);

    String getName();
}
