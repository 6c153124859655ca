package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    public LevelChunk getChunkNow(int x, int z) { throw new UnsupportedOperationException("stand-in"); }
    public ChunkGeneratorStructureState getGeneratorState() { throw new UnsupportedOperationException("stand-in"); }
    protected ServerChunkCache() { }
}
