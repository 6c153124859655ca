// Stand-in for Minecraft's ClientLevel: only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

/** The client's copy of a level: blocks and block entities as the server sends them. */
public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final TickRateManager tickRateManager = new TickRateManager();
    private SoundEvent lastSound;

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, true, registryAccess);
        this.minecraft = minecraft;
    }

    /** The server's game time, as the client is told it on joining. */
    public void setGameTime(long time) {
        gameTime = time;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    /** A block from the server, with its block entity's update tag when it sent one. */
    public void applyBlockUpdate(BlockPos pos, BlockState state, CompoundTag data) {
        setBlock(pos, state, Block.UPDATE_KNOWN_SHAPE);
        BlockEntity be = getBlockEntity(pos);
        if (be != null && data != null) be.loadWithComponents(TagValueInput.create(data));
    }

    /** An entity the server sent: made here by its type, placed, and given its synced data. */
    public void addRemoteEntity(net.minecraft.resources.Identifier type, int id, java.util.UUID uuid, double x, double y, double z,
            float yRot, float xRot, byte[] data) {
        var entityType = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getValue(type);
        Entity e = entityType == null ? null : entityType.create(this, net.minecraft.world.entity.EntitySpawnReason.LOAD);
        if (e == null) return;
        e.setId(id);
        e.setUUID(uuid);
        e.snapTo(x, y, z, yRot, xRot);
        readData(e, data);
        addEntity(e);
    }

    public void updateRemoteEntity(int id, double[] pos, float headRot, byte[] data) {
        Entity e = getEntity(id);
        if (e == null) return;
        e.snapTo(pos[0], pos[1], pos[2], (float) pos[3], (float) pos[4]);
        if (e instanceof net.minecraft.world.entity.LivingEntity l) {
            l.setYHeadRot(headRot);
            l.setYBodyRot((float) pos[3]);
        }
        readData(e, data);
    }

    public void removeRemoteEntity(int id) {
        Entity e = getEntity(id);
        if (e != null) removeEntity(e);
    }

    private void readData(Entity e, byte[] data) {
        e.getEntityData().read(new net.minecraft.network.RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.wrappedBuffer(data), registryAccess()));
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, net.minecraft.sounds.SoundSource source,
            float volume, float pitch, boolean distanceDelay) {
        lastSound = sound;
    }

    /** The last sound played here (the host plays none). */
    public SoundEvent lastSound() {
        return lastSound;
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        minecraft.particleEngine.add(particle, x, y, z, dx, dy, dz);
    }
}
