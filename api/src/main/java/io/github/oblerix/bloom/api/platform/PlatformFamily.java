package io.github.oblerix.bloom.api.platform;

/**
 * The supported platform families, each mapped to a Bloom adapter module.
 */
public enum PlatformFamily {

    /** Minecraft 1.7.10 through 1.8.x. */
    LEGACY("legacy", "bloom-legacy"),

    /** Minecraft 1.21.1 and newer, backed by Paper. */
    MODERN("modern", "bloom-modern");

    private final String id;
    private final String adapterModule;

    /**
     * Both values are fixed per constant. id is the short lower-case key, and adapterModule names
     * the module expected to supply the adapter.
     */
    PlatformFamily(final String id, final String adapterModule) {
        this.id = id;
        this.adapterModule = adapterModule;
    }

    /**
     * @return the family identifier (e.g. {@code legacy}, {@code modern})
     */
    public String id() {
        return this.id;
    }

    /**
     * @return the name of the module that provides this family's adapter (e.g. {@code bloom-legacy})
     */
    public String adapterModule() {
        return this.adapterModule;
    }
}
