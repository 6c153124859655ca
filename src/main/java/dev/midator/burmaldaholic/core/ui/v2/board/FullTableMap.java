package dev.midator.burmaldaholic.core.ui.v2.board;

import dev.midator.burmaldaholic.core.table.parts.FeltFrame;

/**
 * Maps board design coordinates onto the real table's footprint blocks, so HUD
 * elements (plates, betting areas, community row) land on the real felt.
 *
 * <p>Derived from the table's {@link FeltFrame}. Wheel tables scale the design
 * to the wheel; other tables scale the design felt to fit the real felt,
 * centred on it.
 */
public record FullTableMap(float scale, float originX, float originY, float originZ) {

    /** Decals lift this far off the felt top. */
    public static final float DECAL_LIFT = 1f / 256f;

    /** Plate height above the rail top. */
    public static final float PLATE_ABOVE_RAIL = 0.03f;
    /** Height plates are anchored at. */
    public static final float PLATE_Y = 0.99875f;

    /** Share of the wheel's radius the design felt is scaled to fill. */
    public static final float WHEEL_FILL = 0.96f;

    /** Wheel tables: scale the design wheel radius to the real wheel. Others:
     *  fit the design felt into the real felt, centred on it. */
    public static FullTableMap of(FeltFrame f, BoardGeometry.Felt wanted,
                                  float wheelX, float wheelZ, float wheelR) {
        // footY(TOP) returns originY, so the design felt surface lands FELT_LIFT above the real
        // felt top.
        float y = (float) (f.top() + BoardGeometry.FELT_LIFT);
        if (f.hasWheel()) {
            // The design wheel radius is scaled to 96% of the real wheel's radius. For example, a
            // real diameter of 2.0 and wheelR = 0.4 give k = 1.0 * 0.96 / 0.4 = 2.4.
            float k = (float) (f.wheelDiameter() / 2.0 * WHEEL_FILL / wheelR);
            return new FullTableMap(k,
                (float) f.wheelCx() - k * wheelX, y, (float) f.wheelCz() - k * wheelZ);
        }
        float k = BoardGeometry.fullScale(wanted, f.w(), f.d());
        // The board centre (0.5, 0.5) lands on the felt centre.
        return new FullTableMap(k, (float) f.cx(), y, (float) f.cz());
    }

    /** Footprint X ← board unit x. */
    public float footX(float x) { return originX + scale * (x - 0.5f); }
    /** Footprint Y ← board y. */
    public float footY(float y) { return originY + scale * (y - BoardGeometry.TOP); }
    /** Footprint Z ← board unit z. */
    public float footZ(float z) { return originZ + scale * (z - 0.5f); }

    /** Board unit x ← footprint X. */
    public float designX(float fx) { return 0.5f + (fx - originX) / scale; }
    /** Board y ← footprint Y. */
    public float designY(float fy) { return BoardGeometry.TOP + (fy - originY) / scale; }
    /** Board unit z ← footprint Z. */
    public float designZ(float fz) { return 0.5f + (fz - originZ) / scale; }

    /** World Y for decals: the felt top plus {@link #DECAL_LIFT}. */
    public static float decalY(FeltFrame f) {
        return (float) f.top() + DECAL_LIFT;
    }

    /** Plate anchor in footprint blocks: the same straight-to-rim walk as
     *  {@code BoardGeometry#plateAnchor}, stepped along the outward direction,
     *  landing at {@link #PLATE_Y}. */
    public float[] plateAnchor(FeltFrame f,
                               BoardGeometry.Felt felt,
                               float sx, float sz) {
        double fx = footX(sx), fz = footZ(sz);
        // The CRESCENT walk starts 0.2 blocks in from the real felt's back edge, not from its
        // centre.
        double ox = f.cx(), oz = felt == BoardGeometry.Felt.CRESCENT
            ? f.cz() - f.d() / 2.0 + 0.2 : f.cz();
        if (f.hasWheel()) { ox = 0.5; } // wheel tables measure X from the block centre
        double dx = fx - ox, dz = fz - oz;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1e-4) { dx = 0; dz = 1; len = 1; }
        dx /= len;
        dz /= len;
        // Walk inward until on the felt, then outward until just past its edge.
        double x = fx, z = fz;
        // Each walk is at most 160 steps of 1/32, or 5 blocks. The inward pass brings seats placed
        // off the felt back onto it first, so the outward pass finds the near edge.
        for (int i = 0; i < 160 && !f.onFelt(x, z); i++) { x -= dx / 32.0; z -= dz / 32.0; }
        for (int i = 0; i < 160 && f.onFelt(x, z); i++) { x += dx / 32.0; z += dz / 32.0; }
        // Lands 0.0625 blocks past the edge.
        x += dx * 0.125 * 0.5;
        z += dz * 0.125 * 0.5;
        return new float[]{(float) x, PLATE_Y, (float) z};
    }
}
