// Stand-in for Minecraft's ServerChunkCache: only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/** A level's chunks, its generator and its structure grids; every chunk inside the border counts as loaded. */
public class ServerChunkCache {
    /** The host's worlds have one fixed seed. */
    public static final long SEED = 0L;

    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();
    private final RandomState randomState = new RandomState();
    private final ChunkGeneratorStructureState generatorState;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.generatorState = new ChunkGeneratorStructureState(SEED, level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET));
    }

    public LevelChunk getChunkNow(int x, int z) {
        return level.hasChunk(x, z) ? new LevelChunk(level, new ChunkPos(x, z)) : null;
    }

    public ChunkGenerator getGenerator() { return generator; }
    public RandomState randomState() { return randomState; }
    public ChunkGeneratorStructureState getGeneratorState() { return generatorState; }
}
