// Stand-in for Minecraft's CameraRenderState: only what the mod calls.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/** The camera as the renderers of one frame see it. */
public class CameraRenderState {
    public final Quaternionf orientation = new Quaternionf();
    public Vec3 pos;
    public float xRot;
    public float yRot;
}
