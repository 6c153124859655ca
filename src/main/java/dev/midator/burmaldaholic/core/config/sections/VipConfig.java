/*
 * Per-tier VIP settings in three nested sections, one public field per tier; CasinoConfig reads
 * them from its "vip" section and, since clamp recurses into fields of this package's classes,
 * holds each nested number within its Range.
 */
package dev.midator.burmaldaholic.core.config.sections;

import dev.midator.burmaldaholic.core.config.Range;

/** VIP tiers, bronze (0) to netherite (5): comp rates, cashback and bet ceilings. */
public final class VipConfig {
    /** Comp points earned per chip of theoretical loss, per tier. */
    public static final class CompRate {
        @Range(min = 0.0, max = 0.35) public double bronze = 0.10;
        @Range(min = 0.0, max = 0.35) public double silver = 0.12;
        @Range(min = 0.0, max = 0.35) public double gold = 0.15;
        @Range(min = 0.0, max = 0.35) public double platinum = 0.18;
        @Range(min = 0.0, max = 0.35) public double diamond = 0.20;
        @Range(min = 0.0, max = 0.35) public double netherite = 0.25;

        /**
         * Index equals tier number, bronze at 0 through netherite at 5, so element 2 is gold's
         * rate, 0.15 by default.
         */
        public double[] toArray() {
            return new double[] {bronze, silver, gold, platinum, diamond, netherite};
        }
    }

    /** Cashback rate from gold up; lower tiers get none. */
    public static final class Cashback {
        /**
         * Tiers 0 and 1 have no field here, and there is no toArray; gold is tier 2.
         */
        @Range(min = 0.0, max = 0.5) public double gold = 0.02;
        @Range(min = 0.0, max = 0.5) public double platinum = 0.04;
        @Range(min = 0.0, max = 0.5) public double diamond = 0.06;
        @Range(min = 0.0, max = 0.5) public double netherite = 0.10;
    }

    /** Largest single bet, per tier. */
    public static final class MaxBet {
        /**
         * A minimum of 1 keeps every ceiling positive: a file value of 0 is clamped up to 1 and
         * cast back to long.
         */
        @Range(min = 1, max = 1_000_000_000) public long bronze = 1_000;
        @Range(min = 1, max = 1_000_000_000) public long silver = 2_500;
        @Range(min = 1, max = 1_000_000_000) public long gold = 10_000;
        @Range(min = 1, max = 1_000_000_000) public long platinum = 25_000;
        @Range(min = 1, max = 1_000_000_000) public long diamond = 100_000;
        @Range(min = 1, max = 1_000_000_000) public long netherite = 1_000_000;

        public long[] toArray() {
            return new long[] {bronze, silver, gold, platinum, diamond, netherite};
        }
    }

    public CompRate compRate = new CompRate();
    public Cashback cashback = new Cashback();
    public MaxBet maxBet = new MaxBet();
}
