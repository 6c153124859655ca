package dev.midator.burmaldaholic.core.config.sections;

import dev.midator.burmaldaholic.core.config.Range;

public final class WorldgenConfig {
    /** Seconds a player waits between two casino searches. */
    @Range(min = 0, max = 3600) public int locateCooldownSeconds = 30;
}
