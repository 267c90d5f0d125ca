package io.github.oblerix.bloom.bukkit.internal;

import io.github.oblerix.bloom.bukkit.platform.ItemPlatform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

/** The item calls both adapters share; each writes names, lore and data in its own form. */
public abstract class BukkitItemPlatform implements ItemPlatform {

    @Override
    public List<String> addItemFlags(ItemMeta meta, Collection<String> flags) {
        List<String> unknown = new ArrayList<>();
        for (String flag : flags) {
            try {
                meta.addItemFlags(ItemFlag.valueOf(flag));
            } catch (IllegalArgumentException e) {
                unknown.add(flag);
            }
        }
        return unknown;
    }
}
