// Stand-in for the Bukkit/Paper server API, for building and testing Bloom only; not the real API.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
