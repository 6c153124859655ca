// Stand-in for Minecraft's Explosion: only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;

public interface Explosion {
    Vec3 center();
}
