package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public ItemStack getItem() { throw new UnsupportedOperationException("stand-in"); }
    public boolean mayPickup(Player player) { throw new UnsupportedOperationException("stand-in"); }
    public void set(ItemStack stack) { throw new UnsupportedOperationException("stand-in"); }
    protected Slot() { }
}
