package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    public boolean is(TagKey<Fluid> tag) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isEmpty() { throw new UnsupportedOperationException("stand-in"); }
    protected FluidState() { }
}
