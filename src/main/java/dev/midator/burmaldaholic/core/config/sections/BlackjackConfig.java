package dev.midator.burmaldaholic.core.config.sections;

import dev.midator.burmaldaholic.core.config.Range;

public final class BlackjackConfig {
    /** What a natural pays per chip staked (1.5 is 3:2). */
    @Range(min = 1.0, max = 2.0) public double blackjackPayout = 1.5;
    public boolean insurance = true;
    public boolean dealerHitsSoft17 = false;
    /** Whether a player may give up the first two cards for half the stake back. */
    public boolean surrender = true;
}
