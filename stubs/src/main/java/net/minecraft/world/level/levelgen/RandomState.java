// Stand-in for Minecraft's RandomState: only what the mod calls.
package net.minecraft.world.level.levelgen;

/** A level's noise state; the host's flat terrain has no noise, so it only stands for the level's identity. */
public final class RandomState {
}
