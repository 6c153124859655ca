// Stand-in for Minecraft's BiomeSource: only what the mod calls.
package net.minecraft.world.level.biome;

public abstract class BiomeSource {
}
