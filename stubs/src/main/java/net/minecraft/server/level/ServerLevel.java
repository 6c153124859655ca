// Stand-in for Minecraft's ServerLevel: only what the mod calls.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/** The server's level: it tells the clients of its players what changes. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final StructureManager structureManager = new StructureManager();
    private ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, server.registryAccess());
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }

    @Override
    public void setDayTime(long time) {
        super.setDayTime(time);
    }

    /** The players in this level. */
    @Override
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).toList();
    }

    @Override
    protected void blockChanged(BlockPos pos, BlockState old, BlockState now, int flags) {
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, now, flags);
    }

    /**
     * Every player in this level is told at once, however far away; Minecraft marks the chunk and
     * updates only the players tracking it.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockState state = getBlockState(pos);
        BlockEntity be = getBlockEntity(pos);
        CompoundTag data = be != null && be.getUpdatePacket() != null ? be.getUpdateTag(registryAccess()) : null;
        for (ServerPlayer p : players()) {
            if (p.connection == null) continue;
            CompoundTag copy = data == null ? null : data.copy();
            p.connection.send(mc -> mc.level.applyBlockUpdate(pos, state, copy));
        }
    }

    /**
     * Drops go straight into a breaking player's inventory and are lost for any other breaker;
     * Minecraft spawns them as item entities.
     */
    @Override
    protected void dropResources(BlockState state, BlockPos pos, Entity breaker) {
        var params = new LootParams.Builder(this).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.BLOCK_ENTITY, getBlockEntity(pos))
                .withParameter(LootContextParams.THIS_ENTITY, breaker);
        for (ItemStack drop : state.getDrops(params)) {
            if (breaker instanceof Player p) p.getInventory().placeItemBackInInventory(drop);
        }
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity == null) return false;
        entity.setLevel(this);
        addEntity(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        for (ServerPlayer p : players()) sendEntity(p, entity);
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        if (entity instanceof Player) return;
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
        sent.remove(entity.getId());
        for (ServerPlayer p : players()) if (p.connection != null) p.connection.send(mc -> mc.level.removeRemoteEntity(entity.getId()));
    }

    @Override
    protected void loadEntity(Entity e) {
        addFreshEntity(e);
    }

    /** What each client was last told of each entity: its place and rotations. */
    private final java.util.Map<Integer, double[]> sent = new java.util.HashMap<>();

    /** Sends what a joining player's client must see: the blocks set here, their block entities' data, the entities. */
    public void sendLevelTo(ServerPlayer to) {
        if (to.connection == null) return;
        forEachSetBlock((pos, state) -> {
            BlockEntity be = getBlockEntity(pos);
            CompoundTag data = be != null && be.getUpdatePacket() != null ? be.getUpdateTag(registryAccess()) : null;
            to.connection.send(mc -> mc.level.applyBlockUpdate(pos, state, data));
        });
        for (Entity e : entitiesForRendering()) sendEntity(to, e);
    }

    /** Sends an entity to a client that has not seen it (a player's client joining, or a new entity). */
    public void sendEntity(ServerPlayer to, Entity e) {
        if (e instanceof Player || to.connection == null) return;
        var type = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
        byte[] data = entityData(e);
        int id = e.getId();
        var uuid = e.getUUID();
        double x = e.getX(), y = e.getY(), z = e.getZ();
        float yRot = e.getYRot(), xRot = e.getXRot();
        to.connection.send(mc -> mc.level.addRemoteEntity(type, id, uuid, x, y, z, yRot, xRot, data));
        sent.put(id, new double[] {x, y, z, yRot, xRot});
    }

    /** Tells the clients of the entities that moved or whose synced data changed. */
    public void sendEntityChanges() {
        for (Entity e : entitiesForRendering()) {
            if (e instanceof Player) continue;
            double[] last = sent.get(e.getId());
            double[] now = {e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot()};
            boolean moved = last == null || !java.util.Arrays.equals(last, now);
            if (!moved && !e.getEntityData().isDirty()) continue;
            sent.put(e.getId(), now);
            byte[] data = entityData(e);
            int id = e.getId();
            float headRot = e instanceof net.minecraft.world.entity.LivingEntity l ? l.getYHeadRot() : 0;
            for (ServerPlayer p : players()) {
                if (p.connection != null) p.connection.send(mc -> mc.level.updateRemoteEntity(id, now, headRot, data));
            }
        }
    }

    private byte[] entityData(Entity e) {
        var buf = new net.minecraft.network.RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.buffer(), registryAccess());
        e.getEntityData().write(buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    public boolean areEntitiesLoaded(long chunkPos) {
        return hasChunk(ChunkPos.unpack(chunkPos).x(), ChunkPos.unpack(chunkPos).z());
    }

    @Override
    public Entity getEntity(int id) { return super.getEntity(id); }

    @Override
    public Entity getEntity(UUID id) { return super.getEntity(id); }

    /** The host keeps no spawn protection: anyone may build anywhere inside the border. */
    public boolean mayInteract(Player player, BlockPos pos) {
        return getWorldBorder().isWithinBounds(pos);
    }

    @Override
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (ServerPlayer p : players()) {
            // The hearing radius here is 16·sqrt(volume²+1) blocks, about 22.6 at volume 1;
            // Minecraft uses 16 blocks, or 16·volume above volume 1.
            if (p == except || p.connection == null || p.distanceToSqr(x, y, z) > 256 * volume * volume + 256) continue;
            p.connection.send(mc -> mc.level.playLocalSound(x, y, z, sound, source, volume, pitch, false));
        }
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        for (ServerPlayer p : players()) {
            if (p.connection == null || p.distanceToSqr(x, y, z) > 32 * 32) continue;
            p.connection.send(mc -> {
                // Each particle starts at the same point with velocity (dx, dy, dz) times speed;
                // Minecraft spreads a positive count randomly by those offsets.
                for (int i = 0; i < count; i++) mc.level.addParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed);
            });
        }
        // The particle count is returned; Minecraft returns how many players the particles were
        // sent to.
        return count;
    }

    /**
     * The status is ignored, and a chunk not held gives null; Minecraft loads or generates it.
     */
    public ChunkAccess getChunk(int x, int z, ChunkStatus status) { return getChunkSource().getChunkNow(x, z); }

    public ServerChunkCache getChunkSource() {
        if (chunkSource == null) chunkSource = new ServerChunkCache(this);
        return chunkSource;
    }

    public StructureManager structureManager() { return structureManager; }
}
