package dev.midator.burmaldaholic.games.slots.client;

import net.minecraft.client.Minecraft;

/** The clock slot rounds play on: the client level's game time in ms, so every cabinet and the screen agree. */
public final class SpinClock {

	/** Where the time comes from. */
	@FunctionalInterface
	public interface TimeSource {
		/** ms of level time, the partial tick included */
		double levelMs(float partialTick);
	}

	private static final TimeSource LEVEL = partial -> {
		var level = Minecraft.getInstance().level;
		return level == null ? 0 : (level.getGameTime() + partial) * 50.0;
	};

	private SpinClock() {}

	public static TimeSource timeSource() {
		return LEVEL;
	}
}
