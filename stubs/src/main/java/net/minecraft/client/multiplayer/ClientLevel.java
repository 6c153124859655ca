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

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    /** A block from the server, with its block entity's update tag when it sent one. */
    public void applyBlockUpdate(BlockPos pos, BlockState state, CompoundTag data) {
        setBlock(pos, state, Block.UPDATE_KNOWN_SHAPE);
        BlockEntity be = getBlockEntity(pos);
        if (be != null && data != null) be.loadWithComponents(TagValueInput.create(data));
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
