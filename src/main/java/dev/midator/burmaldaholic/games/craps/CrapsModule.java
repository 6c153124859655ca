package dev.midator.burmaldaholic.games.craps;

import dev.midator.burmaldaholic.core.config.ConfigHandle;
import dev.midator.burmaldaholic.core.config.Range;
import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.table.MultiBlockTableBlock;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.TableGame;

/** Craps: the {@code craps_table} and its config section. */
public final class CrapsModule implements CasinoModule {
    public static final String ID = "craps";

    public static TableType<CrapsTableBlockEntity> TABLE;
    public static ConfigHandle<Settings> CONFIG;

    /** The {@code modules.craps} config section. */
    public static final class Settings {
        @Range(min = 1, max = 1_000_000) public long minBet = 10;
        /** Largest flat bet; 0 leaves only the VIP cap. */
        @Range(min = 0, max = 100_000_000) public long maxBet = 5_000;
        /** Odds allowed behind a bet, as a multiple of it. */
        @Range(min = 1, max = 100) public int oddsMultiple = 3;
        /** How long bets stay open after each roll before the shooter may throw. */
        @Range(min = 0, max = 60) public int betSeconds = 5;
        /** How long the shooter has after that before the table throws for them. */
        @Range(min = 3, max = 300) public int rollSeconds = 20;
    }

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void register(ModuleContext ctx) {
        CONFIG = ctx.config(ID, Settings.class, Settings::new);
        TABLE = TableType.register(ctx, "craps_table", CrapsTableBlockEntity::new,
                (props, type) -> new MultiBlockTableBlock(props, type, TableGame.CRAPS));
    }
}
