package dev.midator.burmaldaholic.games.slots;

import dev.midator.burmaldaholic.core.anim.WinTier;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;
import dev.midator.burmaldaholic.games.slots.v2.logic.Round;
import dev.midator.burmaldaholic.games.slots.v2.logic.SlotTiers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;

import org.jspecify.annotations.Nullable;

/**
 * The cabinets' particles: ember bursts over a big win on the nether cabinet, void motes when the
 * end cabinet's features run. The types are null until the module registered them.
 */
public final class SlotsFx {
	private static @Nullable SimpleParticleType ember;
	private static @Nullable SimpleParticleType motes;

	private SlotsFx() {}

	static void register(ModuleContext ctx) {
		ember = Registry.register(BuiltInRegistries.PARTICLE_TYPE, ctx.id("slots_ember"), new SimpleParticleType(false));
		motes = Registry.register(BuiltInRegistries.PARTICLE_TYPE, ctx.id("slots_void_mote"), new SimpleParticleType(false));
	}

	public static @Nullable SimpleParticleType emberBurst() {
		return ember;
	}

	public static @Nullable SimpleParticleType voidMotes() {
		return motes;
	}

	/** The round's particles above the cabinet at {@code pos}. */
	static void round(ServerLevel level, BlockPos pos, Round round) {
		double x = pos.getX() + 0.5, y = pos.getY() + 2.2, z = pos.getZ() + 0.5;
		if (ember != null && round.machine() == Machine.NETHER && SlotTiers.tier(round.win(), round.bet()).compareTo(WinTier.BIG) >= 0)
			level.sendParticles(ember, x, y, z, 24, 0.4, 0.2, 0.4, 0.5);
		if (motes != null && round.machine() == Machine.END && (round.wheel().length > 0 || round.freeSpins() > 0))
			level.sendParticles(motes, x, y, z, 16, 0.5, 0.3, 0.5, 0.2);
	}
}
