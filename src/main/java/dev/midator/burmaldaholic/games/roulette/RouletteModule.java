package dev.midator.burmaldaholic.games.roulette;

import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.table.MultiBlockTableBlock;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.TableGame;

/** Roulette: the single-zero table and the high-roller table, each with its own limits. */
public final class RouletteModule implements CasinoModule {
    public static final String ID = "roulette";

    /** The smallest chip and the most one player may have on the layout; the high-roller table's,
     *  which also wants a minimum total on the layout before the wheel spins. */
    public static final long MIN = 1, MAX = 500;
    public static final long HIGH_ROLLER_MIN = 100, HIGH_ROLLER_MAX = 50_000, HIGH_ROLLER_MIN_TOTAL = 1_000;

    public static TableType<RouletteTableBlockEntity> TABLE;
    public static TableType<RouletteTableBlockEntity> HIGH_ROLLER_TABLE;

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void register(ModuleContext ctx) {
        TABLE = TableType.register(ctx, "roulette_table", RouletteTableBlockEntity::new,
                (props, type) -> new MultiBlockTableBlock(props, type, TableGame.ROULETTE));
        HIGH_ROLLER_TABLE = TableType.register(ctx, "roulette_table_high_roller", RouletteTableBlockEntity::new,
                (props, type) -> new MultiBlockTableBlock(props, type, TableGame.ROULETTE));
    }
}
