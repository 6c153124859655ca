/*
 * Builds one annex Piece per VillageStyle through VillageAnnex.build on first access, caches them
 * in an unmodifiable EnumMap, and hands them out by style or as a list.
 */
package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.VillageStyle;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Piece;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One annex per village style, built once.
 */
public final class AnnexPieces {

    private AnnexPieces() {}

    /** Built lazily, once per style. */
    private static Map<VillageStyle, Piece> pieces;

    /**
     * Synchronized so concurrent first callers build the map once; later calls still lock but only
     * read the cached field.
     */
    private static synchronized Map<VillageStyle, Piece> pieces() {
        if (pieces == null) {
            Map<VillageStyle, Piece> map = new EnumMap<>(VillageStyle.class);
            for (VillageStyle style : VillageStyle.values()) map.put(style, VillageAnnex.build(style));
            pieces = Collections.unmodifiableMap(map);
        }
        return pieces;
    }

    /** Every annex piece, one per style. */
    public static List<Piece> all() {
        // A fresh copy in VillageStyle declaration order, which callers may change without
        // touching the cache.
        return new ArrayList<>(pieces().values());
    }

    public static Piece forStyle(VillageStyle style) {
        return pieces().get(style);
    }
}
