/*
 * Registers the module's config section and then three table types under the id "uth"; the house,
 * high-roller and player-banked tables share one block entity and one multi-block table block
 * tagged as the UTH game. The block entity's constructor reads CONFIG and compares its own type
 * against these three fields to pick its limits and banking.
 */
package dev.midator.burmaldaholic.games.uth;

import dev.midator.burmaldaholic.core.config.ConfigHandle;
import dev.midator.burmaldaholic.core.module.CasinoModule;
import dev.midator.burmaldaholic.core.module.ModuleContext;
import dev.midator.burmaldaholic.core.table.MultiBlockTableBlock;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.TableGame;

/** Ultimate Texas Hold'em: the house table, the high-roller table and the player-banked table. */
public final class UthModule implements CasinoModule {
    public static final String ID = "uth";

    public static TableType<UthTableBlockEntity> TABLE;
    public static TableType<UthTableBlockEntity> HIGH_ROLLER_TABLE;
    public static TableType<UthTableBlockEntity> PLAYER_BANKED_TABLE;
    public static ConfigHandle<UthConfig> CONFIG;

    @Override
    public String id() {
        return ID;
    }

    @Override
    public void register(ModuleContext ctx) {
        CONFIG = ctx.config(ID, UthConfig.class, UthConfig::new);
        TABLE = table(ctx, "uth_table");
        HIGH_ROLLER_TABLE = table(ctx, "uth_table_high_roller");
        PLAYER_BANKED_TABLE = table(ctx, "uth_table_player_banked");
    }

    /**
     * Each type differs only in its registry name, so the fields alone tell the tables apart.
     */
    private static TableType<UthTableBlockEntity> table(ModuleContext ctx, String name) {
        return TableType.register(ctx, name, UthTableBlockEntity::new,
                (props, type) -> new MultiBlockTableBlock(props, type, TableGame.UTH));
    }
}
