package dev.midator.burmaldaholic.games.slots.cabinet;

import java.util.Arrays;

/**
 * One sampled moment of a cabinet, reused frame after frame: the visible cells of each reel (row
 * position from the window's top, symbol, blur, scale, brightness, alpha, burst), the reels' lamps,
 * grown and chained wilds, the coin hoard, the chests, the wheel, the texts' fades and the marquee.
 * Cells are numbered {@code reel * 3 + row}.
 */
public final class CabinetFrame {
	/** visible cells a reel can have while it scrolls */
	public static final int SLOTS = 4;

	public final int[] count = new int[5];
	public final float[][] y = new float[5][SLOTS];
	public final int[][] sym = new int[5][SLOTS];
	public final boolean[][] blur = new boolean[5][SLOTS];
	public final float[][] scale = new float[5][SLOTS];
	public final float[][] bright = new float[5][SLOTS];
	public final float[][] alpha = new float[5][SLOTS];
	public final float[][] burn = new float[5][SLOTS];
	public final float[] squash = new float[5];
	public final float[] anticipate = new float[5];
	public final float[] chain = new float[5];
	public final float[] chainScale = new float[5];
	public final float[] eggGrow = new float[5];
	public final int[] eggRow = new int[5];
	public int winMask;
	public boolean winOn;

	public boolean hoard;
	public float hoardFade;
	public int coinMask;
	public final int[] coinValue = new int[15];
	public final float[] coinPop = new float[15];
	public final float[] coinLit = new float[15];
	public final float[] cellSpin = new float[15];
	public int pips;

	public boolean hunt;
	/** {@link Integer#MIN_VALUE} for a closed chest, else its prize (negative: a jackpot tier) */
	public final int[] chest = new int[15];

	public float wheelRise;
	public int ringCount;
	public final int[] ringSize = new int[3];
	public final float[] ringAngle = new float[3];
	public final float[] ringBright = new float[3];

	public float tierAlpha, tierRise;
	public float multAlpha, multRise;
	public int multValue;
	public Marquee.Pattern marquee = Marquee.Pattern.IDLE;

	/** the spin on show: 0 the paid one, then the free spins */
	public int spin;
	/** whether the round has played out */
	public boolean settled;

	void clear() {
		Arrays.fill(count, 0);
		for (int r = 0; r < 5; r++) {
			Arrays.fill(scale[r], 1f);
			Arrays.fill(bright[r], 1f);
			Arrays.fill(alpha[r], 1f);
			Arrays.fill(burn[r], 0f);
			Arrays.fill(blur[r], false);
		}
		Arrays.fill(squash, 1f);
		Arrays.fill(anticipate, 0f);
		Arrays.fill(chain, 0f);
		Arrays.fill(chainScale, 1f);
		Arrays.fill(eggGrow, 0f);
		Arrays.fill(eggRow, 0);
		winMask = 0;
		winOn = false;
		hoard = false;
		hoardFade = 0;
		coinMask = 0;
		Arrays.fill(coinValue, 0);
		Arrays.fill(coinPop, 0f);
		Arrays.fill(coinLit, 0f);
		Arrays.fill(cellSpin, -1f);
		pips = 0;
		hunt = false;
		Arrays.fill(chest, Integer.MIN_VALUE);
		wheelRise = 0;
		ringCount = 0;
		Arrays.fill(ringSize, 0);
		Arrays.fill(ringAngle, 0f);
		Arrays.fill(ringBright, 0f);
		tierAlpha = tierRise = multAlpha = multRise = 0;
		multValue = 0;
		marquee = Marquee.Pattern.IDLE;
		spin = 0;
		settled = false;
	}
}
