// Stand-in for Minecraft's FluidState: only what the mod calls (the host's worlds hold no fluids).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {}

    public boolean isEmpty() { return true; }
    public boolean is(TagKey<Fluid> tag) { return false; }
}
