// Stand-in for the Bukkit/Paper server API, for building and testing Bloom only; not the real API.
package org.bukkit.enchantments;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** A few enchantments, found by their 1.8 name or their namespaced key. */
public class Enchantment implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    static {
        String[][] known = {{"DAMAGE_ALL", "sharpness"}, {"DURABILITY", "unbreaking"},
                {"DIG_SPEED", "efficiency"}};
        for (String[] pair : known) {
            BY_NAME.put(pair[0], new Enchantment(pair[0], pair[1]));
        }
    }

    private final String name;
    private final String key;

    private Enchantment(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }

    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment enchantment : BY_NAME.values()) {
            if (enchantment.getKey().equals(key)) {
                return enchantment;
            }
        }
        return null;
    }

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(key);
    }

    /** One instance per enchantment, also after deserialization. */
    private Object readResolve() {
        return BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
