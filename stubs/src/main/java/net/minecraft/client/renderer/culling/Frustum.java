// Stand-in for Minecraft's Frustum: only what the mod calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** The view volume; the stand-in has no screen, so nothing is culled. */
public class Frustum {
    public boolean isVisible(AABB box) {
        return true;
    }
}
