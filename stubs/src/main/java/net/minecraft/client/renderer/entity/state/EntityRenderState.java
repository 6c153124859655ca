// Stand-in for Minecraft's EntityRenderState: only what the mod calls.
package net.minecraft.client.renderer.entity.state;

/** What an entity renderer draws one frame from. */
public class EntityRenderState {
    public double x;
    public double y;
    public double z;
}
