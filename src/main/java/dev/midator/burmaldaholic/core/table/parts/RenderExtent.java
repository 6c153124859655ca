/*
 * Fixed heights for slot rendering.
 */
package dev.midator.burmaldaholic.core.table.parts;

public final class RenderExtent {

    public static final double SLOT_TOP = 4.0;

    public static final double CONTENT_ABOVE = 1.0;

    public static double slotTierTextTop() {
        return 3.816;
    }

    /**
     * Marquee top plus a 0.06 gap plus the 0.42 radius twice: 2.0625 + 0.06 + 0.84 = 2.9625.
     */
    public static double slotBonusWheelTop() {
        double marqueeTop = 2.0625;
        double radius = 0.42;
        return marqueeTop + 0.06 + radius + radius;
    }

    private RenderExtent() {
    }
}
