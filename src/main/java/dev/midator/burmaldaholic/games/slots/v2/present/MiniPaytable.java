package dev.midator.burmaldaholic.games.slots.v2.present;

import dev.midator.burmaldaholic.games.slots.v2.logic.MachineDef;
import dev.midator.burmaldaholic.games.slots.v2.logic.SymbolRole;

import java.util.Arrays;

/**
 * A mini paytable: the top three pay symbols by their pay at rung index 2, in
 * pay-value order.
 *
 * <p>The result is computed once per def and cached by identity.
 */
public final class MiniPaytable {
	public static final int ROWS = 3;

	private static MachineDef cachedDef;
	private static int[] cached = new int[0];

	private MiniPaytable() {}

	public static synchronized int[] top(MachineDef def) {
		// Keyed by reference: an equal but distinct def recomputes. Callers share the cached
		// array.
		if (def == cachedDef) return cached;
		// Top-3 by insertion into a 3-slot board, highest pay first.
		int[] best = new int[ROWS];
		int n = 0;
		for (int i = 0; i < def.roles().length; i++) {
			if (def.roles()[i] != SymbolRole.PAY) continue;
			int pay = def.paysFifths()[i][2];
			int k = n;
			while (k > 0 && def.paysFifths()[best[k - 1]][2] < pay) k--;
			if (k < ROWS) {
				// Shifts lower entries down one, dropping the last when the board is already full.
				System.arraycopy(best, k, best, k + 1, Math.min(n, ROWS - 1) - k);
				best[k] = i;
				n = Math.min(ROWS, n + 1);
			}
		}
		cached = java.util.Arrays.copyOf(best, n);
		cachedDef = def;
		return cached;
	}

	/** The symbol's pay at rung index 2 for a bet, converted from fifths. */
	public static long pay(MachineDef def, int sym, long bet) {
		// 15 fifths at bet 10 gives 30; integer division floors any remainder.
		return def.paysFifths()[sym][2] * bet / 5;
	}
}
