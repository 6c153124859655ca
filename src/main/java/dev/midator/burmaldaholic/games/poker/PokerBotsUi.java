/*
 * Holds one process-wide poker bot UI hook, starting as NONE. Its default methods attach a table's
 * bots through BotTableUi, ignore played hands, and detach the table's bots when the session ends.
 */
package dev.midator.burmaldaholic.games.poker;

import dev.midator.burmaldaholic.core.bots.BotTable;
import dev.midator.burmaldaholic.core.bots.BotTableUi;
import dev.midator.burmaldaholic.core.bots.TableBots;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

/** Bot-UI hooks for poker tables. */
public interface PokerBotsUi {
    PokerBotsUi NONE = new PokerBotsUi() {
    };

    default void attach(BotTable t, TableBots bots) {
        BotTableUi.get().attach(t, bots);
    }

    default void handPlayed(BotTable t, TableBots bots, List<UUID> humans) {
    }

    default void sessionEnded(BotTable t) {
        // A table without bots skips detaching.
        TableBots b = t.tableBots();
        if (b != null) BotTableUi.get().detach(t, b);
    }

    final class Holder {
        private static PokerBotsUi ui = NONE;

        private Holder() {
        }
    }

    static void set(PokerBotsUi u) {
        // Passing null restores NONE, so get never returns null.
        Holder.ui = Objects.requireNonNullElse(u, NONE);
    }

    static PokerBotsUi get() {
        return Holder.ui;
    }
}
