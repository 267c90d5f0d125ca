package io.github.oblerix.bloom.items;

import org.bukkit.inventory.ItemStack;

/**
 * A named custom item: the {@code id} it is known by and the template stack a player receives.
 *
 * <p>{@link #create()} returns a clone of the template, so stacks handed out never share state with
 * each other or with the template.
 */
public final class CustomItem {

    private final Items items;
    private final String id;
    private final ItemStack template;

    /**
     * The Items instance is kept so that matches() can delegate to it with this id.
     */
    CustomItem(Items items, String id, ItemStack template) {
        this.items = items;
        this.id = id;
        this.template = template;
    }

    /** The custom item id. */
    public String id() {
        return id;
    }

    /** A fresh stack of this item, one of them. */
    public ItemStack create() {
        return create(1);
    }

    /** A fresh stack of this item, {@code amount} of them. */
    public ItemStack create(int amount) {
        // Zero and negative amounts are rejected here. No upper bound is checked, unlike
        // ItemBuilder.amount, which caps at 64.
        if (amount < 1) {
            throw new IllegalArgumentException("amount must be >= 1, got " + amount);
        }
        ItemStack copy = template.clone();
        copy.setAmount(amount);
        return copy;
    }

    /** Whether {@code item} is this custom item, as decided by {@link Items}. */
    public boolean matches(ItemStack item) {
        return items.isCustom(item, id);
    }

    @Override
    public String toString() {
        return "CustomItem[" + id + "]";
    }
}
