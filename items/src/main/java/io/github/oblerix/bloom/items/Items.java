package io.github.oblerix.bloom.items;

import io.github.oblerix.bloom.api.UnsupportedCapabilityException;
import io.github.oblerix.bloom.api.platform.Capabilities;
import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.bukkit.Bloom;
import io.github.oblerix.bloom.bukkit.UnsupportedFeaturePolicy;
import io.github.oblerix.bloom.bukkit.platform.ItemPlatform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Build and manage items: builders, custom-item IDs, metadata, and a materials registry.
 *
 * <p>Obtained via {@code Items.of(bloom)}.
 */
public final class Items {

    /** Reserved item-data key that identifies a custom item. */
    public static final String ID_KEY = "item_id";

    /**
     * One or more of lowercase letters, digits, '.', '_' or '-'; the empty string fails because of
     * the '+'.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[a-z0-9._-]+");

    private final Bloom bloom;
    private final ItemPlatform platform;
    private final MaterialMappings materials = new MaterialMappings();
    private final String namespace;
    /** Insertion-ordered so {@link #customItems()} is deterministic and independent of hashing. */
    private final Map<String, CustomItem> custom =
            Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Records capabilities already warned about, so each missing capability is logged once per
     * Items instance, even across different feature names.
     */
    private final Set<Capability> warned = Collections.synchronizedSet(EnumSet.noneOf(Capability.class));

    private Items(Bloom bloom) {
        this.bloom = bloom;
        this.platform = bloom.adapter().items();
        // Derived once at construction: a plugin named "My Plugin" gets the namespace "my_plugin".
        this.namespace = namespaceOf(bloom.plugin().getName());
    }

    /** Get (or create and cache) the {@code Items} service for a Bukkit-backed {@link Bloom}. */
    public static Items of(Bloom bloom) {
        Objects.requireNonNull(bloom, "bloom");
        // Cached in the Bloom service registry, so repeated calls for the same Bloom return the
        // same instance and share its registries.
        return bloom.services().getOrRegister(Items.class, () -> new Items(bloom));
    }

    /** The plugin's item-key namespace: the plugin name, lower-cased and key-safe. */
    static String namespaceOf(String pluginName) {
        // Each disallowed character becomes one underscore, so "Cool Plugin!" gives
        // "cool_plugin_". An empty name falls back to "bloom".
        String s = pluginName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
        return s.isEmpty() ? "bloom" : s;
    }

    // -------------------------------------------------------------------- creating items

    /** Start building an item of the given (modern) material key with amount 1. */
    public ItemBuilder builder(String materialKey) {
        // Unlike create, an unresolvable key throws IllegalArgumentException here instead of
        // yielding empty.
        return new ItemBuilder(this, require(materialKey, 1));
    }

    /** Start building an item of {@code material} with amount 1. */
    public ItemBuilder builder(Material material) {
        return new ItemBuilder(this, new ItemStack(material, 1));
    }

    /** Start a builder from a copy of an existing item. */
    public ItemBuilder edit(ItemStack item) {
        // Cloned so builder changes never reach the caller's stack.
        return new ItemBuilder(this, item.clone());
    }

    /** Create an item by material key, or empty when the name maps to no available material. */
    public Optional<ItemStack> create(String materialKey, int amount) {
        // The legacy flag selects which mapping tables apply. Candidates are tried in order and
        // the first one the platform can create wins.
        boolean legacy = capabilities().has(Capability.LEGACY_DATA_VALUES);
        for (MaterialMappings.Candidate candidate : materials.candidates(materialKey, legacy)) {
            Optional<ItemStack> item = platform.create(candidate.name(), candidate.data(), amount);
            if (item.isPresent()) {
                return item;
            }
        }
        return Optional.empty();
    }

    /** Whether the given material key resolves to a real item on this server. */
    public boolean exists(String materialKey) {
        return create(materialKey, 1).isPresent();
    }

    /** Create an item or fail with a diagnostic listing everything that was tried. */
    ItemStack require(String materialKey, int amount) {
        Optional<ItemStack> item = create(materialKey, amount);
        if (!item.isPresent()) {
            // Recomputes the same candidate list create used, so the message names exactly what
            // was tried.
            boolean legacy = capabilities().has(Capability.LEGACY_DATA_VALUES);
            throw new IllegalArgumentException("Unknown material '" + materialKey + "' on "
                    + bloom.platform().describe() + ". Tried: "
                    + materials.candidates(materialKey, legacy)
                    + ". Use a modern material name, or register a mapping with "
                    + "Items.of(bloom).materials().register(...).");
        }
        return item.get();
    }

    // ------------------------------------------------------------------ materials registry

    /** The material-compatibility registry (built-in tables plus custom mappings). */
    public MaterialMappings materials() {
        return materials;
    }

    // --------------------------------------------------------------------------- item data

    /** The item-data key namespace: the plugin name, lower-cased and key-safe. */
    public String namespace() {
        return namespace;
    }

    /** Whether item data is supported on the current platform. */
    public boolean supportsData() {
        Capabilities caps = capabilities();
        // Either storage mechanism is enough for item data.
        return caps.has(Capability.PERSISTENT_DATA_CONTAINER) || caps.has(Capability.ITEM_NBT_TAGS);
    }

    /** Store a string under a plugin-scoped key; returns the (data-bearing) stack. */
    public ItemStack setData(ItemStack item, String key, String value) {
        requireData("Items.setData");
        // A null value is rejected. Callers should keep the returned stack rather than rely on the
        // argument having been changed.
        return platform.writeData(item, namespace, checkKey(key), Objects.requireNonNull(value, "value"));
    }

    /** Read a string stored under a plugin-scoped key, when present. */
    public Optional<String> getData(ItemStack item, String key) {
        // Lenient read: a null item, an air item or an unsupported platform yields empty. In those
        // cases the key is not validated, so an invalid key does not throw.
        if (item == null || item.getType() == Material.AIR || !supportsData()) {
            return Optional.empty();
        }
        return platform.readData(item, namespace, checkKey(key));
    }

    /** Remove a key; returns the resulting stack. */
    public ItemStack removeData(ItemStack item, String key) {
        requireData("Items.removeData");
        return platform.removeData(item, namespace, checkKey(key));
    }

    private void requireData(String feature) {
        if (!supportsData()) {
            // Reports ITEM_NBT_TAGS even though PERSISTENT_DATA_CONTAINER would also have
            // satisfied the check.
            throw new UnsupportedCapabilityException(Capability.ITEM_NBT_TAGS, bloom.platform().describe(), feature);
        }
    }

    // ---------------------------------------------------------------------- custom items

    /** Stamp {@code id} on a (built) stack, making it a custom item. */
    public ItemStack tag(ItemStack item, String id) {
        return setData(item, ID_KEY, checkKey(id));
    }

    /** The custom-item id stamped on {@code item}, when it has one. */
    public Optional<String> customId(ItemStack item) {
        return getData(item, ID_KEY);
    }

    /** Whether {@code item} is the custom item registered under {@code id}. */
    public boolean isCustom(ItemStack item, String id) {
        Optional<String> actual = customId(item);
        // Exact, case-sensitive match; a null id always gives false.
        return actual.isPresent() && actual.get().equals(id);
    }

    /** Register {@code template} as the prototype of custom item {@code id} and return its handle. */
    public CustomItem define(String id, ItemBuilder template) {
        checkKey(id);
        // The prototype is built before the duplicate check, so a rejected id still runs the
        // builder. It is stamped with the id and forced to amount 1.
        CustomItem item = new CustomItem(this, id, template.customId(id).amount(1).build());
        // The check and the put share one lock, so two concurrent defines of the same id cannot
        // both succeed.
        synchronized (custom) {
            if (custom.containsKey(id)) {
                throw new IllegalStateException("Custom item '" + id + "' is already defined.");
            }
            custom.put(id, item);
        }
        return item;
    }

    /** The custom item registered under {@code id}, when defined. */
    public Optional<CustomItem> custom(String id) {
        return Optional.ofNullable(custom.get(id));
    }

    /** The registered custom item {@code item} matches, when any. */
    public Optional<CustomItem> match(ItemStack item) {
        Optional<String> id = customId(item);
        // A stack stamped with an id that was never defined here also yields empty.
        return id.isPresent() ? custom(id.get()) : Optional.empty();
    }

    /** Every registered custom item, in definition order. */
    public Collection<CustomItem> customItems() {
        // Iterating a synchronizedMap view requires holding its lock. The copy gives callers a
        // stable snapshot in definition order.
        synchronized (custom) {
            return Collections.unmodifiableList(new ArrayList<>(custom.values()));
        }
    }

    // ------------------------------------------------------------------ serialization

    /** Encode {@code item} into a string. */
    public String serialize(ItemStack item) {
        return platform.serialize(item);
    }

    /** Decode a string produced by {@link #serialize(ItemStack)}. */
    public ItemStack deserialize(String data) {
        return platform.deserialize(data);
    }

    // -------------------------------------------------------------------------- internals

    Bloom bloom() {
        return bloom;
    }

    ItemPlatform platform() {
        return platform;
    }

    Capabilities capabilities() {
        return bloom.capabilities();
    }

    /**
     * Resolve optional-feature support according to the configured
     * {@link UnsupportedFeaturePolicy}: returns {@code false} (warning once) when skipping,
     * and defers to {@code Capabilities.require} under the fail-fast policy.
     */
    boolean feature(Capability capability, String feature) {
        if (capabilities().has(capability)) {
            return true;
        }
        // Under THROW, require decides the outcome. If it returns normally, execution falls
        // through to the once-only warning and false.
        if (bloom.options().unsupportedFeaturePolicy() == UnsupportedFeaturePolicy.THROW) {
            capabilities().require(capability, feature);
        }
        // Set.add is true only the first time for a capability, which limits the warning to once.
        if (warned.add(capability)) {
            bloom.plugin().getLogger().warning(feature + " was skipped: " + capability.description()
                    + " are not available on " + bloom.platform().describe() + ". (This warning is shown once.)");
        }
        return false;
    }

    void warn(String message) {
        bloom.plugin().getLogger().warning(message);
    }

    static String checkKey(String key) {
        // Null is rejected with the same message as a malformed key.
        if (key == null || !KEY_PATTERN.matcher(key).matches()) {
            throw new IllegalArgumentException("Invalid item data key '" + key
                    + "': use lowercase letters, digits, '.', '_' or '-'.");
        }
        return key;
    }

    static List<String> flagNames(Collection<ItemFlagKey> flags) {
        List<String> names = new ArrayList<>();
        for (ItemFlagKey flag : flags) {
            // One flag may expand to several Bukkit names. Order is kept and duplicates are not
            // removed.
            names.addAll(flag.bukkitNames());
        }
        return names;
    }
}
