// Stand-in test server (not the real server): runs Bloom in tests and the example.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** A compound tag holding string values only. */
public final class NBTTagCompound {

    private final LinkedHashMap<String, String> values;

    public NBTTagCompound() {
        this(Map.of());
    }

    NBTTagCompound(Map<String, String> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    /** The value, or an empty string when the key is not there. */
    public String getString(String key) {
        return values.getOrDefault(key, "");
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    Map<String, String> values() {
        return values;
    }
}
