package dev.midator.burmaldaholic.client.table;

import dev.midator.burmaldaholic.client.board.BoardCard;
import dev.midator.burmaldaholic.client.board.BoardRenderer;
import dev.midator.burmaldaholic.client.board.BoardState;
import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import org.jspecify.annotations.Nullable;

/**
 * The board renderer of the card tables: the crescent felt, and cards dealt from the shoe —
 * each glides from the shoe to its place in an arc, then turns face up.
 */
public abstract class CardTableRenderer<T extends CasinoTableBlockEntity, S extends CardTableRenderer.State>
        extends BoardRenderer<T, S> {

    /** A card table's frame state. */
    public static class State extends BoardState {
    }

    /** Height of a card's arc at the middle of its glide. */
    static final float ARC = 0.08f;

    protected CardTableRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    protected BoardGeometry.Felt felt(T be) {
        return BoardGeometry.Felt.CRESCENT;
    }

    /**
     * A card dealt from the shoe at {@code (fromX, fromZ)} to {@code (x, z)} turned {@code yaw}:
     * {@code dealU} is the glide's progress, {@code flipU} the turn's. Null while it is still in
     * the shoe ({@code dealU <= 0}). A card whose face is unknown ({@code face < 0}) stays face down.
     */
    protected @Nullable BoardCard dealt(S s, float fromX, float fromZ, float x, float z, float yaw,
                                        float w, float h, int face, double dealU, double flipU) {
        if (dealU <= 0) return null;
        float e = (float) Ease.OUT_CUBIC.apply(dealU);
        BoardCard c = s.card(fromX + (x - fromX) * e, fromZ + (z - fromZ) * e,
                90f + (yaw - 90f) * e, w, h, flipU > 0 ? face : -1);
        c.lift = ARC * (float) Math.sin(Math.PI * Math.min(1.0, dealU));
        c.flip = flipU > 0 && flipU < 1 ? (float) flipU : 0f;
        return c;
    }
}
