/*
 * Registers poker's config section and its multi-block table under the id poker, filling the two
 * static handles that the table code reads.
 */
package dev.midator.burmaldaholic.games.poker;

import dev.midator.burmaldaholic.core.config.ConfigHandle;
import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.table.MultiBlockTableBlock;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.TableGame;

/** Poker: the cash-game table and its config section. */
public final class PokerModule implements CasinoModule {
    public static final String ID = "poker";

    /**
     * Both stay null until register runs.
     */
    public static TableType<PokerTableBlockEntity> TABLE;
    public static ConfigHandle<PokerConfig> CONFIG;

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void register(ModuleContext ctx) {
        // The config comes first because PokerTableBlockEntity's constructor reads CONFIG.get()
        // for the action clock.
        CONFIG = ctx.config(ID, PokerConfig.class, PokerConfig::new);
        // Each block of the table is a MultiBlockTableBlock tagged TableGame.POKER, and its entity
        // is made by the PokerTableBlockEntity constructor.
        TABLE = TableType.register(ctx, "poker_table", PokerTableBlockEntity::new,
                (props, type) -> new MultiBlockTableBlock(props, type, TableGame.POKER));
    }
}
