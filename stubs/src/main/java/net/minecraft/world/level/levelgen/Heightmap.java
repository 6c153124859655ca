package net.minecraft.world.level.levelgen;

public class Heightmap {
    protected Heightmap() { }

    public enum Types {
        OCEAN_FLOOR_WG, WORLD_SURFACE_WG;
    }
}
