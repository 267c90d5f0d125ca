package io.github.oblerix.bloom.bukkit.internal;

/** Shared, pure validation for boss bars. */
public final class BossBars {

    private BossBars() {
    }

    /** Returns the progress if it lies within 0.0–1.0, otherwise throws. */
    public static float checkProgress(float progress) {
        // Written as a negated range so NaN is also rejected, since every comparison with NaN is
        // false.
        if (!(progress >= 0.0F && progress <= 1.0F)) {
            throw new IllegalArgumentException(
                    "Boss bar progress must be between 0.0 and 1.0, got " + progress);
        }
        return progress;
    }
}
