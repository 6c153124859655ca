// Stand-in for Minecraft's Heightmap: only what the mod calls.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    /** The worldgen heightmaps: the first free block above the surface, and above the ocean floor. */
    public enum Types {
        OCEAN_FLOOR_WG, WORLD_SURFACE_WG
    }
}
