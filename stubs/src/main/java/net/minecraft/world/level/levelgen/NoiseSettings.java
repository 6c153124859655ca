package net.minecraft.world.level.levelgen;

public class NoiseSettings {
    protected NoiseSettings() { }
}
