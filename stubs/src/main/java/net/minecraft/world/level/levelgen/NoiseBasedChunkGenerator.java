package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    public Holder<NoiseGeneratorSettings> generatorSettings() { throw new UnsupportedOperationException("stand-in"); }
    protected NoiseBasedChunkGenerator() { }
}
