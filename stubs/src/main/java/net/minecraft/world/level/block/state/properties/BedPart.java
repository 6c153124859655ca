package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum BedPart implements StringRepresentable {
    HEAD;
    public String getSerializedName() { throw new UnsupportedOperationException("stand-in"); }

}
