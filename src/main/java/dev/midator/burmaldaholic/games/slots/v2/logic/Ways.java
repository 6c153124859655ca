package dev.midator.burmaldaholic.games.slots.v2.logic;

/**
 * 243-ways pays: a pay symbol wins when it (or a wild) shows on three or more reels in a row from
 * the left; it pays its rung for that many reels times the product of its cells on those reels.
 *
 * @param fifths the window's pay in fifths of the bet
 * @param mask   the winning cells, bit {@code reel * 3 + row}
 */
public record Ways(long fifths, int mask) {

	public static Ways count(MachineDef def, int[] grid) {
		long total = 0;
		int mask = 0;
		for (int s = 0; s < def.roles().length; s++) {
			if (def.roles()[s] != SymbolRole.PAY) continue;
			long ways = 1;
			int n = 0, m = 0;
			for (int r = 0; r < MachineDef.REELS; r++) {
				int hits = 0;
				for (int row = 0; row < MachineDef.ROWS; row++) {
					int c = r * MachineDef.ROWS + row;
					if (grid[c] == s || def.roles()[grid[c]] == SymbolRole.WILD) {
						hits++;
						m |= 1 << c;
					}
				}
				if (hits == 0) break;
				ways *= hits;
				n++;
			}
			int pay = n >= 3 ? def.paysFifths()[s][n - 3] : 0;
			if (pay > 0) {
				total += ways * pay;
				mask |= m;
			}
		}
		return new Ways(total, mask);
	}

	/** How many cells show symbol {@code sym}. */
	public static int countOf(int[] grid, int sym) {
		int n = 0;
		for (int g : grid) if (g == sym) n++;
		return n;
	}
}
