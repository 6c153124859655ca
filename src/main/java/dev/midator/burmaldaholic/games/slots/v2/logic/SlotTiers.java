package dev.midator.burmaldaholic.games.slots.v2.logic;

import dev.midator.burmaldaholic.core.anim.WinTier;

/** How big a slot win is against its bet, and the words the screen and cabinet show for it. */
public final class SlotTiers {
	/** wins of at least these multiples of the bet are BIG, MEGA and EPIC */
	public static final int BIG = 10, MEGA = 25, EPIC = 50;

	public static final Words WORDS = new Words("gui.burmaldaholic.slots.tier.");

	private SlotTiers() {}

	public static WinTier tier(long win, long bet) {
		if (win <= 0) return WinTier.NONE;
		long b = Math.max(1, bet);
		if (win >= EPIC * b) return WinTier.EPIC;
		if (win >= MEGA * b) return WinTier.MEGA;
		if (win >= BIG * b) return WinTier.BIG;
		return WinTier.WIN;
	}

	/** Translation keys of the tier words. */
	public record Words(String prefix) {
		public String key(WinTier tier) {
			return prefix + tier.name().toLowerCase(java.util.Locale.ROOT);
		}

		/** "%s JACKPOT", the tier's name as argument */
		public String jackpot() {
			return prefix + "jackpot";
		}

		public String maxWin() {
			return prefix + "max_win";
		}
	}
}
