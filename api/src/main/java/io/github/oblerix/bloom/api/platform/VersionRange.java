package io.github.oblerix.bloom.api.platform;

/**
 * An inclusive range of Minecraft versions, used by {@link SupportPolicy} to decide which
 * server versions map to which platform family.
 */
public final class VersionRange {

    private final MinecraftVersion min;
    private final MinecraftVersion max;

    private VersionRange(final MinecraftVersion min, final MinecraftVersion max) {
        // Inverted bounds are rejected; equal bounds give a single-version range.
        if (min.compareTo(max) > 0) {
            throw new IllegalArgumentException("Range minimum " + min + " is greater than maximum " + max);
        }
        this.min = min;
        this.max = max;
    }

    /**
     * Builds a range from {@code min} to {@code max} inclusive.
     *
     * @param min the lowest inclusive version
     * @param max the highest inclusive version
     * @return the range
     */
    public static VersionRange between(final MinecraftVersion min, final MinecraftVersion max) {
        return new VersionRange(min, max);
    }

    /**
     * Builds a range covering every release on the same {@code major}.{@code minor} line whose
     * patch is at least {@code minPatch} (e.g. {@code lineFrom(1, 21, 1)} covers {@code 1.21.1 - 1.21.x}).
     *
     * @param major     major version
     * @param minor     minor version
     * @param minPatch  lowest inclusive patch
     * @return the range
     */
    public static VersionRange lineFrom(final int major, final int minor, final int minPatch) {
        // Integer.MAX_VALUE acts as an open patch bound. For example, lineFrom(1, 21, 1) spans
        // 1.21.1 up to the largest possible 1.21 patch and prints as 1.21.1 - 1.21.x.
        return new VersionRange(MinecraftVersion.of(major, minor, minPatch), MinecraftVersion.of(major, minor,
                Integer.MAX_VALUE));
    }

    /**
     * @return the inclusive lower bound
     */
    public MinecraftVersion min() {
        return this.min;
    }

    /**
     * @return the inclusive upper bound
     */
    public MinecraftVersion max() {
        return this.max;
    }

    /**
     * @return whether {@code version} falls inside the inclusive range
     */
    public boolean contains(final MinecraftVersion version) {
        return version.isBetween(this.min, this.max);
    }

    @Override
    public String toString() {
        // An Integer.MAX_VALUE patch prints as ".x", e.g. 26.3.x. A range whose bounds are equal
        // prints just that one version.
        final String upper = this.max.patch() == Integer.MAX_VALUE
                ? this.max.major() + "." + this.max.minor() + ".x" : this.max.toString();
        return this.min.equals(this.max) ? this.min.toString() : this.min + " - " + upper;
    }
}
