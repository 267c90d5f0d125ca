/*
 * Selects the modern platform pieces. enable computes the capability set and builds one text
 * platform, which the player and item platforms share. The text, players and items fields stay
 * null until enable has run, so the accessors must only be used after it.
 */
package io.github.oblerix.bloom.platform.modern;

import io.github.oblerix.bloom.api.platform.Capabilities;
import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.api.platform.PlatformFamily;
import io.github.oblerix.bloom.bukkit.platform.AdapterContext;
import io.github.oblerix.bloom.bukkit.platform.ItemPlatform;
import io.github.oblerix.bloom.bukkit.platform.PlatformAdapter;
import io.github.oblerix.bloom.bukkit.platform.PlayerPlatform;
import io.github.oblerix.bloom.bukkit.platform.TextPlatform;

import java.util.EnumSet;

/** The adapter for Paper 1.21.1+ (and MockBukkit): Adventure components and Paper's item APIs. */
public final class ModernPlatformAdapter implements PlatformAdapter {

    private ModernTextPlatform text;
    private ModernPlayerPlatform players;
    private ModernItemPlatform items;

    @Override
    public PlatformFamily family() {
        return PlatformFamily.MODERN;
    }

    @Override
    public String description() {
        return "modern (Paper 1.21.1+, Adventure)";
    }

    @Override
    public Capabilities enable(AdapterContext context) {
        // Starts from every capability and removes the two legacy-only ones, so a capability added
        // to the enum later is present here by default.
        EnumSet<Capability> present = EnumSet.allOf(Capability.class);
        present.remove(Capability.LEGACY_DATA_VALUES);
        present.remove(Capability.ITEM_NBT_TAGS);
        // The platform's describe() text is stored with the capability set.
        Capabilities capabilities = Capabilities.of(present, context.platform().describe());
        // A single instance is shared, so items, inventories and messages all use the same
        // component conversion.
        text = new ModernTextPlatform();
        players = new ModernPlayerPlatform(context.plugin().getServer(), text);
        items = new ModernItemPlatform(text);
        return capabilities;
    }

    @Override
    public void disable() {
        // Nothing registered with the server; boss bars are closed by Bloom.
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
