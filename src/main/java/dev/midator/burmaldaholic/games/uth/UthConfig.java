package dev.midator.burmaldaholic.games.uth;

import dev.midator.burmaldaholic.games.uth.logic.UthTable;

/** The UTH module's config section ({@code modules.uth}): each table's limits. */
public final class UthConfig {
    /** Minimum ante, the most one hand may risk, trips on and its minimum, the smallest bank. */
    public UthTable.Limits house = new UthTable.Limits(10, 6000, true, 5, 0);
    public UthTable.Limits highRoller = new UthTable.Limits(500, 300_000, true, 100, 0);
    public UthTable.Limits playerBanked = new UthTable.Limits(10, 6000, true, 5, 2000);
}
