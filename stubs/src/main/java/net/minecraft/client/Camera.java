// Stand-in for Minecraft's Camera: only what the mod and the host call.
package net.minecraft.client;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/** The viewpoint of a frame: position, yaw and pitch in degrees, and the rotation they make. */
public class Camera {
    private final Frustum frustum = new Frustum();
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;

    /** Places the camera for this frame (the host calls it with the player's eyes). */
    public void setup(Vec3 position, float yRot, float xRot) {
        this.position = position;
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) -Math.toRadians(xRot), 0.0F);
    }

    public Vec3 position() {
        return position;
    }

    /** The field of view in degrees, as set in the options. */
    public float getFov() {
        return Minecraft.getInstance().options.fov().get();
    }

    public Frustum getCullFrustum() {
        return frustum;
    }

    /** Copies the camera into the state the renderers read. */
    public void extractRenderState(CameraRenderState state) {
        state.pos = position;
        state.yRot = yRot;
        state.xRot = xRot;
        state.orientation.set(rotation);
    }
}
