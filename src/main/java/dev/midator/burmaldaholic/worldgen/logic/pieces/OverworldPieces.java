package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.blueprint.Piece;

import java.util.ArrayList;
import java.util.List;

/** The standalone casinos' pieces: the six {@link OverworldCasino} parts in every {@link OverworldStyles} style. */
public final class OverworldPieces {

    private OverworldPieces() {}

    public static List<Piece> all() {
        List<Piece> out = new ArrayList<>();
        for (Style s : OverworldStyles.all()) out.addAll(OverworldCasino.pieces(s));
        return out;
    }
}
