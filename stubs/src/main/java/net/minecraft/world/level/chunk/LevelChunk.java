package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    public Map<BlockPos, BlockEntity> getBlockEntities() { throw new UnsupportedOperationException("stand-in"); }
    protected LevelChunk() { }
}
