package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public NonNullList<Slot> slots;
    public void broadcastChanges() { throw new UnsupportedOperationException("stand-in"); }
    public boolean stillValid(Player player) { throw new UnsupportedOperationException("stand-in"); }
    protected AbstractContainerMenu() { }
}
