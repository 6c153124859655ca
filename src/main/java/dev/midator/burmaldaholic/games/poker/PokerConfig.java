package dev.midator.burmaldaholic.games.poker;

import dev.midator.burmaldaholic.core.config.Range;
import dev.midator.burmaldaholic.games.poker.logic.PokerTable;

import java.util.List;

/** The poker module's config section ({@code modules.poker}): the stakes on offer and the clock. */
public final class PokerConfig {
    /** Seconds a player has for a move before the clock checks or folds. */
    @Range(min = 5, max = 120) public int actionSeconds = 20;
    /** A bot sits down with a player who is alone at a table. */
    public boolean bots = true;
    /** The stakes a table may be opened at: blinds, buy-in range and the VIP tier needed. */
    public List<PokerTable.Stakes> stakes = List.of(
            new PokerTable.Stakes("micro", 1, 2, 40, 200, 0),
            new PokerTable.Stakes("low", 5, 10, 200, 1000, 0),
            new PokerTable.Stakes("mid", 25, 50, 1000, 5000, 1),
            new PokerTable.Stakes("high", 100, 200, 4000, 20000, 3));
}
