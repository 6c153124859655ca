/*
 * Streak settings as public fields with defaults: an enabled flag, a max of 10, per-step lucky and
 * pity amounts, a minimum house edge and decay ticks, each bounded by @Range.
 */
package dev.midator.burmaldaholic.core.config.sections;

import dev.midator.burmaldaholic.core.config.Range;

public final class StreakConfig {
    public boolean enabled = true;
    @Range(min = 1, max = 100) public int max = 10;
    @Range(min = 0.0, max = 0.1) public double luckyPerStep = 0.005;
    @Range(min = 0.0, max = 0.1) public double pityPerStep = 0.003;
    @Range(min = 0.005, max = 0.5) public double minHouseEdge = 0.01;
    @Range(min = 0, max = 240_000) public int decayTicks = 12_000;
}
