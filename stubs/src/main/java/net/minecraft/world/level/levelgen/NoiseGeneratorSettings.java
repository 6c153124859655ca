package net.minecraft.world.level.levelgen;

public class NoiseGeneratorSettings {
    public NoiseRouter noiseRouter() { throw new UnsupportedOperationException("stand-in"); }
    public NoiseSettings noiseSettings() { throw new UnsupportedOperationException("stand-in"); }
    public int seaLevel() { throw new UnsupportedOperationException("stand-in"); }
    protected NoiseGeneratorSettings() { }
}
