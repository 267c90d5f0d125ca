package io.github.oblerix.bloom.bukkit;

/**
 * How Bloom reacts when you use a feature the running Minecraft version does not have. Set once through
 * {@link BloomOptions.Builder#unsupportedFeaturePolicy}.
 */
public enum UnsupportedFeaturePolicy {

    /** Skip the unsupported presentation. This is the default. */
    SKIP,

    /** Render through chat instead where possible. */
    FALLBACK_TO_CHAT,

    /** Fail with an exception instead. */
    THROW
}
