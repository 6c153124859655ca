package dev.midator.burmaldaholic.client.board;

import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.network.chat.Component;

/**
 * Board renderer for seat tables: shows the block's name and a plate per seat, anchored on the oval
 * ({@code ovalSeat}) or otherwise the crescent ({@code crescentSeat}) seat spots. Plate layout lives in
 * {@link SeatPlates}.
 */
public class SeatsBoardRenderer extends BoardRenderer<CasinoTableBlockEntity, BoardState> {

    private final BoardGeometry.Felt felt;

    public SeatsBoardRenderer(BlockEntityRendererProvider.Context ctx, BoardGeometry.Felt felt) {
        super(ctx);
        // The felt is fixed per renderer instance; it does not come from the block entity.
        this.felt = felt;
    }

    @Override
    public BoardState createRenderState() {
        return new BoardState();
    }

    @Override
    protected BoardGeometry.Felt felt(CasinoTableBlockEntity be) {
        return felt;
    }

    @Override
    protected void fill(CasinoTableBlockEntity be, BoardState s, float partialTick) {
        // Header line: the block's translated name.
        String key = be.getBlockState().getBlock().getDescriptionId();
        // The translated component is built through the supplier, and the key's hash stands for
        // the line's content.
        s.line(BoardState.TITLE, key.hashCode(), () -> Component.translatable(key), BoardState.GOLD);
        // One plate per seat, on the seat spots of this felt.
        BoardRenderer.SeatSpot spot = felt == BoardGeometry.Felt.OVAL
                ? BoardGeometry::ovalSeat : BoardGeometry::crescentSeat;
        seatPlates(s, be, spot, null);
    }
}
