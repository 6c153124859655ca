package net.minecraft.client;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.Vec3;

public class Camera {
    public Frustum getCullFrustum() { throw new UnsupportedOperationException("stand-in"); }
    public float getFov() { throw new UnsupportedOperationException("stand-in"); }
    public Vec3 position() { throw new UnsupportedOperationException("stand-in"); }
    protected Camera() { }
}
