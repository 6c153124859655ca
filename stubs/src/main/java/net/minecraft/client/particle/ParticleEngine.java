// Stand-in for Minecraft's ParticleEngine: what the host's client needs.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.particle.v1.FabricSpriteProvider;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;

/**
 * The client's live particles. A particle is made by the provider registered for its type (made
 * from the registered factory on first use); types without one make nothing.
 */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private Particle last;

    /** One sprite per type: the stand-in keeps no atlases. */
    private record Sprites(TextureAtlasSprite sprite) implements FabricSpriteProvider {
        @Override
        public TextureAtlasSprite first() {
            return sprite;
        }

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return sprite;
        }
    }

    /** Adds a particle of the options' type; only options that are their own type (simple particles) have one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void add(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        if (!(options instanceof ParticleType<?> type)) {
            return;
        }
        ParticleProvider provider = providers.computeIfAbsent(type, t -> {
            ParticleProviderRegistry.PendingParticleFactory<?> factory = ParticleProviderRegistry.getInstance().factory(t);
            return factory == null ? null : factory.create(new Sprites(new TextureAtlasSprite()));
        });
        Particle particle = provider == null ? null
                : provider.createParticle(options, Minecraft.getInstance().level, x, y, z, dx, dy, dz, random);
        if (particle != null) {
            particles.add(particle);
            last = particle;
        }
    }

    /** Ticks every particle and drops the removed ones. */
    public void tick() {
        particles.removeIf(p -> {
            p.tick();
            return !p.isAlive();
        });
    }

    /** The particle added last, or null. */
    public Particle last() {
        return last;
    }
}
