// Stand-in for Minecraft's ChunkGenerator: only what the mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** The host's terrain generator: flat, its top block at {@link Level#GROUND_Y} everywhere, no water. */
public class ChunkGenerator {
    /** The first free block above the generated terrain (both heightmaps agree on dry flat land). */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        return Level.GROUND_Y + 1;
    }

    public int getSeaLevel() {
        return Level.GROUND_Y;
    }
}
