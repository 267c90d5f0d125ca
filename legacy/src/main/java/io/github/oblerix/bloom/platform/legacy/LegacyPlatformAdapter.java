/*
 * Works out what a 1.7.10 to 1.8.x server can do and wires the legacy platforms to it. enable
 * builds the Capabilities set from the server's version, then creates one LegacyTextPlatform that
 * the player and item platforms share for §-string conversion. text(), players() and items()
 * return null until enable has run, and disable has nothing to undo.
 */
package io.github.oblerix.bloom.platform.legacy;

import io.github.oblerix.bloom.api.platform.Capabilities;
import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.api.platform.MinecraftVersion;
import io.github.oblerix.bloom.api.platform.PlatformFamily;
import io.github.oblerix.bloom.bukkit.platform.AdapterContext;
import io.github.oblerix.bloom.bukkit.platform.ItemPlatform;
import io.github.oblerix.bloom.bukkit.platform.PlatformAdapter;
import io.github.oblerix.bloom.bukkit.platform.PlayerPlatform;
import io.github.oblerix.bloom.bukkit.platform.TextPlatform;

import java.util.EnumSet;

/**
 * The adapter for CraftBukkit and Spigot 1.7.10 - 1.8.x: plain legacy strings, titles and item flags from
 * 1.8 on, item data values and item data in NBT tags.
 */
public final class LegacyPlatformAdapter implements PlatformAdapter {

    private LegacyTextPlatform text;
    private LegacyPlayerPlatform players;
    private LegacyItemPlatform items;

    @Override
    public PlatformFamily family() {
        return PlatformFamily.LEGACY;
    }

    @Override
    public String description() {
        return "legacy (CraftBukkit/Spigot 1.7.10 - 1.8.x, legacy text)";
    }

    @Override
    public Capabilities enable(AdapterContext context) {
        // These two hold on every legacy version; action bars, boss bars, unbreakable items and
        // custom model data are never granted here.
        EnumSet<Capability> present = EnumSet.of(Capability.LEGACY_DATA_VALUES, Capability.ITEM_NBT_TAGS);
        // Titles and item flags came with 1.8.
        if (context.platform().minecraftVersion().isSameLine(MinecraftVersion.V1_8)) {
            present.add(Capability.TITLES);
            present.add(Capability.ITEM_FLAGS);
        }
        Capabilities capabilities = Capabilities.of(present, context.platform().describe());
        // The text and item platforms check against this same instance, so their checks agree with
        // what enable returns.
        text = new LegacyTextPlatform(capabilities);
        players = new LegacyPlayerPlatform(context.plugin().getServer(), text);
        items = new LegacyItemPlatform(capabilities, text, context.plugin().getServer());
        return capabilities;
    }

    @Override
    public void disable() {
        // Nothing registered with the server.
    }

    @Override
    public TextPlatform text() {
        return text;
    }

    @Override
    public PlayerPlatform players() {
        return players;
    }

    @Override
    public ItemPlatform items() {
        return items;
    }
}
