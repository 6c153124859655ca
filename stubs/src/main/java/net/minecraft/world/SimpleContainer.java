// Stand-in for Minecraft's SimpleContainer: only what the host calls.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** A fixed number of slots. */
public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    /**
     * Skips Minecraft's stack-size cap and setChanged call.
     */
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
}
