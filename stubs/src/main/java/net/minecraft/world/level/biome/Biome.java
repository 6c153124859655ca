// Stand-in for Minecraft's Biome: only what the mod calls. The host's worlds have no biomes.
package net.minecraft.world.level.biome;

public final class Biome {
}
