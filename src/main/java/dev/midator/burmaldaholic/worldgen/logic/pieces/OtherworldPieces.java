package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.blueprint.Piece;

import java.util.List;

/** The nether and end casinos' pieces: the piglin parlor and the high-roller lounge. */
public final class OtherworldPieces {

    private OtherworldPieces() {}

    public static List<Piece> all() {
        return List.of(PiglinParlor.build(), HighRollerLounge.build());
    }
}
