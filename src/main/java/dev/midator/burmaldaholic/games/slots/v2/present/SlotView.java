/*
 * Holds every value the dock's gates read, compared by content so two snapshots of the same state
 * are equal. The constructor copies lockArgs and turns null into an empty array. equals compares
 * every field, lockArgs by content and showdown through sameGate.
 */
package dev.midator.burmaldaholic.games.slots.v2.present;

import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.Arrays;
import java.util.Objects;

/** Snapshot of everything the dock depends on. */
public record SlotView(
		boolean playable,
		boolean locked,
		String[] lockArgs,
		boolean busy,
		boolean autoRunning,
		long bet,
		int betIndex,
		int betCount,
		long balance,
		long coin,
		boolean buyAllowed,
		long buyPrice,
		boolean autoplayAllowed,
		boolean turboAllowed,
		boolean turbo,
		Gate showdown
) {
	public SlotView {
		lockArgs = lockArgs == null ? new String[0] : lockArgs.clone();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SlotView v
				&& v.playable == playable
				&& v.locked == locked
				&& Arrays.equals(v.lockArgs, lockArgs)
				&& v.busy == busy
				&& v.autoRunning == autoRunning
				&& v.bet == bet
				&& v.betIndex == betIndex
				&& v.betCount == betCount
				&& v.balance == balance
				&& v.coin == coin
				&& v.buyAllowed == buyAllowed
				&& v.buyPrice == buyPrice
				&& v.autoplayAllowed == autoplayAllowed
				&& v.turboAllowed == turboAllowed
				&& v.turbo == turbo
				&& sameGate(v.showdown, showdown);
	}

	/**
	 * Two nulls are equal and null against a gate is not; a gate's id and reason are ignored.
	 */
	private static boolean sameGate(Gate a, Gate b) {
		if (a == null || b == null)
			return a == b;
		return a.labelKey().equals(b.labelKey())
				&& Arrays.equals(a.labelArgs(), b.labelArgs())
				&& a.enabled() == b.enabled();
	}

	@Override
	public int hashCode() {
		// Hashes a subset of the fields equals compares, so equal views hash alike; showdown
		// contributes only whether it is null.
		return Objects.hash(playable, busy, autoRunning, bet, betIndex, balance, turbo, showdown == null);
	}
}
