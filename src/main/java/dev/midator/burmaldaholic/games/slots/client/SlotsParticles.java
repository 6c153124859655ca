/*
 * Registers client particle providers for two slot effect types from SlotsFx and defines the Ember
 * and Mote particles they build. Each provider first asks CasinoParticle.acquire for a token and
 * builds nothing when it gets a negative one. Otherwise the particle keeps the token and passes it
 * to CasinoParticle.release in remove, before the base removal runs. On each tick, both particles
 * take their sprite, colour and alpha from age divided by lifetime.
 */
package dev.midator.burmaldaholic.games.slots.client;

import dev.midator.burmaldaholic.client.fx.CasinoParticle;
import dev.midator.burmaldaholic.games.slots.SlotsFx;

import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

/**
 * Slots particle effects: warm ember bursts and lazy void motes. Every particle
 * holds a token from {@link CasinoParticle} for its lifetime and hands it back on
 * removal.
 */
public final class SlotsParticles {
	/** Full-bright light coords — particles paint their own light. */
	private static final int FULL_BRIGHT = 0xF000F0;

	private SlotsParticles() {}

	public static void register() {
		// Particle types that failed to register come back null and are skipped.
		SimpleParticleType ember = SlotsFx.emberBurst();
		SimpleParticleType motes = SlotsFx.voidMotes();
		if (ember != null) {
			ParticleProviderRegistry.getInstance().register(ember, EmberProvider::new);
		}
		if (motes != null) {
			ParticleProviderRegistry.getInstance().register(motes, MoteProvider::new);
		}
	}

	/** Fast-rising spark: climbs steadily, shifts toward orange and fades out. */
	static final class Ember extends SingleQuadParticle {
		private final SpriteSet sprites;
		private int token;

		Ember(ClientLevel level, double x, double y, double z, double dx, double dz,
				SpriteSet sprites, RandomSource random, int token) {
			super(level, x, y, z, sprites.first());
			this.sprites = sprites;
			this.token = token;
			// nextInt(6) yields 0 to 5, so an ember lives 12 to 17 ticks.
			this.lifetime = 12 + random.nextInt(6);
			this.hasPhysics = false;
			this.gravity = 0.0F;
			this.friction = 0.92F;
			// Planar spread follows the provider's own velocity seeds.
			this.xd = dx * 0.40D;
			this.zd = dz * 0.40D;
			this.yd = 0.075D + random.nextFloat() * 0.020D;
			this.quadSize = 0.045F + random.nextFloat() * 0.030F;
			this.setSpriteFromAge(sprites);
		}

		@Override
		public void tick() {
			super.tick();
			// The base tick can mark the particle removed once its age runs out; returning here
			// skips restyling a particle that is already gone.
			if (this.removed) return;
			this.setSpriteFromAge(this.sprites);
			// At age 6 of a 12-tick life, t is 0.5: the colour becomes (1, 0.825, 0.75), and alpha
			// is 0.75 scaled by a random flicker factor between 0.75 and 1.
			float t = (float) this.age / (float) this.lifetime;
			this.setColor(1F, 1F - 0.35F * t, 1F - 0.50F * t);
			this.setAlpha((1F - t * t) * (0.75F + 0.25F * this.random.nextFloat()));
		}

		@Override
		public void remove() {
			// The token is released before the base removal and then set to -1, so the particle no
			// longer holds a live token.
			dev.midator.burmaldaholic.client.fx.CasinoParticle.release(this.token);
			this.token = -1;
			super.remove();
		}

		@Override
		protected Layer getLayer() {
			return Layer.TRANSLUCENT;
		}

		@Override
		protected int getLightCoords(float partialTick) {
			return FULL_BRIGHT;
		}
	}

	/** Void motes: slow, gently drifting glints that fade in and out. */
	static final class Mote extends SingleQuadParticle {
		private final SpriteSet sprites;
		private int token;

		Mote(ClientLevel level, double x, double y, double z, double dx, double dz,
				SpriteSet sprites, RandomSource random, int token) {
			super(level, x, y, z, sprites.first());
			this.sprites = sprites;
			this.token = token;
			// nextInt(12) yields 0 to 11, so a mote lives 34 to 45 ticks.
			this.lifetime = 34 + random.nextInt(12);
			this.hasPhysics = false;
			this.gravity = 0.0F;
			this.friction = 0.98F;
			// Gentle continuity with the provider's own drift, not physics.
			this.xd = dx * 0.20D;
			this.zd = dz * 0.20D;
			this.yd = 0.020D;
			this.quadSize = 0.050F + random.nextFloat() * 0.030F;
			// Motes start invisible, and the tick envelope fades them in.
			this.setAlpha(0F);
			this.setSpriteFromAge(sprites);
		}

		@Override
		public void tick() {
			super.tick();
			if (this.removed) return;
			this.setSpriteFromAge(this.sprites);
			float t = (float) this.age / (float) this.lifetime;
			// The envelope ramps up over the first fifth of life, then falls linearly to zero. At
			// t = 0.1 it is 0.5 × 0.9 = 0.45, and at t = 0.2 it is 1 × 0.8 = 0.8.
			float envelope = Math.min(1F, t * 5F) * (1F - t);
			this.setAlpha(envelope);
			// Lazy lateral wander — deterministic per mote, no random source.
			this.xd += Math.sin((this.age + this.x * 7.0D) * 0.30D) * 0.0015D;
		}

		@Override
		public void remove() {
			dev.midator.burmaldaholic.client.fx.CasinoParticle.release(this.token);
			this.token = -1;
			super.remove();
		}

		@Override
		protected Layer getLayer() {
			return Layer.TRANSLUCENT;
		}

		@Override
		protected int getLightCoords(float partialTick) {
			return FULL_BRIGHT;
		}
	}

	record EmberProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType options, ClientLevel level, double x, double y,
				double z, double dx, double dy, double dz, RandomSource random) {
			// When the token is negative, null is returned, so no particle spawns and no token is
			// kept.
			int token = dev.midator.burmaldaholic.client.fx.CasinoParticle.acquire(level);
			return token < 0 ? null : new Ember(level, x, y, z, dx, dz, this.sprites, random, token);
		}
	}

	record MoteProvider(SpriteSet sprites) implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle createParticle(SimpleParticleType options, ClientLevel level, double x, double y,
				double z, double dx, double dy, double dz, RandomSource random) {
			// This works the same as the ember provider: a negative token yields no mote.
			int token = dev.midator.burmaldaholic.client.fx.CasinoParticle.acquire(level);
			return token < 0 ? null : new Mote(level, x, y, z, dx, dz, this.sprites, random, token);
		}
	}
}
