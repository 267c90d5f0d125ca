// Stand-in test server (not the real server): runs Bloom in tests and the example.
package org.bukkit.craftbukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;

/** A sender that keeps every chat message it receives, components also in legacy text. */
public abstract class CraftSender implements CommandSender {

    /** Legacy text with hex colours in the {@code §x§r§r§g§g§b§b} form. */
    public static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
            .character('§').hexColors().useUnusualXRepeatedCharacterHexFormat().build();

    private final String name;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<Component> components = new CopyOnWriteArrayList<>();

    protected CraftSender(String name) {
        this.name = name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public void sendMessage(Component message) {
        components.add(message);
        messages.add(LEGACY.serialize(message));
    }

    @Override
    public String getName() {
        return name;
    }

    /** Every chat message received, in legacy text. */
    public List<String> messages() {
        return messages;
    }

    /** The chat messages received as components. */
    public List<Component> components() {
        return components;
    }
}
