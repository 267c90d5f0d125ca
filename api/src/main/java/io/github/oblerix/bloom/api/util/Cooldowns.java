package io.github.oblerix.bloom.api.util;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe registry of per-key countdowns &mdash; per-player ability
 * cooldowns, per-target action throttles, and so on.
 *
 * <p>Each key tracks the {@link Instant} at which its cooldown next lifts. All
 * operations consult and update one concurrent map, so any thread (main or async)
 * may query and arm cooldowns safely.
 *
 * <h2>Typical use</h2>
 * <pre>{@code
 * public class FireballAbility {
 *     private final Cooldowns<UUID> cooldowns = Cooldowns.of(Duration.ofSeconds(10));
 *
 *     public void cast(Player player) {
 *         if (!cooldowns.tryUse(player.getUniqueId())) {
 *             Duration wait = cooldowns.remaining(player.getUniqueId());
 *             player.sendMessage("Ready in " + Durations.format(wait));
 *             return;
 *         }
 *         // ...do the damage...
 *     }
 * }
 * }</pre>
 *
 * <p>There is no background timer: expiry is evaluated lazily when a key is read,
 * so the registry holds only the entries you actually track. {@link #prune()} can
 * be run periodically to drop entries that have expired but were never re-queried.
 *
 * @param <K> the cooldown key type, for example {@code UUID}, {@code String}, or a
 *            composite of both
 */
public final class Cooldowns<K> {

    private final Duration defaultDuration;
    private final Clock clock;
    private final Map<K, Instant> expiries = new ConcurrentHashMap<>();

    private Cooldowns(final Duration defaultDuration, final Clock clock) {
        // A zero or negative default would arm an expiry that is not after now, so tryUse would
        // succeed on every call and the key would never read as active. The explicit-duration
        // overloads of tryUse and start do not repeat this check.
        if (defaultDuration.isNegative() || defaultDuration.isZero()) {
            throw new IllegalArgumentException("Cooldown duration must be positive: " + defaultDuration);
        }
        this.defaultDuration = defaultDuration;
        this.clock = Objects.requireNonNull(clock, "clock");
    }

    /**
     * Creates a map that arms each cooldown for {@code defaultDuration} using the
     * system clock.
     *
     * @param defaultDuration the cooldown length applied when no explicit duration is given
     * @param <K>             the key type
     * @return a new, empty cooldown map
     */
    public static <K> Cooldowns<K> of(final Duration defaultDuration) {
        // Only instants are compared, so the clock's zone has no effect.
        return new Cooldowns<>(defaultDuration, Clock.systemUTC());
    }

    /**
     * Creates a map using a caller-supplied {@link Clock} &mdash; useful in tests
     * with a controllable time source.
     *
     * @param defaultDuration the cooldown length applied when no explicit duration is given
     * @param clock           the clock used to measure elapsed time
     * @param <K>             the key type
     * @return a new, empty cooldown map
     */
    public static <K> Cooldowns<K> of(final Duration defaultDuration, final Clock clock) {
        return new Cooldowns<>(defaultDuration, clock);
    }

    /**
     * Atomically consumes a cooldown if the key is not currently cooling down.
     *
     * <p>If the key is inactive (no cooldown, or it expired), the default
     * duration is armed and {@code true} is returned. If the key is already
     * cooling down, nothing changes and {@code false} is returned &mdash; the
     * canonical "can the player use this ability now?" check.
     *
     * @param key the key to consume
     * @return {@code true} if the use is allowed (and the cooldown is now armed),
     *         {@code false} if the key is still cooling down
     */
    public boolean tryUse(final K key) {
        return tryUse(key, defaultDuration);
    }

    /**
     * {@link #tryUse(Object)} with an explicit cooldown duration.
     *
     * @param key      the key to consume
     * @param duration how long to arm the cooldown if the use is allowed
     * @return {@code true} if the use was allowed and armed, {@code false} if it was refused
     */
    public boolean tryUse(final K key, final Duration duration) {
        // The time is read once, before compute, so the check and the new expiry use the same
        // instant.
        final Instant now = clock.instant();
        final Instant next = now.plus(duration);
        // A lambda cannot assign a local variable, so this one-element array carries the outcome
        // out of compute.
        final boolean[] started = {false};
        // compute runs atomically per key on a ConcurrentHashMap. Two threads calling tryUse for
        // the same free key cannot both get true.
        expiries.compute(key, (k, current) -> {
            // An expiry equal to now counts as lifted, the same rule remaining() and prune() apply
            // with !isAfter(now).
            if (current != null && current.isAfter(now)) {
                return current; // still cooling down; leave the existing expiry untouched
            }
            started[0] = true;
            return next;
        });
        return started[0];
    }

    /**
     * Arms (or re-arms) a cooldown for {@code key} using the default duration.
     *
     * <p>Unlike {@link #tryUse(Object)}, this replaces any existing countdown.
     *
     * @param key the key to arm
     */
    public void start(final K key) {
        start(key, defaultDuration);
    }

    /**
     * {@link #start(Object)} with an explicit cooldown duration.
     *
     * @param key      the key to arm
     * @param duration how long the new cooldown lasts
     */
    public void start(final K key, final Duration duration) {
        // put replaces any countdown unconditionally. With a zero or negative duration it stores
        // an entry that is already expired and reads as inactive.
        expiries.put(key, clock.instant().plus(duration));
    }

    /**
     * Returns whether {@code key} is currently cooling down.
     *
     * @param key the key to check
     * @return {@code true} if the cooldown has not yet expired
     */
    public boolean isActive(final K key) {
        return remaining(key).compareTo(Duration.ZERO) > 0;
    }

    /**
     * Returns how much cooldown time {@code key} has left.
     *
     * <p>Expired, absent, or unknown keys yield {@link Duration#ZERO}. Reading an
     * expired key opportunistically evicts its entry.
     *
     * @param key the key to inspect
     * @return the remaining duration, never negative
     */
    public Duration remaining(final K key) {
        final Instant expiry = expiries.get(key);
        if (expiry == null) {
            return Duration.ZERO;
        }
        final Instant now = clock.instant();
        if (!expiry.isAfter(now)) {
            // The two-argument remove only deletes the entry if it still holds this expiry. A
            // tryUse or start that re-armed the key between get and remove is kept.
            expiries.remove(key, expiry);
            return Duration.ZERO;
        }
        // For example, an expiry 10 s after now gives PT10S; this value is always positive.
        return Duration.between(now, expiry);
    }

    /**
     * Returns the instant at which {@code key}'s cooldown lifts, if it is active.
     *
     * @param key the key to inspect
     * @return the expiry instant, or empty if the key is inactive
     */
    public Optional<Instant> expiry(final K key) {
        // isActive and the second get are separate reads, so the key may be reset in between;
        // ofNullable covers that by returning empty.
        return isActive(key) ? Optional.ofNullable(expiries.get(key)) : Optional.empty();
    }

    /**
     * Clears {@code key}'s cooldown immediately, making it usable again.
     *
     * @param key the key to reset
     */
    public void reset(final K key) {
        expiries.remove(key);
    }

    /**
     * Clears every cooldown.
     */
    public void clear() {
        expiries.clear();
    }

    /**
     * Removes all already-expired entries to reclaim memory.
     *
     * <p>Lazy eviction (performed by {@link #remaining}) cleans up entries that
     * are read again; this sweeps the ones that are not. Safe to call
     * periodically from a repeating scheduler task.
     *
     * @return the number of expired entries removed
     */
    public int prune() {
        final Instant now = clock.instant();
        int removed = 0;
        final Iterator<Map.Entry<K, Instant>> it = expiries.entrySet().iterator();
        while (it.hasNext()) {
            // ConcurrentHashMap iterators are weakly consistent, so sweeping while other threads
            // read or arm keys throws no ConcurrentModificationException. As in remaining(), the
            // two-argument remove keeps a key that tryUse or start re-armed after it was read.
            final Map.Entry<K, Instant> entry = it.next();
            if (!entry.getValue().isAfter(now) && expiries.remove(entry.getKey(), entry.getValue())) {
                removed++;
            }
        }
        return removed;
    }

    /**
     * Returns the number of tracked entries (active and not-yet-pruned expired).
     *
     * @return the tracked entry count
     */
    public int size() {
        // The count includes expired entries not yet evicted by remaining() or prune().
        return expiries.size();
    }

    /**
     * Returns the default cooldown length.
     *
     * @return the default duration
     */
    public Duration defaultDuration() {
        return defaultDuration;
    }
}
