package dev.midator.burmaldaholic.games.poker.client;

import dev.midator.burmaldaholic.client.table.cards.CardSprites;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

public final class V2Cards {

    private V2Cards() {
    }


    /** Card sprite size index for the given tier; the hero's cards get a different size. */
    public static int size(Tier t, boolean hero) {
        return switch (t) {
            case T1 -> hero ? 1 : 2;
            case T2 -> hero ? 0 : 1;
            case T3 -> 0;
        };
    }

    /**
     * Returns {x, y} for the sprite's top-left corner, centred in the box.
     */
    public static int[] at(Box box, Tier t, boolean hero) {
        int s = size(t, hero);
        // Integer halving truncates. For example, a box 30 wide with a 21-wide sprite gives an
        // offset of 4.
        return new int[]{
                box.x() + (box.w() - CardSprites.w(s)) / 2,
                box.y() + (box.h() - CardSprites.h(s)) / 2
        };
    }
}
