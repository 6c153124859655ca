package dev.midator.burmaldaholic.games.slots.cabinet;

/**
 * The marquee's lamp film: eight frames on a vertical strip, one strip per {@link Variant}. Each
 * {@link Pattern} picks a strip and how fast its frames run; with flashes off a blinking pattern
 * holds its first frame.
 */
public final class Marquee {
	/**
	 * Frames are numbered 0 to 7 within a strip.
	 */
	public static final int FRAMES = 8;

	/** What the cabinet is doing. */
	public enum Pattern {
		/** nobody playing: a slow chase on the level clock */
		IDLE(400, false),
		SPIN(90, false),
		WIN(200, true),
		BIG(110, true),
		FEATURE(150, false),
		JACKPOT(80, true);

		final int frameMs;
		final boolean blinks;

		Pattern(int frameMs, boolean blinks) {
			this.frameMs = frameMs;
			this.blinks = blinks;
		}
	}

	/** The lamp strips: the plain one, the feature one and the jackpot one. */
	public enum Variant {
		PLAIN(""), FEATURE("_feature"), JACKPOT("_jackpot");

		/** texture name suffix */
		public final String suffix;

		Variant(String suffix) {
			this.suffix = suffix;
		}
	}

	private Marquee() {}

	public static Variant variant(Pattern p) {
		return switch (p) {
			// BIG has no strip of its own and runs on the feature strip.
			case FEATURE, BIG -> Variant.FEATURE;
			case JACKPOT -> Variant.JACKPOT;
			default -> Variant.PLAIN;
		};
	}

	/** The frame to show at {@code clockMs}. */
	public static int frame(Pattern p, double clockMs, boolean flashes) {
		if (p.blinks && !flashes) return 0;
		// floorMod keeps the frame in 0..7 even for a negative clock. For example, SPIN at 1000 ms
		// gives floor(1000 / 90) = 11, and 11 mod 8 = 3.
		return Math.floorMod((long) Math.floor(clockMs / p.frameMs), FRAMES);
	}
}
