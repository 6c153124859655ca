/*
 * Lists the table games with their felt shape and the dealer's sideways step r. Every game is 3
 * wide and 2 deep, so the dealer stands at forward step -2, at r 0 except ROULETTE at r -1.
 */
package dev.midator.burmaldaholic.core.table.parts;

import org.jspecify.annotations.Nullable;

public enum TableGame {

    BLACKJACK(FeltShape.CRESCENT, 0),
    BACCARAT(FeltShape.CRESCENT, 0),
    UTH(FeltShape.CRESCENT, 0),

    POKER(FeltShape.OVAL, 0),

    ROULETTE(FeltShape.ROULETTE, -1),

    CRAPS(FeltShape.RECT, 0);

    public enum FeltShape {
        CRESCENT, OVAL, RECT, ROULETTE
    }

    private final FeltShape shape;
    private final int dealerR;

    TableGame(FeltShape shape, int dealerR) {
        this.shape = shape;
        this.dealerR = dealerR;
    }

    public FeltShape shape() {
        return shape;
    }

    public int width() {
        return 3;
    }

    public int depth() {
        return 2;
    }

    public int dealerR() {
        return dealerR;
    }

    public int dealerF() {
        return -depth();
    }

    /**
     * Prefixes are checked in order and the first match wins; an unknown name gives null.
     */
    public static @Nullable TableGame ofBlockName(String path) {
        if (path.startsWith("blackjack_table")) return BLACKJACK;
        if (path.startsWith("baccarat_table")) return BACCARAT;
        if (path.startsWith("uth_table")) return UTH;
        if (path.startsWith("poker_table")) return POKER;
        if (path.startsWith("roulette_table")) return ROULETTE;
        if (path.startsWith("craps_table")) return CRAPS;
        return null;
    }
}
