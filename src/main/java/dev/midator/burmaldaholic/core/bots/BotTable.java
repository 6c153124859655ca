package dev.midator.burmaldaholic.core.bots;

import org.jspecify.annotations.Nullable;

/** A table that seats bots. */
public interface BotTable {
    /** The table's bots; null while it has none set up. */
    @Nullable TableBots tableBots();
}
