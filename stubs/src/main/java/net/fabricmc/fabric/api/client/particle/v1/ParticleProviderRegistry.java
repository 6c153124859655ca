package net.fabricmc.fabric.api.client.particle.v1;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public interface ParticleProviderRegistry {
    static ParticleProviderRegistry getInstance() { throw new UnsupportedOperationException("stand-in"); }
    <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProviderRegistry.PendingParticleFactory<T> factory);

    public interface PendingParticleFactory<T extends ParticleOptions> {
        ParticleProvider<T> create(FabricSpriteProvider provider);
    }
}
