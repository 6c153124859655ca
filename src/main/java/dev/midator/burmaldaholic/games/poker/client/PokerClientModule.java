/*
 * Registers poker's client side once a context is handed in: the poker table gets its screen, and
 * its block entity gets a renderer that draws the seat board on an oval felt. The id is the poker
 * module's own, so the client and common halves report the same module id.
 */
package dev.midator.burmaldaholic.games.poker.client;

import dev.midator.burmaldaholic.client.board.SeatsBoardRenderer;
import dev.midator.burmaldaholic.client.module.CasinoClientModule;
import dev.midator.burmaldaholic.client.module.ClientModuleContext;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.games.poker.PokerModule;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Poker's client: the table screen and the seat board others see in the world. */
public final class PokerClientModule implements CasinoClientModule {
    @Override
    public String id() {
        return PokerModule.ID;
    }

    @Override
    public void registerClient(ClientModuleContext ctx) {
        ctx.tableScreen(PokerModule.TABLE, PokerScreen::new);
        @SuppressWarnings("unchecked")
        var type = (BlockEntityType<CasinoTableBlockEntity>) (BlockEntityType<?>) PokerModule.TABLE.blockEntityType();
        // The lambda is a factory: the registry passes a renderer context each time it builds a
        // renderer.
        BlockEntityRendererRegistry.register(type, c -> new SeatsBoardRenderer(c, BoardGeometry.Felt.OVAL));
    }
}
