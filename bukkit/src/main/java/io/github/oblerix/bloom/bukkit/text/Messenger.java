package io.github.oblerix.bloom.bukkit.text;

import io.github.oblerix.bloom.api.platform.Capabilities;
import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.api.text.Placeholder;
import io.github.oblerix.bloom.api.text.TextFormat;
import io.github.oblerix.bloom.bukkit.UnsupportedFeaturePolicy;
import io.github.oblerix.bloom.bukkit.internal.BossBars;
import io.github.oblerix.bloom.bukkit.internal.NoopBossBar;
import io.github.oblerix.bloom.bukkit.platform.PlayerPlatform;
import io.github.oblerix.bloom.bukkit.platform.TextPlatform;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sends messages and convenience UI affordances through platform adapters.
 * Capability-dependent operations first check the capability and obey the
 * configured {@link UnsupportedFeaturePolicy}.
 *
 * <p>A {@code Messenger} is immutable: {@link #withPrefix(String)},
 * {@link #withFormat(TextFormat)}, and {@link #withUnsupportedPolicy(UnsupportedFeaturePolicy)}
 * return modified copies that share one capability-warning set.
 */
public final class Messenger {

    /** State shared across all copies made by the {@code with*} methods. */
    private static final class Shared {
        final TextPlatform text;
        final PlayerPlatform players;
        final Capabilities capabilities;
        final Logger logger;
        final Consumer<AutoCloseable> closeOnShutdown;
        /**
         * Keyed by capability, not by feature, and shared by every copy, so each capability logs
         * one warning in total. add() runs under the set's lock, so concurrent callers cannot both
         * log.
         */
        final Set<Capability> warned =
                Collections.synchronizedSet(EnumSet.noneOf(Capability.class));

        Shared(TextPlatform text,
               PlayerPlatform players,
               Capabilities capabilities,
               Logger logger,
               Consumer<AutoCloseable> closeOnShutdown) {
            this.text = text;
            this.players = players;
            this.capabilities = capabilities;
            this.logger = logger;
            this.closeOnShutdown = closeOnShutdown;
        }
    }

    private final Shared shared;
    private final TextFormat format;
    private final String prefix;
    private final UnsupportedFeaturePolicy policy;

    public Messenger(TextPlatform text,
                     PlayerPlatform players,
                     Capabilities capabilities,
                     Logger logger,
                     Consumer<AutoCloseable> closeOnShutdown,
                     TextFormat format,
                     UnsupportedFeaturePolicy policy) {
        // A new root Messenger starts with an empty prefix and its own warning set. Copies made
        // with the with* methods share that set.
        this(new Shared(text, players, capabilities, logger, closeOnShutdown),
                format, "", policy);
    }

    private Messenger(Shared shared,
                      TextFormat format,
                      String prefix,
                      UnsupportedFeaturePolicy policy) {
        // shared is not null-checked. Only the public constructor creates it, and copies pass it
        // on.
        this.shared = shared;
        this.format = Objects.requireNonNull(format, "format");
        this.prefix = Objects.requireNonNull(prefix, "prefix");
        this.policy = Objects.requireNonNull(policy, "policy");
    }

    /** The format raw ({@code String}) sends are interpreted in. */
    public TextFormat format() {
        return format;
    }

    /** The prefix prepended to {@link #send}, {@link #send(Iterable, String,
     * Placeholder...)}, and {@link #broadcast}; empty by default. */
    public String prefix() {
        return prefix;
    }

    public UnsupportedFeaturePolicy unsupportedPolicy() {
        return policy;
    }

    /** A copy that interprets raw strings in {@code newFormat}. */
    public Messenger withFormat(TextFormat newFormat) {
        // Copies reuse shared, so platforms, logger, shutdown hook and warned capabilities stay
        // common to all of them.
        return new Messenger(shared, newFormat, prefix, policy);
    }

    /** A copy that prepends {@code newPrefix} (a template) to sent and
     * broadcast messages. Use "" for none. */
    public Messenger withPrefix(String newPrefix) {
        return new Messenger(shared, format, newPrefix, policy);
    }

    public Messenger withUnsupportedPolicy(UnsupportedFeaturePolicy newPolicy) {
        return new Messenger(shared, format, prefix, newPolicy);
    }

    /** Prepares {@code template} in this messenger's format. */
    public FormattedText render(String template, Placeholder... placeholders) {
        // HEX_COLORS is checked on every call, so each render follows the capability at that
        // moment.
        return FormattedText.prepare(template, format,
                shared.capabilities.has(Capability.HEX_COLORS), placeholders);
    }

    /**
     * Prepares {@code template}, converting the result to {@code §} legacy
     * codes.
     */
    public String legacy(String template, Placeholder... placeholders) {
        return shared.text.toLegacyString(render(template, placeholders));
    }

    /** Sends {@code prefix + message} (prepared) to {@code recipient}. */
    public void send(CommandSender recipient, String message,
                     Placeholder... placeholders) {
        // The prefix is joined to the message before rendering, so its tags and placeholders are
        // prepared as one template with the message.
        shared.text.sendMessage(recipient, render(prefix + message, placeholders));
    }

    /** Sends the prepared message to every recipient. The message is
     * rendered once and shared across recipients. */
    public void send(Iterable<? extends CommandSender> recipients, String message,
                     Placeholder... placeholders) {
        // Rendered once, before the loop. An empty recipients iterable still renders but sends
        // nothing.
        FormattedText text = render(prefix + message, placeholders);
        for (CommandSender recipient : recipients) {
            shared.text.sendMessage(recipient, text);
        }
    }

    /**
     * Sends the prepared {@code prefix + message} to every online player and
     * to the console, rendered once.
     */
    public void broadcast(String message, Placeholder... placeholders) {
        FormattedText text = render(prefix + message, placeholders);
        for (Player player : shared.players.onlinePlayers()) {
            shared.text.sendMessage(player, text);
        }
        // The console gets the same rendered text after all online players.
        shared.text.sendMessage(Bukkit.getConsoleSender(), text);
    }

    /**
     * Shows an action-bar message. If unavailable, applies the unsupported
     * policy with the message as the chat fallback. Returns whether the
     * message reached the player, as an action bar or a chat fallback.
     */
    public boolean actionBar(Player player, String message,
                             Placeholder... placeholders) {
        // Rendered before the capability check so that the chat fallback can reuse the text. No
        // prefix is added here.
        FormattedText text = render(message, placeholders);
        if (shared.capabilities.has(Capability.ACTION_BAR)) {
            shared.text.sendActionBar(player, text);
            return true;
        }
        return unsupported(Capability.ACTION_BAR, "Messenger.actionBar",
                player, text);
    }

    /**
     * Shows a title. Returns true when the title reached the player, as a
     * title or a chat fallback.
     */
    public boolean title(Player player, Title title,
                         Placeholder... placeholders) {
        // Both lines are rendered with the same placeholders before the capability check.
        FormattedText main = render(title.title(), placeholders);
        FormattedText sub = render(title.subtitle(), placeholders);
        if (shared.capabilities.has(Capability.TITLES)) {
            shared.text.sendTitle(player, main, sub,
                    title.fadeIn(), title.stay(), title.fadeOut());
            return true;
        }
        // The chat fallback joins title and subtitle into one line,
        // separated by a formatting reset.
        FormattedText chat = sub.isEmpty()
                ? main
                : FormattedText.ofPrepared(
                        main.content() + (format == TextFormat.LEGACY ? " §r" : " <reset>")
                                + sub.content(),
                        format);
        // With prepared title A and subtitle B, the fallback is "A §rB" in LEGACY and "A <reset>B"
        // otherwise.
        return unsupported(Capability.TITLES, "Messenger.title", player, chat);
    }

    /**
     * Creates a boss bar.
     *
     * <p>Creation of the boss bar doesn't show it. Add some viewers with
     * {@link BloomBossBar#show(Player)}. Without the boss bar capability
     * the unsupported policy is applied and a non-functional no-op handle is
     * returned.
     *
     * @param title  prepared like every other message
     * @param progress {@code [0, 1]}
     * @param color  the bar color
     * @param style  the bar's segmentation
     */
    public BloomBossBar bossBar(String title,
                                float progress,
                                BossBarColor color,
                                BossBarStyle style,
                                Placeholder... placeholders) {
        // Arguments are validated before the capability check, so bad input fails even where a
        // no-op handle would be returned.
        BossBars.checkProgress(progress);
        Objects.requireNonNull(color, "color");
        Objects.requireNonNull(style, "style");
        if (!shared.capabilities.has(Capability.BOSS_BAR)) {
            // No player or fallback is passed, so FALLBACK_TO_CHAT cannot send anything here and
            // ends in the once-only warning.
            unsupported(Capability.BOSS_BAR, "Messenger.bossBar", null, null);
            // The no-op handle is not registered for shutdown, and isFunctional lets callers
            // detect it.
            return new NoopBossBar();
        }
        // Later titles set on the bar go through this renderer. They use this messenger's format
        // without placeholders. Messenger.this is needed, because a plain render(value) here would
        // call this method itself.
        TextPlatform.TitleRenderer renderer = new TextPlatform.TitleRenderer() {
            @Override
            public FormattedText render(String value) {
                return Messenger.this.render(value);
            }
        };
        // The bar is registered for shutdown before it is returned to the caller.
        BloomBossBar bar = shared.text.createBossBar(render(title, placeholders),
                progress, color, style, renderer);
        // Safety net: the bar is closed on shutdown if the caller has not
        // terminated it.
        shared.closeOnShutdown.accept(bar);
        return bar;
    }

    /// The single fallback decision. Returns whether a fallback path reached the user.
    private boolean unsupported(Capability capability, String feature,
                             Player player, FormattedText fallback) {
        // If require returns instead of throwing, THROW falls through to the warning and returns
        // false.
        if (policy == UnsupportedFeaturePolicy.THROW) {
            shared.capabilities.require(capability, feature);
        }
        // Chat fallback needs both a player and a fallback text. Otherwise this policy also only
        // warns.
        if (policy == UnsupportedFeaturePolicy.FALLBACK_TO_CHAT
                && player != null && fallback != null) {
            shared.text.sendMessage(player, fallback);
            return true;
        }
        // Otherwise warn once per capability.
        if (shared.warned.add(capability)) {
            shared.logger.warning(feature + " was skipped: " + capability.description()
                    + " are not available on "
                    + shared.capabilities.platformDescription()
                    + ". Check bloom.capabilities().has(Capability." + capability.name()
                    + ") or choose UnsupportedFeaturePolicy.FALLBACK_TO_CHAT."
                    + " (This warning is shown once.)");
        }
        // False means nothing reached the player.
        return false;
    }
}
