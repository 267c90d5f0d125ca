package io.github.oblerix.bloom.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The material-compatibility registry: maps version-facing material names onto modern material
 * names or legacy names with data values.
 *
 * <p>A single name can need several lookup attempts, so resolving returns an ordered list of
 * {@link Candidate}s rather than a single id. Custom {@link #register registrations} are
 * consulted first, then the built-in tables in {@link BuiltinMaterials}.
 *
 * <p>Names without a known mapping are also tried verbatim (data 0 on legacy platforms).
 */
public final class MaterialMappings {

    /** One concrete lookup attempt: a material name with an optional legacy data value. */
    public static final class Candidate {
        private final String name;
        private final short data;

        Candidate(String name, short data) {
            this.name = name;
            this.data = data;
        }

        /** The platform material name (upper-snake). */
        public String name() {
            return name;
        }

        /** The legacy data/damage value (always 0 on modern versions). */
        public short data() {
            return data;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Candidate
                    && ((Candidate) other).name.equals(name) && ((Candidate) other).data == data;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: the same name and data always give the same hash.
            return name.hashCode() * 31 + data;
        }

        @Override
        public String toString() {
            // Bare name for data 0, otherwise "name:data", such as "WOOL:14". This text appears in
            // the unknown-material diagnostic.
            return data == 0 ? name : name + ":" + data;
        }
    }

    /** modern name -> legacy candidate, from the built-in tables. */
    private static final Map<String, Candidate> MODERN_TO_LEGACY = new HashMap<>();
    /** legacy "id:data" and plain "id" -> modern name. */
    private static final Map<String, String> LEGACY_TO_MODERN = new HashMap<>();

    static {
        // For a row with data 0, both "X:0" and plain "X" map to its modern name. Only the first
        // such row claims the plain key, while later rows overwrite earlier ones for the other
        // keys.
        for (BuiltinMaterials.Row row : BuiltinMaterials.rows()) {
            MODERN_TO_LEGACY.put(row.modern, new Candidate(row.legacy, row.data));
            LEGACY_TO_MODERN.put(row.legacy + ":" + row.data, row.modern);
            if (row.data == 0 && !LEGACY_TO_MODERN.containsKey(row.legacy)) {
                LEGACY_TO_MODERN.put(row.legacy, row.modern);
            }
        }
    }

    /**
     * Concurrent maps because register may run while lookups are in progress.
     */
    private final Map<String, Candidate> customLegacy = new ConcurrentHashMap<>();
    private final Map<String, String> customModern = new ConcurrentHashMap<>();

    MaterialMappings() {
    }

    /**
     * Register a custom name mapping for names the built-in tables do not cover. Either side
     * may be null to map only one era. Custom entries take precedence over the built-in tables.
     */
    public MaterialMappings register(String key, String modernName, String legacyName, int legacyData) {
        // Both names are normalized. Passing null for both sides registers nothing.
        String normalized = normalize(key);
        if (modernName != null) {
            customModern.put(normalized, normalize(modernName));
        }
        if (legacyName != null) {
            customLegacy.put(normalized, new Candidate(normalize(legacyName), (short) legacyData));
        }
        return this;
    }

    /**
     * Resolve a version-facing name into ordered lookup attempts for the running platform.
     *
     * @param legacyPlatform whether legacy id/data lookups apply on the running platform
     */
    public List<Candidate> candidates(String key, boolean legacyPlatform) {
        String normalized = normalize(key);
        // Keeps first-insertion order and drops repeats, so custom, built-in and verbatim attempts
        // never duplicate.
        Set<Candidate> out = new LinkedHashSet<>();
        if (legacyPlatform) {
            Candidate custom = customLegacy.get(normalized);
            if (custom != null) {
                out.add(custom);
            }
            Candidate builtin = MODERN_TO_LEGACY.get(normalized);
            if (builtin != null) {
                out.add(builtin);
            }
            // "WOOL:14" yields ("WOOL", 14). A leading colon or a non-numeric suffix makes the
            // whole key be tried verbatim with data 0.
            int colon = normalized.indexOf(':');
            if (colon > 0) {
                try {
                    short data = Short.parseShort(normalized.substring(colon + 1));
                    out.add(new Candidate(normalized.substring(0, colon), data));
                } catch (NumberFormatException ignored) {
                    out.add(new Candidate(normalized, (short) 0));
                }
            } else {
                out.add(new Candidate(normalized, (short) 0));
            }
        } else {
            String custom = customModern.get(normalized);
            if (custom != null) {
                out.add(new Candidate(custom, (short) 0));
            }
            // Keys with a colon are skipped here, so only custom or legacy-table mappings can
            // resolve them.
            if (normalized.indexOf(':') < 0) {
                out.add(new Candidate(normalized, (short) 0));
            }
            String builtin = LEGACY_TO_MODERN.get(normalized);
            // A trailing ":0" also tries the plain legacy name.
            if (builtin == null && normalized.endsWith(":0")) {
                builtin = LEGACY_TO_MODERN.get(normalized.substring(0, normalized.length() - 2));
            }
            if (builtin != null) {
                out.add(new Candidate(builtin, (short) 0));
            }
        }
        // Reached only on modern platforms, for a colon key with no mapping. Trying it verbatim
        // keeps the list non-empty for the caller's diagnostic.
        if (out.isEmpty()) {
            out.add(new Candidate(normalized, (short) 0));
        }
        return Collections.unmodifiableList(new ArrayList<>(out));
    }

    /** Number of built-in material entries. */
    public static int builtinSize() {
        // Counts distinct modern names; repeated modern names in the tables count once.
        return MODERN_TO_LEGACY.size();
    }

    /** Normalize user input: trim, upper-case, space/hyphen to underscore, strip minecraft:. */
    static String normalize(String key) {
        Objects.requireNonNull(key, "material key");
        // " minecraft:oak-log " becomes "OAK_LOG". Whitespace alone, or "minecraft:" alone, ends
        // up empty and throws below.
        String trimmed = key.trim().toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
        if (trimmed.startsWith("MINECRAFT:")) {
            trimmed = trimmed.substring("MINECRAFT:".length());
        }
        if (trimmed.isEmpty()) {
            throw new IllegalArgumentException("Material key is empty");
        }
        return trimmed;
    }
}
