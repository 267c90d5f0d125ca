// Stand-in test server (not the real server): runs Bloom in tests and the example.
package org.bukkit.craftbukkit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

/** Item meta kept in legacy text (hex colours included), so components and strings read the same. */
public final class CraftItemMeta implements ItemMeta, Serializable {

    private static final long serialVersionUID = 1L;

    private String displayName;
    private List<String> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private Integer customModelData;
    private Boolean glintOverride;
    private CraftDataContainer data = new CraftDataContainer();
    /** NBT tags that the meta has no field for, kept as a real server keeps them. */
    private LinkedHashMap<String, String> unhandledTags = new LinkedHashMap<>();

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public Component displayName() {
        return displayName == null ? null : CraftSender.LEGACY.deserialize(displayName);
    }

    @Override
    public void displayName(Component name) {
        this.displayName = name == null ? null : CraftSender.LEGACY.serialize(name);
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lines) {
        this.lore = lines == null ? null : new ArrayList<>(lines);
    }

    @Override
    public void lore(List<? extends Component> lines) {
        this.lore = lines == null ? null : new ArrayList<>(lines.stream().map(CraftSender.LEGACY::serialize).toList());
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // ignoreLevelRestriction is ignored here, so any level is stored. Bukkit refuses a level
        // outside the enchantment's range, returning false, unless that flag is set.
        return !Integer.valueOf(level).equals(enchants.put(enchantment, level));
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        // Returns an unmodifiable live view, so later enchants show through. Bukkit returns an
        // immutable copy instead.
        return Collections.unmodifiableMap(enchants);
    }

    @Override
    public void addItemFlags(ItemFlag... added) {
        Collections.addAll(flags, added);
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        // Also a live view here, whereas Bukkit builds a new set on each call.
        return Collections.unmodifiableSet(flags);
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public Integer getCustomModelData() {
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    @Override
    public Boolean getEnchantmentGlintOverride() {
        return glintOverride;
    }

    @Override
    public void setEnchantmentGlintOverride(Boolean override) {
        this.glintOverride = override;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public Map<String, String> getUnhandledTags() {
        return new LinkedHashMap<>(unhandledTags);
    }

    public void setUnhandledTags(Map<String, String> tags) {
        this.unhandledTags = new LinkedHashMap<>(tags);
    }

    @Override
    public CraftItemMeta clone() {
        try {
            CraftItemMeta copy = (CraftItemMeta) super.clone();
            copy.lore = getLore();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.data = data.copy();
            copy.unhandledTags = new LinkedHashMap<>(unhandledTags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
