// Stand-in for Minecraft's NoiseRouter: only what the mod calls.
package net.minecraft.world.level.levelgen;

public final class NoiseRouter {
}
