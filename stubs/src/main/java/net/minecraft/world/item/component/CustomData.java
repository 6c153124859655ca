package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public class CustomData {
    public static CustomData of(CompoundTag tag) { throw new UnsupportedOperationException("stand-in"); }
    public CompoundTag copyTag() { throw new UnsupportedOperationException("stand-in"); }
    protected CustomData() { }
}
