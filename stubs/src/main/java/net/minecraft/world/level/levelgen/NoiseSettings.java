// Stand-in for Minecraft's NoiseSettings: only what the mod calls.
package net.minecraft.world.level.levelgen;

public final class NoiseSettings {
}
