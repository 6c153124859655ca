package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public int getContainerSize() { throw new UnsupportedOperationException("stand-in"); }
    public ItemStack getItem(int slot) { throw new UnsupportedOperationException("stand-in"); }
    public void setChanged() { throw new UnsupportedOperationException("stand-in"); }
    public void setItem(int slot, ItemStack stack) { throw new UnsupportedOperationException("stand-in"); }
    protected Inventory() { }
    public boolean add(ItemStack stack) { throw new UnsupportedOperationException("stand-in"); }
}
