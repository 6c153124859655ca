package dev.midator.burmaldaholic.games.slots.v2.logic;

/**
 * A spin result: reel stops, the hazard it triggered, its points and its feature
 * code and argument.
 */
public final class Showdown {
	private Showdown() {}

	public enum Hazard { NONE, KABOOM, SWAP, TIME_WARP }

	public record Spin(int[] stops, Hazard hazard, long points, int featureCode, long featureArg) {}

	/** Points for a result: 2 × total_fifths. */
	public static long points(long totalFifths) {
		// 7 fifths give 14 points; a negative total gives negative points.
		return 2 * totalFifths;
	}
}
