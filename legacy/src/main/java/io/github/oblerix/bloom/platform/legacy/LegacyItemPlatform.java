/*
 * Builds and edits Bukkit items for 1.7.10 to 1.8.x servers. Materials are looked up by exact
 * legacy name, with the data value as durability, and names and lore are converted to §-strings by
 * the shared LegacyTextPlatform. Features those versions lack are checked against Capabilities.
 * Custom data lives as "namespace:key" strings in the item's NBT tag, reached by reflection
 * through the server's CraftItemStack: each edit copies the item to a server-side stack, changes
 * the tag and copies it back, so callers must use the returned stack. Items serialize to Base64
 * through Bukkit's object streams.
 */
package io.github.oblerix.bloom.platform.legacy;

import io.github.oblerix.bloom.api.platform.Capabilities;
import io.github.oblerix.bloom.api.platform.Capability;
import io.github.oblerix.bloom.bukkit.internal.BukkitItemPlatform;
import io.github.oblerix.bloom.bukkit.internal.EnchantmentNames;
import io.github.oblerix.bloom.bukkit.text.FormattedText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/** Items by legacy material name and data value, with legacy-string names and lore. */
final class LegacyItemPlatform extends BukkitItemPlatform {

    private final Capabilities capabilities;
    private final LegacyTextPlatform text;
    private final Server server;
    /**
     * Null until asNmsCopy() looks it up, then cached for later calls.
     */
    private Method asNmsCopy;

    LegacyItemPlatform(Capabilities capabilities, LegacyTextPlatform text, Server server) {
        this.capabilities = capabilities;
        this.text = text;
        this.server = server;
    }

    @Override
    public Optional<ItemStack> create(String material, short data, int amount) {
        // getMaterial matches the exact enum name, such as "WOOL", and gives null for anything
        // else, which becomes an empty Optional.
        Material type = Material.getMaterial(material);
        // The data value becomes the stack's durability, as in the tests where red_wool ends up as
        // WOOL with data 14.
        return type == null ? Optional.empty() : Optional.of(new ItemStack(type, amount, data));
    }

    @Override
    public void displayName(ItemMeta meta, FormattedText name) {
        meta.setDisplayName(text.toLegacyString(name));
    }

    @Override
    public void lore(ItemMeta meta, List<FormattedText> lines) {
        List<String> lore = new ArrayList<>(lines.size());
        for (FormattedText line : lines) {
            lore.add(text.toLegacyString(line));
        }
        meta.setLore(lore);
    }

    @Override
    public List<String> addItemFlags(ItemMeta meta, Collection<String> flags) {
        // The capability check comes before any flag is added; the adapter grants ITEM_FLAGS only
        // on the 1.8 line.
        capabilities.require(Capability.ITEM_FLAGS, "Item flags");
        return super.addItemFlags(meta, flags);
    }

    @Override
    public void unbreakable(ItemMeta meta, boolean unbreakable) {
        // The legacy adapter never grants UNBREAKABLE_ITEMS, so this only reports the missing
        // capability and leaves the meta unchanged.
        capabilities.require(Capability.UNBREAKABLE_ITEMS, "Unbreakable items");
    }

    @Override
    public void customModelData(ItemMeta meta, int modelData) {
        // The same holds for CUSTOM_MODEL_DATA, which the legacy adapter never grants.
        capabilities.require(Capability.CUSTOM_MODEL_DATA, "Custom model data");
    }

    /** A hidden enchantment gives the glint; 1.7.10 has no flag to hide it. */
    @Override
    public void glow(ItemMeta meta) {
        // Level 1 of DURABILITY is added with the level restriction ignored; on 1.7.10 it stays
        // visible in the tooltip.
        meta.addEnchant(Enchantment.getByName("DURABILITY"), 1, true);
        if (capabilities.has(Capability.ITEM_FLAGS)) {
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
    }

    @Override
    public Optional<Enchantment> enchantment(String name) {
        // The modern name is translated to the legacy one, for example "sharpness" to DAMAGE_ALL
        // in the tests; an unknown name gives an empty Optional instead of null.
        return Optional.ofNullable(Enchantment.getByName(EnchantmentNames.toLegacy(name)));
    }

    @Override
    public ItemStack writeData(ItemStack item, String namespace, String key, String value) {
        // The key is stored flat in the root tag as "namespace:key", so the same key under two
        // namespaces stays separate.
        return editTag(item, "setString", namespace + ":" + key, value);
    }

    @Override
    public Optional<String> readData(ItemStack item, String namespace, String key) {
        String name = namespace + ":" + key;
        try {
            Method asNmsCopy = asNmsCopy();
            // Reads from a fresh server-side copy, so the item itself is never changed; getTag is
            // looked up on the copy's class because that class is only known at run time.
            Object tag = asNmsCopy.getReturnType().getMethod("getTag").invoke(asNmsCopy.invoke(null, item));
            // An item without a tag, or a tag without the key, gives an empty Optional; hasKey is
            // checked first so a missing key never reaches getString.
            return tag != null && (Boolean) callTag(tag, "hasKey", name)
                    ? Optional.of((String) callTag(tag, "getString", name)) : Optional.empty();
        } catch (ReflectiveOperationException e) {
            throw unreachable(e);
        }
    }

    @Override
    public ItemStack removeData(ItemStack item, String namespace, String key) {
        // Like writeData, this returns a new stack and leaves the given one as it was.
        return editTag(item, "remove", namespace + ":" + key);
    }

    /** Calls a string method of the NBT tag of a server-side copy of the item and gives the changed copy. */
    private ItemStack editTag(ItemStack item, String method, String... args) {
        try {
            Method asNmsCopy = asNmsCopy();
            Class<?> nmsStack = asNmsCopy.getReturnType();
            Object nmsItem = asNmsCopy.invoke(null, item);
            Method getTag = nmsStack.getMethod("getTag");
            Object tag = getTag.invoke(nmsItem);
            if (tag == null) {
                // A stack with no tag gets an empty one, created through the no-argument
                // constructor of getTag's return type.
                tag = getTag.getReturnType().getConstructor().newInstance();
            }
            callTag(tag, method, args);
            // The tag is set back explicitly so that a newly created tag is attached to the copy.
            nmsStack.getMethod("setTag", getTag.getReturnType()).invoke(nmsItem, tag);
            // asBukkitCopy lives on the same CraftItemStack class and turns the changed
            // server-side stack into a new Bukkit stack.
            return (ItemStack) asNmsCopy.getDeclaringClass().getMethod("asBukkitCopy", nmsStack).invoke(null, nmsItem);
        } catch (ReflectiveOperationException e) {
            throw unreachable(e);
        }
    }

    /** The server's own CraftItemStack.asNMSCopy, found on first use: its package differs per server version. */
    private Method asNmsCopy() throws ReflectiveOperationException {
        if (asNmsCopy == null) {
            // The class is loaded with the server's own class loader from the package of the
            // server class, so no version-specific package name is written in code.
            asNmsCopy = Class.forName(server.getClass().getPackage().getName() + ".inventory.CraftItemStack",
                    true, server.getClass().getClassLoader()).getMethod("asNMSCopy", ItemStack.class);
        }
        return asNmsCopy;
    }

    private static Object callTag(Object tag, String method, String... args) throws ReflectiveOperationException {
        // getMethod needs exact parameter types, so the lookup uses one String.class per argument.
        Class<?>[] strings = new Class<?>[args.length];
        Arrays.fill(strings, String.class);
        return tag.getClass().getMethod(method, strings).invoke(tag, (Object[]) args);
    }

    private IllegalStateException unreachable(ReflectiveOperationException e) {
        // Every reflective failure ends up here, with the server version in the message.
        return new IllegalStateException("Item NBT tags are not reachable on " + server.getVersion(), e);
    }

    @Override
    public String serialize(ItemStack item) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the stream before toByteArray runs, so all written bytes are
        // in the buffer.
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeObject(item);
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not serialize " + item, e);
        }
        // Base64 keeps the result a plain string that deserialize reverses.
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @Override
    public ItemStack deserialize(String data) {
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(
                new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            return (ItemStack) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new IllegalArgumentException("Not a serialized item: " + data, e);
        }
    }
}
