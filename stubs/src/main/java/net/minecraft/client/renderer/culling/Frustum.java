package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    public boolean isVisible(AABB box) { throw new UnsupportedOperationException("stand-in"); }
    protected Frustum() { }
}
