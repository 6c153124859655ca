package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ServerLevel extends Level implements WorldGenLevel {
    public boolean addFreshEntity(Entity entity) { throw new UnsupportedOperationException("stand-in"); }
    public boolean areEntitiesLoaded(long chunkPos) { throw new UnsupportedOperationException("stand-in"); }
    public ChunkAccess getChunk(int x, int z, ChunkStatus status) { throw new UnsupportedOperationException("stand-in"); }
    public ServerChunkCache getChunkSource() { throw new UnsupportedOperationException("stand-in"); }
    public Entity getEntity(int id) { throw new UnsupportedOperationException("stand-in"); }
    public Entity getEntity(UUID id) { throw new UnsupportedOperationException("stand-in"); }
    public boolean mayInteract(Player player, BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
    public StructureManager structureManager() { throw new UnsupportedOperationException("stand-in"); }
    protected ServerLevel() { }
    public ServerLevel getLevel() { throw new UnsupportedOperationException("stand-in"); }
    public void setDayTime(long time) { throw new UnsupportedOperationException("stand-in"); }

}
