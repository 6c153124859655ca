package net.minecraft.world.level.biome;

public abstract class BiomeSource {
    protected BiomeSource() { }
}
