package io.github.oblerix.bloom.bukkit;

import io.github.oblerix.bloom.api.text.TextFormat;

import java.util.Objects;

/** Startup options for {@link Bloom}. Build with {@link #builder()}, or use {@link #defaults()}. */
public final class BloomOptions {

    /**
     * Built once when the class loads, so defaults() always returns this same instance. All fields
     * are final, so callers cannot alter it.
     */
    private static final BloomOptions DEFAULTS = builder().build();

    private final TextFormat textFormat;
    private final UnsupportedFeaturePolicy unsupportedFeaturePolicy;
    private final boolean allowNewerUntestedVersions;
    private final boolean debug;
    private final boolean quietStartup;

    /**
     * Values are copied from the builder, so builder calls made after build() do not change an
     * options object that was already built.
     */
    private BloomOptions(Builder builder) {
        this.textFormat = builder.textFormat;
        this.unsupportedFeaturePolicy = builder.unsupportedFeaturePolicy;
        this.allowNewerUntestedVersions = builder.allowNewerUntestedVersions;
        this.debug = builder.debug;
        this.quietStartup = builder.quietStartup;
    }

    public static BloomOptions defaults() {
        return DEFAULTS;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TextFormat textFormat() {
        return textFormat;
    }

    public UnsupportedFeaturePolicy unsupportedFeaturePolicy() {
        return unsupportedFeaturePolicy;
    }

    public boolean allowNewerUntestedVersions() {
        return allowNewerUntestedVersions;
    }

    public boolean debug() {
        return debug;
    }

    public boolean quietStartup() {
        return quietStartup;
    }

    public static final class Builder {

        /**
         * Defaults are LEGACY text, the SKIP policy, and false for all three flags.
         */
        private TextFormat textFormat = TextFormat.LEGACY;
        private UnsupportedFeaturePolicy unsupportedFeaturePolicy = UnsupportedFeaturePolicy.SKIP;
        private boolean allowNewerUntestedVersions;
        private boolean debug;
        private boolean quietStartup;

        private Builder() {
        }

        /** The text format messages are parsed with. Defaults to {@link TextFormat#LEGACY}. */
        public Builder textFormat(TextFormat format) {
            // Null is rejected here, so a built BloomOptions never holds a null format or policy.
            this.textFormat = Objects.requireNonNull(format, "format");
            return this;
        }

        /** How features behave on versions that lack them. Defaults to {@link UnsupportedFeaturePolicy#SKIP}. */
        public Builder unsupportedFeaturePolicy(UnsupportedFeaturePolicy policy) {
            this.unsupportedFeaturePolicy = Objects.requireNonNull(policy, "policy");
            return this;
        }

        /**
         * Lets Bloom start on Minecraft versions newer than its tested range. Defaults to {@code false}.
         */
        public Builder allowNewerUntestedVersions(boolean allow) {
            this.allowNewerUntestedVersions = allow;
            return this;
        }

        /** Verbose internal logging. Defaults to off. */
        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Skips the capability lines of the startup banner; warnings are still logged. Defaults to off. */
        public Builder quietStartup(boolean quiet) {
            this.quietStartup = quiet;
            return this;
        }

        /**
         * Every call returns a new instance, so one builder can produce several options objects.
         */
        public BloomOptions build() {
            return new BloomOptions(this);
        }
    }
}
