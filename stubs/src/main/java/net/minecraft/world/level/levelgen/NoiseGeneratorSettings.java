// Stand-in for Minecraft's NoiseGeneratorSettings: only what the mod calls.
package net.minecraft.world.level.levelgen;

public record NoiseGeneratorSettings(NoiseSettings noiseSettings, NoiseRouter noiseRouter, int seaLevel) {
}
