/*
 * Holds the comps settings: whether the feature is on, rental length in minutes, and the daily
 * reward per tier with its eligibility limits. Each number carries a Range bound.
 */
package dev.midator.burmaldaholic.comps;

import dev.midator.burmaldaholic.core.config.Range;

public final class CompsConfig {
    public boolean enabled = true;

    public Daily daily = new Daily();
    @Range(min = 1, max = 120)
    public int rentalMinutes = 10;

    public static final class Daily {
        @Range(min = 0, max = 1_000_000)
        public long bronze = 25;
        @Range(min = 0, max = 1_000_000)
        public long silver = 50;
        @Range(min = 0, max = 1_000_000)
        public long gold = 120;
        @Range(min = 0, max = 1_000_000)
        public long platinum = 300;
        @Range(min = 0, max = 1_000_000)
        public long diamond = 750;
        @Range(min = 0, max = 1_000_000)
        public long netherite = 2000;
        @Range(min = 0, max = 1_000_000_000)
        public long minLifetimeWager = 1000L;
        @Range(min = 0, max = 1200)
        public int minActiveMinutes = 10;
        public boolean onePerIp = true;

        /**
         * Builds a new array in tier order bronze, silver, gold, platinum, diamond, netherite, so
         * index 0 is bronze and index 5 is netherite. Reordering these entries changes which
         * amount each index yields.
         */
        public long[] amounts() {
            return new long[] {bronze, silver, gold, platinum, diamond, netherite};
        }
    }
}
