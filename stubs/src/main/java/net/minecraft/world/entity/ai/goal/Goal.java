// Stand-in for Minecraft's Goal: only what the mod calls.
package net.minecraft.world.entity.ai.goal;

/** Something a mob tries to do while it can. */
public abstract class Goal {
    public abstract boolean canUse();

    public void tick() {
    }
}
