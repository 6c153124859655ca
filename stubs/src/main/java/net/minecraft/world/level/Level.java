package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Level implements LevelReader, BlockAndTintGetter, LevelHeightAccessor {
    public static final ResourceKey<Level> END = null;
    public static final ResourceKey<Level> NETHER = null;
    public static final ResourceKey<Level> OVERWORLD = null;
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { throw new UnsupportedOperationException("stand-in"); }
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { throw new UnsupportedOperationException("stand-in"); }
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) { throw new UnsupportedOperationException("stand-in"); }
    public ResourceKey<Level> dimension() { throw new UnsupportedOperationException("stand-in"); }
    public BlockEntity getBlockEntity(BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
    public BlockState getBlockState(BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) { throw new UnsupportedOperationException("stand-in"); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) { throw new UnsupportedOperationException("stand-in"); }
    public long getGameTime() { throw new UnsupportedOperationException("stand-in"); }
    public long getDayTime() { throw new UnsupportedOperationException("stand-in"); }
    public MinecraftServer getServer() { throw new UnsupportedOperationException("stand-in"); }
    public WorldBorder getWorldBorder() { throw new UnsupportedOperationException("stand-in"); }
    public boolean hasChunk(int chunkX, int chunkZ) { throw new UnsupportedOperationException("stand-in"); }
    public boolean hasChunkAt(BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isClientSide() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isLoaded(BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isOutsideBuildHeight(BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) { throw new UnsupportedOperationException("stand-in"); }
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { throw new UnsupportedOperationException("stand-in"); }
    public RegistryAccess registryAccess() { throw new UnsupportedOperationException("stand-in"); }
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { throw new UnsupportedOperationException("stand-in"); }
    protected Level() { }
}
