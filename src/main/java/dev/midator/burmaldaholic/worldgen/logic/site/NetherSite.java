package dev.midator.burmaldaholic.worldgen.logic.site;

import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;
import dev.midator.burmaldaholic.worldgen.logic.Vec;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/** Places a chamber beside the host above the lava level and plans the
 *  tunnels out of its front and back doors.
 *
 *  Placements are tried at several heights, on each side and at a few
 *  sideways offsets; each is scored by its offset, the tunnel lengths, the
 *  kind of back route and how solid the ground under it is, and the lowest
 *  score wins. This is pure geometry over the injected {@link Terrain} and
 *  {@link Host} samples. */
public final class NetherSite {

    /** Occupancy of the host structure at a block. */
    public interface Host {
        int OUTSIDE = 0, AIR = 1, SOLID = 2;

        int cell(int x, int y, int z);
    }

    /** Whether a terrain block is solid. */
    public interface Terrain {
        boolean solid(int x, int y, int z);
    }

    /** The door cells of the chamber in template coordinates; `back` is null
     *  when there is no back door. */
    public record Doors(Vec front, Vec back) {}

    /** The chosen placement and its routes in world coordinates. The back
     *  route is null when none was found.
     *
     *  {@code backIntoHost} is true when the back route opens into the host's
     *  air, false when it ends in open terrain outside the host. */
    public record Plan(Geometry.Placement placement, Tunnel front, Tunnel back,
                       boolean backIntoHost, int score) {}

    /** Heights above the base tried for the chamber, lowest first. */
    static final int[] DY = {0, 3, 6, 9, 12, 15, 18};

    /** Sideways offsets tried at each height and side. */
    static final int[] ALONG = {0, -8, 8};

    /** Farthest step the front tunnel search goes out. */
    public static final int MAX_FRONT = 24;

    /** Farthest step the back tunnel search goes out. */
    public static final int MAX_BACK = 24;

    /** Largest rise or drop a tunnel may ramp. */
    static final int MAX_RAMP = 10;

    /** Horizontal distance from the chamber a walk must reach. */
    public static final int GOAL = 8;

    /** Most steps the walking search takes. */
    static final int BFS_BUDGET = 3_000;

    static final int MAX_CHUNK_REACH = 7;

    /** Smallest solid fraction of the row under the chamber. */
    static final double MIN_FLOOR = 0.60;

    private NetherSite() {}

    /**
     * Tries 7 heights, 4 sides and 3 offsets, 84 placements in all. A plan replaces the best only
     * when its score is strictly lower, so among equal scores the first tried wins, and firstSide
     * decides which side comes first. firstSide must not be negative, or the index into
     * Facing.values() goes negative.
     */
    public static Optional<Plan> plan(Geometry.Box host, List<Geometry.Box> pieces, Vec size,
                                      Doors doors, Terrain t, Host h, int lavaLevel,
                                      int chunkX, int chunkZ, int firstSide) {
        Plan best = null;
        // The chamber never starts below the lava level or the host's bottom.
        int base = Math.max(lavaLevel, host.minY());
        for (int dyi = 0; dyi < DY.length; dyi++)
            for (int si = 0; si < 4; si++) {
                Facing side = Facing.values()[(firstSide + si) % 4];
                for (int along : ALONG) {
                    Geometry.Placement p = Geometry.beside(host, size, side, 0, base + DY[dyi], along);
                    // Higher and offset placements cost more.
                    int penalty = dyi * 3 + Math.abs(along) / GOAL * 4;
                    // The penalty alone already loses to the best plan found.
                    if (best != null && penalty >= best.score()) continue;
                    // Skipping on penalty is sound because every other score term is non-negative.
                    // For example, height step 2 at offset -8 costs 2*3 + 8/8*4 = 10.
                    Plan pl = evaluate(p, pieces, size, doors, t, h, lavaLevel, chunkX, chunkZ, penalty);
                    if (pl != null && (best == null || pl.score() < best.score())) best = pl;
                }
            }
        return Optional.ofNullable(best);
    }

    static Plan evaluate(Geometry.Placement p, List<Geometry.Box> pieces, Vec size, Doors doors,
                         Terrain t, Host h, int lavaLevel, int chunkX, int chunkZ, int penalty) {
        Geometry.Box env = p.box();
        if (env.minY() < lavaLevel || Geometry.chunkReach(env, chunkX, chunkZ) > MAX_CHUNK_REACH)
            return null;
        for (Geometry.Box b : pieces) if (b.intersects(env)) return null;
        // Every sample of the envelope below the lava level must be solid.
        for (int y = env.minY(); y <= Math.min(env.maxY() + 4, lavaLevel - 1); y++)
            for (int x = env.minX(); x <= env.maxX(); x += 4)
                for (int z = env.minZ(); z <= env.maxZ(); z += 4)
                     if (!t.solid(x, y, z)) return null;
        int untouched = 0, cols = 0;
        // Samples the row under the chamber on a 4-block grid. The +3 with clamping adds the far
        // edges: a 10-wide box is sampled at 0, 4, 8 and 9. cols is at least 1, so the division is
        // defined.
        for (int x = env.minX(); x <= env.maxX() + 3; x += 4)
            for (int z = env.minZ(); z <= env.maxZ() + 3; z += 4) {
                cols++;
                if (t.solid(Math.min(x, env.maxX()), env.minY() - 1, Math.min(z, env.maxZ()))) untouched++;
            }
        double floor = (double) untouched / cols;
        if (floor < MIN_FLOOR) return null;

        Tunnel front = frontRoute(p, size, doors.front(), t, lavaLevel, pieces, chunkX, chunkZ);
        if (front == null) return null;
        // Prefer a back route into the host; fall back to one through the
        // terrain outside it.
        Tunnel back = null;
        boolean intoHost = false;
        if (doors.back() != null) {
            // intoHost stays true only when the host route also passes the chunk-reach check.
            Tunnel b = backRoute(p, doors.back(), t, h, lavaLevel, true);
            intoHost = b != null;
            if (b == null) b = backRoute(p, doors.back(), t, h, lavaLevel, false);
            if (b != null && Geometry.chunkReach(b.box(), chunkX, chunkZ) <= MAX_CHUNK_REACH) back = b;
            else intoHost = false;
        }
        // No back route costs 60, a back route through the terrain 15 more
        // than its length, and a thin floor up to 20.
        int score = penalty + front.length() * 2
                  + (back == null ? 60 : (back.length() + (intoHost ? 0 : 15)))
                  + (int) Math.round((1.0 - floor) * 20);
        return new Plan(p, front, back, intoHost, score);
    }

    /** Steps out from the front door until the tunnel, ramped by up to
     *  {@link #MAX_RAMP}, can end in open air from which a walker gets
     *  {@link #GOAL} blocks away from the chamber. */
    static Tunnel frontRoute(Geometry.Placement p, Vec size, Vec door, Terrain t,
                             int lava, List<Geometry.Box> pieces, int chunkX, int chunkZ) {
        // The front tunnel runs toward template +z. It starts at the door's x and y on the row z =
        // size.z.
        Facing d = Facing.SOUTH.rotate(p.quarterTurns());
        Facing s = d.rotate(1);
        Vec c0 = Geometry.toWorld(p.origin(), new Vec(door.x(), door.y(), size.z()), p.quarterTurns());
        int f0 = c0.y();
        Geometry.Box env = p.box();
        for (int k = 0; k <= MAX_FRONT; k++) {
            int cx = c0.x() + d.dx() * k, cz = c0.z() + d.dz() * k;
            // Stop once any tunnel through this column would leave the chunk
            // reach or hit a piece.
            Geometry.Box column = new Geometry.Box(
                    cx - 2 * Math.abs(s.dx()), f0 - MAX_RAMP - 2, cz - 2 * Math.abs(s.dz()),
                    cx + 2 * Math.abs(s.dx()), f0 + MAX_RAMP + Tunnel.HEIGHT, cz + 2 * Math.abs(s.dz()));
            // Gives up on the whole route, not only this step. Every farther step would need this
            // column too.
            if (Geometry.chunkReach(column, chunkX, chunkZ) > MAX_CHUNK_REACH || hits(column, pieces)) return null;
            // The ramp can be at most k, since feet change by at most one per cell. The shallowest
            // ramp is tried first, rising before falling.
            int rmax = Math.min(k, MAX_RAMP);
            for (int r = 0; r <= rmax; r++)
                for (int sign = 1; sign >= -1; sign -= 2) {
                    if (r == 0 && sign < 0) continue;
                    int ft = f0 + sign * r;
                    if (ft < lava + 1 || !open(t, lava, cx, cz, s, ft)
                            || !openColumn(t, lava, cx + d.dx(), cz + d.dz(), ft)
                            || !walksAway(t, lava, cx, ft, cz, env, pieces)) continue;
                    // Feet ramp to the end height, then stay level. For example, k=5, r=3, falling
                    // from 40 gives 40, 39, 38, 37, 37, 37.
                    int[] feet = new int[k + 1];
                    for (int i = 0; i <= k; i++) feet[i] = f0 + sign * Math.min(i, r);
                    return new Tunnel(c0.x(), c0.z(), d, feet);
                }
        }
        return null;
    }

    /** Steps out from the back door until the tunnel can end in an open
     *  spot: host air when `intoHost`, otherwise open terrain outside the
     *  host. */
    static Tunnel backRoute(Geometry.Placement p, Vec back, Terrain t, Host h,
                            int lava, boolean intoHost) {
        // The back tunnel runs toward template -z. Its first `inside` cells, at least one, stay at
        // door height.
        Facing d = Facing.NORTH.rotate(p.quarterTurns());
        Facing s = d.rotate(1);
        Vec c0 = Geometry.toWorld(p.origin(), back, p.quarterTurns());
        int f0 = c0.y();
        int inside = Math.max(1, back.z() + 1);
        for (int k = inside; k <= MAX_BACK; k++) {
            int cx = c0.x() + d.dx() * k, cz = c0.z() + d.dz() * k;
            // The cells inside the chamber stay level; ramping starts after them.
            int rmax = Math.min(k - inside, MAX_RAMP);
            for (int r = 0; r <= rmax; r++)
                for (int sign = 1; sign >= -1; sign -= 2) {
                    if (r == 0 && sign < 0) continue;
                    int ft = f0 + sign * r;
                    if (ft < lava + 1) continue;
                    if (!(intoHost ? hostOpen(h, t, cx, cz, s, ft)
                                   : terrainOpen(h, t, lava, cx, cz, s, ft))) continue;
                    // The tunnel has k cells, so the open cell it was tested against lies just
                    // past its end. For example, inside=2, k=5, rising by 2 gives f0, f0, f0+1,
                    // f0+2, f0+2.
                    int[] feet = new int[k];
                    for (int i = 0; i < k; i++)
                        feet[i] = i < inside ? f0 : f0 + sign * Math.min(i - inside + 1, r);
                    return new Tunnel(c0.x(), c0.z(), d, feet);
                }
        }
        return null;
    }

    private static boolean hits(Geometry.Box box, List<Geometry.Box> pieces) {
        for (Geometry.Box b : pieces) if (b.intersects(box)) return true;
        return false;
    }

    /** The three columns across the tunnel, ±1 along s, are open. */
    static boolean open(Terrain t, int lava, int cx, int cz, Facing s, int feet) {
        for (int l = -1; l <= 1; l++)
            if (!openColumn(t, lava, cx + s.dx() * l, cz + s.dz() * l, feet)) return false;
        return true;
    }

    /** The three blocks from `feet` up are at or above the lava level and not solid. */
    static boolean openColumn(Terrain t, int lava, int x, int z, int feet) {
        for (int y = feet; y <= feet + 2; y++)
            if (y < lava || t.solid(x, y, z)) return false;
        return true;
    }

    /** The cells across the tunnel are host air, standing on host solid or
     *  on solid terrain outside the host. */
    static boolean hostOpen(Host h, Terrain t, int cx, int cz, Facing s, int feet) {
        for (int l = -1; l <= 1; l++)
            for (int y = feet; y <= feet + 2; y++)
                if (h.cell(cx + s.dx() * l, y, cz + s.dz() * l) != Host.AIR) return false;
        int below = h.cell(cx, feet - 1, cz);
        // Footing is checked only under the centre column.
        return below == Host.SOLID || (below == Host.OUTSIDE && t.solid(cx, feet - 1, cz));
    }

    /** The cells across the tunnel are outside the host and open, standing
     *  on solid terrain outside the host. */
    static boolean terrainOpen(Host h, Terrain t, int lava, int cx, int cz, Facing s, int feet) {
        for (int l = -1; l <= 1; l++)
            for (int y = feet; y <= feet + 2; y++) {
                int x = cx + s.dx() * l, z = cz + s.dz() * l;
                if (h.cell(x, y, z) != Host.OUTSIDE || y < lava || t.solid(x, y, z))
                    return false;
            }
        return h.cell(cx, feet - 1, cz) == Host.OUTSIDE && t.solid(cx, feet - 1, cz);
    }

    /** Whether a walker starting at (x, y, z) can reach solid footing at
     *  least {@link #GOAL} blocks outside `env` without entering `env` or any
     *  piece, stepping up one block or dropping up to three. */
    public static boolean walksAway(Terrain t, int lava, int x, int y, int z, Geometry.Box env,
                                    List<Geometry.Box> pieces) {
        // Breadth-first search over standing cells. The budget counts dequeued cells, so a goal
        // beyond BFS_BUDGET of them reads as unreachable. The start cell itself is never tested
        // against env or the pieces.
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        Set<Long> seen = new HashSet<>();
        queue.add(new int[]{x, y, z});
        seen.add(key(x, y, z));
        int budget = BFS_BUDGET;
        while (!queue.isEmpty() && budget-- > 0) {
            int[] c = queue.poll();
            if (outside(env, c[0], c[2]) >= GOAL && t.solid(c[0], c[1] - 1, c[2])) return true;
            for (Facing f : Facing.values()) {
                int nx = c[0] + f.dx(), nz = c[2] + f.dz(), ny;
                // `y` is reused as the current cell's feet. The start height is not needed after
                // seeding.
                if (t.solid(nx, y = c[1], nz)) {              // wall: step up
                    if (t.solid(nx, y + 1, nz) || t.solid(nx, y + 2, nz)
                            || t.solid(c[0], y + 2, c[2])) continue;    // no headroom
                    ny = y + 1;
                } else if (t.solid(nx, y + 1, nz)) {          // blocked at head height
                    continue;
                } else {                                      // open: drop to the ground
                    // Falls while there is no floor. A drop of zero to three blocks lands; more
                    // than that skips this neighbour.
                    int fy = y;
                    while (fy > y - 4 && !t.solid(nx, fy - 1, nz)) fy--;
                    if (fy <= y - 4) continue;
                    ny = fy;
                }
                // seen.add both tests and marks a cell, so each cell is queued once.
                if (ny < lava || inAny(env, pieces, nx, ny, nz) || !seen.add(key(nx, ny, nz))) continue;
                queue.add(new int[]{nx, ny, nz});
            }
        }
        return false;
    }

    /** Horizontal distance from the box, 0 inside it. */
    public static int outside(Geometry.Box b, int x, int z) {
        // The larger of the x and z distances. A point 3 past maxX and 5 before minZ gives 5.
        return Math.max(0, Math.max(Math.max(b.minX() - x, x - b.maxX()), Math.max(b.minZ() - z, z - b.maxZ())));
    }

    private static boolean inAny(Geometry.Box env, List<Geometry.Box> pieces, int x, int y, int z) {
        if (env.contains(x, y, z)) return true;
        for (Geometry.Box b : pieces) if (b.contains(x, y, z)) return true;
        return false;
    }

    private static long key(int x, int y, int z) {
        // Packs x and z into 26 bits each and y into 12. Keys stay distinct only while visited
        // cells span less than 2^26 in x and z and less than 4096 in y.
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }
}
