// Stand-in test server (not the real server): runs Bloom in tests and the example.
package net.minecraft.server;

import java.util.Map;

import org.bukkit.craftbukkit.CraftItemMeta;

/** The server's own stack: a copy of a Bukkit stack, with the NBT tag taken out of its meta. */
public final class ItemStack {

    private final org.bukkit.inventory.ItemStack item;
    private NBTTagCompound tag;

    public ItemStack(org.bukkit.inventory.ItemStack item) {
        this.item = item.clone();
        CraftItemMeta meta = (CraftItemMeta) item.getItemMeta();
        Map<String, String> tags = meta == null ? Map.of() : meta.getUnhandledTags();
        this.tag = tags.isEmpty() ? null : new NBTTagCompound(tags);
    }

    /** The tag, or null when the stack has none. */
    public NBTTagCompound getTag() {
        return tag;
    }

    public void setTag(NBTTagCompound tag) {
        this.tag = tag;
    }

    /** A Bukkit copy whose meta keeps this stack's tag. */
    public org.bukkit.inventory.ItemStack toBukkit() {
        org.bukkit.inventory.ItemStack copy = item.clone();
        CraftItemMeta meta = (CraftItemMeta) copy.getItemMeta();
        if (meta != null) {
            meta.setUnhandledTags(tag == null ? Map.of() : tag.values());
            copy.setItemMeta(meta);
        }
        return copy;
    }
}
