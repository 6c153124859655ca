// Stand-in for Fabric API's ParticleProviderRegistry: only what the mod calls.
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/** The particle factories by particle type. */
public interface ParticleProviderRegistry {
    static ParticleProviderRegistry getInstance() {
        return Factories.INSTANCE;
    }

    <T extends ParticleOptions> void register(ParticleType<T> type, PendingParticleFactory<T> factory);

    /** The factory registered for the type, or null (the host's particle engine asks). */
    PendingParticleFactory<?> factory(ParticleType<?> type);

    /** Makes a type's provider once its sprites are known. */
    @FunctionalInterface
    interface PendingParticleFactory<T extends ParticleOptions> {
        ParticleProvider<T> create(FabricSpriteProvider provider);
    }
}

final class Factories implements ParticleProviderRegistry {
    static final Factories INSTANCE = new Factories();

    private final Map<ParticleType<?>, PendingParticleFactory<?>> factories = new HashMap<>();

    @Override
    public <T extends ParticleOptions> void register(ParticleType<T> type, PendingParticleFactory<T> factory) {
        factories.put(type, factory);
    }

    @Override
    public PendingParticleFactory<?> factory(ParticleType<?> type) {
        return factories.get(type);
    }
}
