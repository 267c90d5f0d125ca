// Stand-in for the Bukkit/Paper server API, for building and testing Bloom only; not the real API.
package org.bukkit;

/**
 * The materials Bloom's tests and example use. A name exists only in its era: {@code WOOL} on a 1.7/1.8
 * server, {@code RED_WOOL} on a modern one; {@link #getMaterial} answers for the running server.
 */
public enum Material {

    AIR(true, true),
    STONE(true, true),
    DIAMOND_SWORD(true, true),
    WOOL(true, false),
    GOLD_SWORD(true, false),
    RED_WOOL(false, true),
    GOLDEN_SWORD(false, true);

    private final boolean legacy;
    private final boolean modern;

    Material(boolean legacy, boolean modern) {
        this.legacy = legacy;
        this.modern = modern;
    }

    /** The material of this name on the running server, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                boolean legacyServer = Bukkit.getBukkitVersion().matches("1\\.[78]\\b.*");
                return (legacyServer ? material.legacy : material.modern) ? material : null;
            }
        }
        return null;
    }
}
