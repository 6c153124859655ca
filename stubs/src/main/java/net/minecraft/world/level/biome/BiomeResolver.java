// Stand-in for Minecraft's BiomeResolver: only what the mod calls.
package net.minecraft.world.level.biome;

public interface BiomeResolver {
}
