// Stand-in for Minecraft's LevelRenderState: only what the mod calls.
package net.minecraft.client.renderer.state.level;

/** What one frame of the world is drawn from. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
