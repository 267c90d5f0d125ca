// Stand-in test server (not the real server): runs Bloom in tests and the example.
package org.bukkit.craftbukkit;

import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Values by {@code namespace:key}. */
final class CraftDataContainer implements PersistentDataContainer, Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> values = new HashMap<>();

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key.toString(), value);
    }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key.toString());
        // A stored value of another type gives null here, unlike CraftBukkit, which throws
        // IllegalArgumentException.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    @Override
    public void remove(NamespacedKey key) {
        values.remove(key.toString());
    }

    CraftDataContainer copy() {
        CraftDataContainer copy = new CraftDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
