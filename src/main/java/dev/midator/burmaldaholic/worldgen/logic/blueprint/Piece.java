package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;
import dev.midator.burmaldaholic.worldgen.logic.Layout;
import dev.midator.burmaldaholic.worldgen.logic.Vec;

import java.util.List;

/** A placeable unit: the layout plus the gameplay data an interior needs, kept in one object. The player's
 *  standing cell of a {@link GameSpot} is derived from its side rather than stored separately. */
public record Piece(
        Layout layout,
        List<GameSpot> games,
        List<Geometry.Box> keepClear,
        List<Geometry.Box> interior,
        /** Circulation corridors. */
        List<Geometry.Box> aisles,
        /** Entry cells. */
        List<Vec> entries) {

    /**
     * Each list is copied into an unmodifiable list, so later changes to the caller's lists do not
     * reach the piece. A null list or a null element throws NullPointerException.
     */
    public Piece {
        games = List.copyOf(games);
        keepClear = List.copyOf(keepClear);
        interior = List.copyOf(interior);
        aisles = List.copyOf(aisles);
        entries = List.copyOf(entries);
    }

    /**
     * For pieces with no aisles or entries; both default to empty lists.
     */
    public Piece(Layout layout, List<GameSpot> games, List<Geometry.Box> keepClear, List<Geometry.Box> interior) {
        this(layout, games, keepClear, interior, List.of(), List.of());
    }

    /** A game at a cell. {@code playerSide} is where the player stands, relative to the game. */
    public record GameSpot(Game game, Vec pos, Facing playerSide) {
        /** The player's standing cell, derived from the spot's side. */
        public Vec playerCell() {
            // One step from pos toward playerSide on the same layer. pos (4, 0, 7) with a side of
            // dx 1, dz 0 gives (5, 0, 7).
            return new Vec(pos.x() + playerSide.dx(), pos.y(), pos.z() + playerSide.dz());
        }
    }

    public String id() {
        return layout.id();
    }
}
