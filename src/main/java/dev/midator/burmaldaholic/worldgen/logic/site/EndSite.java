package dev.midator.burmaldaholic.worldgen.logic.site;

import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;
import dev.midator.burmaldaholic.worldgen.logic.Vec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/** Finds a spot for the stem next to the city, on land with a fairly flat top.
 *
 *  Candidates lie on a grid around the union of the city boxes, keep
 *  {@link #CLEAR} blocks from every city box and stay within the chunk reach.
 *  The nearest ones are tried first; each is checked against {@link Surface}
 *  samples under the plate and around the stair foot. */
public final class EndSite {

    /** Minimum horizontal gap between the stem and every city box. */
    public static final int CLEAR = 24;

    /** Largest height difference allowed between the surface samples under
     *  the plate. */
    public static final int MAX_SPREAD = 4;

    /** Spacing of the candidate grid. */
    static final int GRID = 8;

    /** Step between surface samples under the plate. */
    static final int SAMPLE = 6;

    /** Most candidates that get a full evaluation. */
    static final int MAX_TRIES = 60;

    /** Farthest chunk distance a placement may reach. */
    static final int MAX_CHUNK_REACH = 7;

    /** Where the ground is, sampled by column.
     *  @param x world x
     *  @param z world z
     *  @return the top block's y, or {@link #VOID} where there is none */
    public interface Surface {
        int VOID = Integer.MIN_VALUE;

        int top(int x, int z);
    }

    /** The stem model in template coordinates: its size, how deep the plate
     *  reaches along z, the row the plate sits on, and the stair's foot. */
    public record Shape(Vec size, int plateDepth, int plateRow, Vec stairFoot) {}

    /** @param placement where the stem stands
     *  @param plateY the top of the ground under the plate
     *  @param door the side facing the city */
    public record Plan(Geometry.Placement placement, int plateY, Facing door) {}

    private EndSite() {}

    /**
     * Returns empty for an empty city. Candidates are sorted by their gap to the nearest city box,
     * then by grid position (cx, then the low 32 bits of cz). Equal gaps therefore always resolve
     * the same way.
     */
    public static Optional<Plan> plan(List<Geometry.Box> city, Shape shape, Surface s, int minLand,
                                      int chunkX, int chunkZ) {
        if (city.isEmpty()) return Optional.empty();
        // Grows one box to cover every city box, starting from the first.
        Geometry.Box u = city.getFirst();
        for (Geometry.Box b : city) u = new Geometry.Box(
                Math.min(u.minX(), b.minX()), Math.min(u.minY(), b.minY()), Math.min(u.minZ(), b.minZ()),
                Math.max(u.maxX(), b.maxX()), Math.max(u.maxY(), b.maxY()), Math.max(u.maxZ(), b.maxZ()));
        Vec size = shape.size();
        // How far around the city union candidate centres are searched.
        final int reach = CLEAR + Math.max(size.x(), size.z()) + GRID;
        int ux = u.centerX(), uz = u.centerZ();
        record Cand(Geometry.Placement p, Facing door, int dist, long order) {}
        List<Cand> cands = new ArrayList<>();
        // Grid points are floored to multiples of GRID, so negative coordinates snap down as well.
        // For example, -13 becomes -16.
        for (int cx = snap(u.minX() - reach); cx <= u.maxX() + reach; cx += GRID) {
            for (int cz = snap(u.minZ() - reach); cz <= u.maxZ() + reach; cz += GRID) {
                int dx = ux - cx, dz = uz - cz;
                // The door faces the city centre along the axis with the larger offset. Ties,
                // including a candidate right on the centre, go to EAST or WEST.
                Facing door = Math.abs(dx) >= Math.abs(dz)
                        ? (dx >= 0 ? Facing.EAST : Facing.WEST)
                        : (dz >= 0 ? Facing.SOUTH : Facing.NORTH);
                // Odd quarter turns swap the footprint's x and z.
                boolean swap = Geometry.turnsToFace(door) % 2 == 1;
                int fx = swap ? size.z() : size.x(), fz = swap ? size.x() : size.z();
                // Centres the turned footprint on the grid point.
                Geometry.Placement p = Geometry.atMin(
                        new Vec(cx - fx / 2, 0, cz - fz / 2), size, door);
                if (Geometry.chunkReach(p.box(), chunkX, chunkZ) > MAX_CHUNK_REACH) continue;
                // Gap to the closest city box. It must be at least CLEAR, and it is the sort key.
                int nearest = Integer.MAX_VALUE;
                for (Geometry.Box b : city) nearest = Math.min(nearest, Geometry.gapXZ(p.box(), b));
                if (nearest < CLEAR) continue;
                cands.add(new Cand(p, door, nearest, ((long) cx << 32) ^ (cz & 0xffffffffL)));
            }
        }
        cands.sort(Comparator.<Cand>comparingInt(Cand::dist).thenComparingLong(Cand::order));
        int tries = 0;
        for (Cand c : cands) {
            // Only the MAX_TRIES nearest candidates are ever fitted. Any others are dropped even
            // if they would fit.
            if (tries++ >= MAX_TRIES) break;
            Plan p = fit(c.p(), c.door(), shape, s, minLand);
            if (p != null) return Optional.of(p);
        }
        return Optional.empty();
    }

    private static int snap(int v) {
        return Math.floorDiv(v, GRID) * GRID;
    }

    /** Samples the ground under the plate and around the stair foot and
     *  lifts the placement so the plate row sits on the highest sample.
     *  @return the plan, or null when this spot cannot carry the stem */
    static Plan fit(Geometry.Placement p, Facing door, Shape shape, Surface s, int minLand) {
        Vec size = shape.size();
        int turns = p.quarterTurns();
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        // The bounds run one SAMPLE past the edge and the coordinates are clamped, so the far edge
        // is always sampled. For example, size.x 15 gives x = 0, 6, 12, then 18 clamped to 14. z
        // covers 0 to plateDepth inclusive in the same way.
        for (int x = 0; x <= size.x() - 1 + SAMPLE - 1; x += SAMPLE)
            for (int z = 0; z <= shape.plateDepth() + SAMPLE - 1; z += SAMPLE) {
                Vec w = Geometry.toWorld(p.origin(),
                        new Vec(Math.min(x, size.x() - 1), 0, Math.min(z, shape.plateDepth())), turns);
                int top = s.top(w.x(), w.z());
                if (top == Surface.VOID || top < minLand) return null;
                lo = Math.min(lo, top);
                hi = Math.max(hi, top);
                // Checked as samples arrive, so a steep spot is rejected without sampling the
                // rest.
                if (hi - lo > MAX_SPREAD) return null;
            }
        int plateY = hi;
        // Moves the origin so that template row plateRow lands on world y plateY.
        int y0 = plateY - shape.plateRow();
        // The ground around the stair foot must be present, no more than two
        // below the foot and no higher than the plate.
        Vec foot = shape.stairFoot();
        // Samples a 3x2 patch: the foot's x and one either side, at the foot's z and one beyond.
        // The lower bound is two below the foot's world y.
        for (int dz = 0; dz <= 1; dz++)
            for (int l = -1; l <= 1; l++) {
                Vec w = Geometry.toWorld(p.origin(), new Vec(foot.x() + l, 0, foot.z() + dz), turns);
                int top = s.top(w.x(), w.z());
                if (top == Surface.VOID || top < y0 + foot.y() - 2 || top > plateY) return null;
            }
        // Only y changes; the box is rebuilt for the new origin.
        Vec origin = new Vec(p.origin().x(), y0, p.origin().z());
        return new Plan(new Geometry.Placement(origin, turns,
                Geometry.templateBox(origin, size, turns)), plateY, door);
    }
}
