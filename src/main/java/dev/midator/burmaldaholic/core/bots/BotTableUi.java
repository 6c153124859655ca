package dev.midator.burmaldaholic.core.bots;

import dev.midator.burmaldaholic.core.bots.logic.BotProfile;

import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

import org.jspecify.annotations.Nullable;

/**
 * Seam for site-specific bot table dressing. The default {@link #NONE} renders nothing.
 */
public interface BotTableUi {
    default void attach(BotTable table, TableBots bots) {}

    default void detach(BotTable table, TableBots bots) {}

    /** Site-specific header line for a table; null when none. */
    default @Nullable Component header(BotTable table, TableBots bots, ServerLevel level) { return null; }

    /** Site-specific quip override; returns true when this view handled it. */
    default boolean quip(BotTable table, TableBots bots, ServerLevel level, BotProfile bot, String event, @Nullable String human) { return false; }

    BotTableUi NONE = new BotTableUi() {};

    static BotTableUi get() { return Holder.ui; }

    /**
     * Rejecting null keeps get() non-null; pass NONE to reset.
     */
    static void set(BotTableUi ui) { Holder.ui = Objects.requireNonNull(ui); }

    /**
     * Interface fields are implicitly final, so the mutable current view lives in this nested
     * class.
     */
    final class Holder {
        private static BotTableUi ui = BotTableUi.NONE;

        private Holder() {}
    }
}
