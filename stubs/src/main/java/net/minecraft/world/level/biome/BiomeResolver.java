package net.minecraft.world.level.biome;

public interface BiomeResolver {
}
