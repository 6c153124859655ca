/*
 * Registers two blackjack table types with the module context, a standard table and a high-roller
 * one. Both are built as multi-block blackjack tables on the same block entity, which picks its
 * limits by checking which of the two registered types it holds.
 */
package dev.midator.burmaldaholic.games.blackjack;

import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.table.MultiBlockTableBlock;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.TableGame;

/** Blackjack: the table and the high-roller table, each with its own limits. */
public final class BlackjackModule implements CasinoModule {
    public static final String ID = "blackjack";

    /** The table's limits, and the high-roller table's. */
    public static final long MIN = 10, MAX = 1_000;
    public static final long HIGH_ROLLER_MIN = 500, HIGH_ROLLER_MAX = 50_000;

    /**
     * Null until register runs; the block entity compares its own type against HIGH_ROLLER_TABLE
     * by reference to choose between the two limit pairs.
     */
    public static TableType<BlackjackTableBlockEntity> TABLE;
    public static TableType<BlackjackTableBlockEntity> HIGH_ROLLER_TABLE;

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void register(ModuleContext ctx) {
        TABLE = TableType.register(ctx, "blackjack_table", BlackjackTableBlockEntity::new,
                (props, type) -> new MultiBlockTableBlock(props, type, TableGame.BLACKJACK));
        HIGH_ROLLER_TABLE = TableType.register(ctx, "blackjack_table_high_roller", BlackjackTableBlockEntity::new,
                (props, type) -> new MultiBlockTableBlock(props, type, TableGame.BLACKJACK));
    }
}
