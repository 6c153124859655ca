// Stand-in for Minecraft's Container: only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    default ItemStack removeItem(int slot, int amount) {
        ItemStack s = getItem(slot);
        ItemStack part = s.split(amount);
        setChanged();
        return part;
    }

    /**
     * Does nothing here; Minecraft's Container leaves setChanged to each implementation.
     */
    default void setChanged() {}

    default boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    default void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }
}
