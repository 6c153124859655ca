/*
 * Registers three baccarat table types and holds the limits each table's game reads. All three
 * share one block entity class and one multi-block table block bound to the baccarat game.
 * register has to run before any of these entities is built, because the entity compares its own
 * type with these static fields to choose its mode and limits.
 */
package dev.midator.burmaldaholic.games.baccarat;

import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.table.MultiBlockTableBlock;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.games.baccarat.logic.BaccaratGame;

/** Baccarat: the house table, the high-roller table, each with its own limits, and the player-banked table. */
public final class BaccaratModule implements CasinoModule {
    public static final String ID = "baccarat";

    /** Least stake, most per box and least bank of each table. */
    public static final BaccaratGame.Limits LIMITS = new BaccaratGame.Limits(10, 1_000, 0);
    public static final BaccaratGame.Limits HIGH_ROLLER_LIMITS = new BaccaratGame.Limits(500, 50_000, 0);
    /**
     * The player-banked table sets no most per box but needs a bank of at least 100; both house
     * tables need no bank.
     */
    public static final BaccaratGame.Limits CHEMMY_LIMITS = new BaccaratGame.Limits(10, 0, 100);

    public static TableType<BaccaratTableBlockEntity> TABLE;
    public static TableType<BaccaratTableBlockEntity> HIGH_ROLLER_TABLE;
    public static TableType<BaccaratTableBlockEntity> CHEMMY_TABLE;

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void register(ModuleContext ctx) {
        TABLE = table(ctx, "baccarat_table");
        HIGH_ROLLER_TABLE = table(ctx, "baccarat_table_high_roller");
        CHEMMY_TABLE = table(ctx, "baccarat_table_player_banked");
    }

    /**
     * Only the registered name differs between the three tables, so nothing here separates them
     * beyond the field each result is stored in.
     */
    private static TableType<BaccaratTableBlockEntity> table(ModuleContext ctx, String name) {
        return TableType.register(ctx, name, BaccaratTableBlockEntity::new,
                (props, type) -> new MultiBlockTableBlock(props, type, TableGame.BACCARAT));
    }
}
