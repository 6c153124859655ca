package dev.midator.burmaldaholic.games.slots.logic;

/**
 * An escalating jackpot pool.
 *
 * <p>All arithmetic is integer math in fixed-point micro-coins with a carried
 * remainder: a rate fraction is never rounded per spin, so no micro-coin is minted
 * or lost to rounding. Every method takes explicit inputs, so the pool can be
 * tested on its own.
 */
public record JackpotPool(long pool, long remMicros) {
	/** Micro-coins per coin: the fixed-point scale of the remainder. */
	public static final long MICROS = 1_000_000L;

	/**
	 * Canonicalize instead of throwing: a negative pool clamps to zero, and a
	 * remainder outside {@code [0, MICROS)} is zeroed rather than trusted.
	 */
	public JackpotPool {
		pool = Math.max(0L, pool);
		remMicros = (remMicros < 0L || remMicros >= MICROS) ? 0L : remMicros;
	}

	/** A fresh pool holding {@code seed} (negative seeds clamp to zero). */
	public static JackpotPool seeded(long seed) {
		return new JackpotPool(Math.max(0L, seed), 0L);
	}

	public record Contribution(JackpotPool state, long added) {}

	/**
	 * Contribute this spin's share, {@code spinBet × rate}, to the pool.
	 *
	 * <p>A 0 rate — or a 0 bet — is an exact identity: the remainder is untouched
	 * and nothing is added.
	 */
	public Contribution contribute(long spinBet, double rate) {
		if (rate <= 0.0D || spinBet <= 0L) return new Contribution(this, 0L);
		// The double enters rounded, exactly once, at this boundary.
		long rateMicros = Math.round(rate * MICROS);
		// Example: bet 250 at rate 0.015 gives 15000 micros per coin, so exact = rem + 3,750,000.
		// That adds 3 with 750,000 carried; the next such spin adds 4.
		long exact = remMicros + spinBet * rateMicros;
		long added = exact / MICROS;
		return new Contribution(new JackpotPool(pool + added, exact % MICROS), added);
	}

	/**
	 * The award for a win: {@code floor(pool × spinBet / machineMaxSpinBet)}. A bet
	 * at or above the machine's max, or a machine with no positive max, takes the
	 * whole pool. A tiny epsilon guards the floor against floating-point undershoot.
	 */
	public long awardFor(long spinBet, long machineMaxSpinBet) {
		if (machineMaxSpinBet <= 0L || spinBet >= machineMaxSpinBet) return pool;
		// Pool 1000, bet 3, max 10 gives 300. The epsilon keeps 299.9999… from flooring to 299.
		return (long) Math.floor((double) pool * spinBet / machineMaxSpinBet + 1e-9);
	}

	public record Payout(JackpotPool state, long award, long toppedUp) {}

	/**
	 * Pays the award out of the pool, then tops what is left back up to
	 * {@code seed}; {@code toppedUp} is how much that top-up added. The remainder
	 * carries over unchanged.
	 */
	public Payout pay(long spinBet, long machineMaxSpinBet, long seed) {
		// Clamped to [0, pool] so left is never negative.
		long award = Math.max(0L, Math.min(this.pool, awardFor(spinBet, machineMaxSpinBet)));
		long left = this.pool - award;
		// The pool never drops below the seed after a payout.
		long floorSeed = Math.max(0L, seed);
		long next = Math.max(left, floorSeed);
		// Pool 1000 paid fully with seed 500: left 0, next 500, toppedUp 500. It is zero whenever
		// left already meets the seed.
		return new Payout(new JackpotPool(next, this.remMicros), award, next - left);
	}
}
