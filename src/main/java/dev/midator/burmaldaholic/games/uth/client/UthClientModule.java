/*
 * Registers the UTH game's client side under UthModule's id: for each of the three table types it
 * binds UthScreen as the table screen and attaches a SeatsBoardRenderer that draws a crescent felt
 * on the table's block entity.
 */
package dev.midator.burmaldaholic.games.uth.client;

import dev.midator.burmaldaholic.client.board.SeatsBoardRenderer;
import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.games.uth.UthModule;
import dev.midator.burmaldaholic.games.uth.UthTableBlockEntity;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** UTH's client: the screen of the three tables and the seat board others see in the world. */
public final class UthClientModule implements CasinoClientModule {
    @Override
    public String id() {
        return UthModule.ID;
    }

    @Override
    public void registerClient(ClientModuleContext ctx) {
        // The same screen and renderer serve all three tables; UthScreen tells the tables apart by
        // the high_roller and player_banked flags in the synced state.
        for (TableType<UthTableBlockEntity> t : List.of(UthModule.TABLE, UthModule.HIGH_ROLLER_TABLE, UthModule.PLAYER_BANKED_TABLE)) {
            ctx.tableScreen(t, UthScreen::new);
            // Java won't cast directly between two parameterizations of BlockEntityType, so the
            // cast goes through the wildcard type; it is unchecked and nothing tests it at
            // runtime.
            @SuppressWarnings("unchecked")
            var type = (BlockEntityType<CasinoTableBlockEntity>) (BlockEntityType<?>) t.blockEntityType();
            BlockEntityRendererRegistry.register(type, c -> new SeatsBoardRenderer(c, BoardGeometry.Felt.CRESCENT));
        }
    }
}
