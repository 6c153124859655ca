package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Layouts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A library of <em>construction details</em>: columns, arches, cornices, entablatures,
 * balustrades, flights of stairs, discs and rings, drums and domes, lanterns, floor patterns,
 * coffered ceilings and neon signs.
 *
 * <p>{@link Shapes} gives the structural grammar; this class is the finishing grammar.
 *
 * <p>Conventions shared by the methods here:
 * <ul>
 *   <li>coordinates are absolute grid cells;</li>
 *   <li>{@code y} rises up, a run of cells is filled {@code y0..y1} <em>inclusive</em>;</li>
 *   <li>an element set against a {@link Facing} sits proud of the wall by one block on that
 *       side.</li>
 * </ul>
 *
 * <p>Everything is {@code static}; there is no state.
 */
public final class Ornament {

    private Ornament() {
    }

    /** The air block, as the blueprint writes it. */
    public static final BlockSpec AIR = Blueprint.AIR;

    /**
     * The palette's block for {@code role} as a <b>vertical element</b>: stood on
     * {@code axis=y} if the block has an axis, otherwise unchanged.
     */
    public static BlockSpec upright(Blueprint b, Role role) {
        BlockSpec s = b.palette().block(role);
        // The upright spec carries only the name and axis=y. Any other properties of the palette
        // block are dropped.
        return Shapes.hasAxis(s.name()) ? BlockSpec.of(s.name(), "axis", "y") : s;
    }

    private static boolean free(Blueprint b, int x, int y, int z) {
        // Cells outside the blueprint count as occupied, so flares never spill past its bounds.
        if (!b.inside(x, y, z)) {
            return false;
        }
        BlockSpec c = b.at(x, y, z);
        // A null cell and an air cell both count as free.
        return c == null || c.is("minecraft:air");
    }

    // ---------------------------------------------------------------- noise

    /**
     * A tiny, deterministic {@code [0,1)} hash of a cell and a seed.
     *
     * <p>Deterministic means the same output every time for the same cell and seed.
     */
    public static double hash(int x, int y, int z, long seed) {
        // Each coordinate and the seed get their own multiplier before summing, so swapped
        // coordinates or a changed seed start from different values. Overflow wraps, as Java long
        // arithmetic always does.
        long h = seed * 0x9E3779B97F4A7C15L + x * 7146057691288625177L + y * 2232777461L + z * -4417276706812531889L;
        // Two xor-shift-multiply rounds spread each input bit over the whole word, so adjacent
        // cells do not give correlated outputs.
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        // The top 53 bits exactly fill a double's mantissa. Scaling by 2^-53 gives a value in
        // [0,1) that never reaches 1.
        return (h >>> 11) * 0x1.0p-53;
    }

    // ---------------------------------------------------------------- columns

    /** Which ends of a column get a flared profile. */
    public enum Flare {
        /** No flare; only the shaft with its capital blocks. */
        NONE,
        /** A plinth of stairs proud of the shaft at the bottom. */
        BASE,
        /** A cornice of upside-down stairs proud of the shaft at the top. */
        CAPITAL,
        /** Both. */
        BOTH;

        boolean base() {
            return this == BASE || this == BOTH;
        }

        boolean capital() {
            return this == CAPITAL || this == BOTH;
        }
    }

    /**
     * A <b>free-standing column</b> from {@code y0} to {@code y1} inclusive: a capital block at
     * each end, a shaft of the palette's {@link Role#COLUMN} material between, and an optional
     * base and capital flared {@code +1} on each face where the neighbouring cell is free.
     *
     * @return the blueprint, for chaining
     */
    public static Blueprint column(Blueprint b, int x, int z, int y0, int y1, Flare flare) {
        // The ends go in first and the shaft fills strictly between them. With y1 == y0 the column
        // is a single capital block.
        b.set(x, y0, z, Role.CAPITAL);
        for (int y = y0 + 1; y < y1; y++) {
            b.set(x, y, z, upright(b, Role.COLUMN));
        }
        b.set(x, y1, z, Role.CAPITAL);
        // Each face is tested against the cell's current content, so a column against a wall
        // flares only on its open sides. Building neighbours first changes the result.
        for (Facing f : Facing.values()) {
            int nx = x + f.dx();
            int nz = z + f.dz();
            if (flare.base() && free(b, nx, y0, nz)) {
                // The stair faces back toward the shaft; the base uses upright stairs and the
                // capital upside-down ones.
                b.set(nx, y0, nz, b.palette().get(Role.PLINTH).stairs(f.opposite(), false));
            }
            if (flare.capital() && free(b, nx, y1, nz)) {
                b.set(nx, y1, nz, b.palette().get(Role.CORNICE).stairs(f.opposite(), true));
            }
        }
        return b;
    }

    /** A column without flares, for a pilaster line. */
    public static Blueprint pilaster(Blueprint b, int x, int z, int y0, int y1) {
        return column(b, x, z, y0, y1, Flare.NONE);
    }

    // ---------------------------------------------------------------- arches

    /**
     * The <b>profile</b> of an arch spanning {@code w} cells, as the height of each column in
     * half-blocks above the springing line, rising {@code rise} blocks at the centre
     * ({@code w / 2} if {@code rise} is not positive).
     */
    public static int[] archProfile(int w, double rise) {
        double r = rise > 0 ? rise : w / 2.0;
        int[] k = new int[w];
        for (int i = 0; i < w; i++) {
            k[i] = archHalfBlocks(i, w, r);
        }
        return k;
    }

    /** Height, in half-blocks, of the arch at column {@code i} of {@code w}, rise {@code r}. */
    static int archHalfBlocks(int i, int w, double r) {
        double half = w / 2.0;
        // t runs from -1 to 1 across the cell centres. For w=4 it is -0.75, -0.25, 0.25 and 0.75;
        // with r=2 the profile comes out {3, 4, 4, 3} half-blocks.
        double t = (i + 0.5 - half) / half;
        return (int) Math.round(2.0 * r * Math.sqrt(Math.max(0.0, 1.0 - t * t)));
    }

    /**
     * An <b>arch</b> whose span runs from {@code a0} to {@code a1} along X (or along Z if
     * {@code alongX} is false), repeated through the depth {@code p0..p1}. {@code springY} is
     * the level of the springing line; above it the arch rises {@code rise} blocks at the
     * centre. The opening from {@code floorY} up to the soffit is carved with {@link #AIR}.
     *
     * <p>Odd half-block heights are finished with upside-down stairs or top slabs, and for an
     * odd span a capital block marks the keystone.
     *
     * @param fill the role the mass above the springing line is filled with first, or
     *             {@code null} to leave it alone
     */
    public static Blueprint arch(Blueprint b, boolean alongX, int a0, int a1, int p0, int p1,
                                 int floorY, int springY, double rise, Role fill) {
        int w = a1 - a0 + 1;
        // This is the same default rise as archProfile, so both give the same profile for the same
        // w and rise.
        double r = rise > 0 ? rise : w / 2.0;
        int[] k = new int[w];
        for (int i = 0; i < w; i++) {
            k[i] = archHalfBlocks(i, w, r);
        }
        // The mass reaches the rise rounded up: r=2.5 gives springY+3.
        int crownY = springY + (int) Math.ceil(r);
        Material arch = b.palette().get(Role.ARCH);

        for (int p = Math.min(p0, p1); p <= Math.max(p0, p1); p++) {
            // The mass: from the springing line to the crown, the full width plus both ends.
            for (int i = -1; i <= w; i++) {
                for (int y = springY; y <= crownY; y++) {
                    if (fill != null) {
                        // The fill goes in first because the carving and arch course below
                        // overwrite it. With fill null, the existing cells between the arch course
                        // and the crown are kept.
                        cell(b, alongX, a0 + i, y, p, b.palette().block(fill));
                    }
                }
            }
            // The soffit: carve the opening up to it, then set the arch course and a block above.
            for (int i = 0; i < w; i++) {
                // Opening cells run from floorY up to, but not including, open; the arch course
                // sits at open. Only whole blocks of the half-block height count here.
                int open = springY + k[i] / 2;
                for (int y = floorY; y < open; y++) {
                    cell(b, alongX, a0 + i, y, p, AIR);
                }
                // This is the side of the span a column leans toward. For w=5, columns 0 and 1
                // give -1, column 2 gives 0, and columns 3 and 4 give +1. An even span has no 0.
                int jamb = i < w / 2 ? -1 : (w % 2 == 1 && i == w / 2 ? 0 : 1);
                BlockSpec v;
                if (k[i] % 2 == 1) {
                    // The centre column of an odd span gets Integer.MAX_VALUE, so it always takes
                    // a top slab. A neighbour off the span counts as -1, so an end column with an
                    // odd height always steps down toward its jamb.
                    int nk = jamb == 0 ? Integer.MAX_VALUE : (i + jamb >= 0 && i + jamb < w ? k[i + jamb] : -1);
                    // An odd half-block height is finished by an upside-down stair that faces the
                    // lower neighbour toward the jamb. A level or higher neighbour, or the centre
                    // column, gets a top slab instead.
                    boolean solidTowardJamb = nk < k[i];
                    Facing toJamb = facingAlong(alongX, jamb);
                    v = solidTowardJamb && toJamb != null
                            ? arch.stairs(toJamb, true) : arch.slab("top");
                } else {
                    v = arch.block();
                }
                cell(b, alongX, a0 + i, open, p, v);
                if (open + 1 <= crownY + 1) {
                    cell(b, alongX, a0 + i, open + 1, p, arch.block());
                }
            }
            // the jambs: arch material at each end, from the springing line up to the end column's height
            for (int side : new int[]{-1, w}) {
                // Each jamb rises to the whole-block height of the span column beside it: column 0
                // for the left jamb, column w-1 for the right.
                for (int y = springY; y <= springY + Math.max(0, k[side < 0 ? 0 : w - 1] / 2); y++) {
                    cell(b, alongX, a0 + side, y, p, arch.block());
                }
            }
            // a capital block as the keystone above the centre column
            if (w % 2 == 1) {
                // Only an odd span has a single centre column, so an even span gets no keystone.
                int top = springY + k[w / 2] / 2;
                cell(b, alongX, a0 + w / 2, top + (k[w / 2] % 2 == 1 ? 1 : 1),
                        p, b.palette().block(Role.CAPITAL));
            }
        }
        return b;
    }

    private static Facing facingAlong(boolean alongX, int sign) {
        if (sign == 0) {
            return null;
        }
        return alongX ? (sign < 0 ? Facing.WEST : Facing.EAST) : (sign < 0 ? Facing.NORTH : Facing.SOUTH);
    }

    /**
     * Maps span and depth onto x and z. Cells outside the blueprint are dropped, so an arch may
     * overhang the bounds.
     */
    private static void cell(Blueprint b, boolean alongX, int a, int y, int p, BlockSpec s) {
        int x = alongX ? a : p;
        int z = alongX ? p : a;
        if (b.inside(x, y, z)) {
            b.set(x, y, z, s);
        }
    }

    // ---------------------------------------------------------------- cornice

    /**
     * A <b>cornice</b> course at height {@code y}, proud of the facade: a run of the palette's
     * {@link Role#CORNICE} upside-down stairs along each of the four edges of the rectangle
     * {@code x0..x1 × z0..z1}, plus one at each outer corner so the course is closed.
     */
    public static Blueprint cornice(Blueprint b, int x0, int z0, int x1, int z1, int y) {
        corniceRun(b, x0, z0, x1, z0, y, Facing.NORTH);
        corniceRun(b, x0, z1, x1, z1, y, Facing.SOUTH);
        corniceRun(b, x0, z0, x0, z1, y, Facing.WEST);
        corniceRun(b, x1, z0, x1, z1, y, Facing.EAST);
        Material m = b.palette().get(Role.CORNICE);
        // outer corner cells, one out diagonally from each corner of the rectangle
        int[][] corners = {{x0 - 1, z0 - 1}, {x1 + 1, z0 - 1}, {x0 - 1, z1 + 1}, {x1 + 1, z1 + 1}};
        // The northern corners face south and the southern corners face north, back toward the
        // rectangle in z.
        Facing[] f = {Facing.SOUTH, Facing.SOUTH, Facing.NORTH, Facing.NORTH};
        for (int i = 0; i < 4; i++) {
            if (b.inside(corners[i][0], y, corners[i][1])) {
                b.set(corners[i][0], y, corners[i][1], m.stairs(f[i], true));
            }
        }
        return b;
    }

    /** A single horizontal course of the cornice along the segment, proud on the {@code out} side. */
    public static Blueprint corniceRun(Blueprint b, int x0, int z0, int x1, int z1, int y, Facing out) {
        Material m = b.palette().get(Role.CORNICE);
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                int cx = x + out.dx();
                int cz = z + out.dz();
                if (b.inside(cx, y, cz)) {
                    b.set(cx, y, cz, m.stairs(out.opposite(), true));
                }
            }
        }
        return b;
    }

    /**
     * An <b>entablature</b> over {@code x0..x1 × z0..z1} from height {@code y}: a band course,
     * a frieze alternating gilt and wall, a cornice course, and a proud cornice run on the
     * {@code out} side.
     */
    public static Blueprint entablature(Blueprint b, int x0, int z0, int x1, int z1, int y, Facing out) {
        // The count runs over the whole area, so on a straight run gilt and wall alternate
        // starting with gilt at the low end.
        int i = 0;
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                b.set(x, y, z, Role.BAND);
                b.set(x, y + 1, z, i % 2 == 0 ? Role.GILT : Role.WALL);
                b.set(x, y + 2, z, Role.CORNICE);
                i++;
            }
        }
        return corniceRun(b, x0, z0, x1, z1, y + 2, out);
    }

    // ---------------------------------------------------------------- stairs

    /**
     * A string course: a single course of stairs of {@code role} proud along the edge at
     * height {@code y}, upside-down if {@code top}.
     */
    public static Blueprint stringCourse(Blueprint b, int x0, int z0, int x1, int z1, int y,
                                         Facing out, Role role, boolean top) {
        Material m = b.palette().get(role);
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                int cx = x + out.dx();
                int cz = z + out.dz();
                if (b.inside(cx, y, cz)) {
                    b.set(cx, y, cz, m.stairs(out.opposite(), top));
                }
            }
        }
        return b;
    }

    /**
     * A <b>balustrade</b> along the segment at height {@code y}: capital-block piers at both
     * ends and every {@code pierEvery} cells, balusters between, and a rail of bottom slabs on top.
     */
    public static Blueprint balustrade(Blueprint b, int x0, int z0, int x1, int z1, int y, int pierEvery) {
        Material rail = b.palette().get(Role.RAIL);
        BlockSpec baluster = b.palette().block(Role.BALUSTER);
        // The count of steps is the longer extent, and each step moves one cell along every axis
        // that changes.
        int n = Math.max(Math.abs(x1 - x0), Math.abs(z1 - z0));
        int dx = Integer.signum(x1 - x0);
        int dz = Integer.signum(z1 - z0);
        for (int i = 0; i <= n; i++) {
            int x = x0 + i * dx;
            int z = z0 + i * dz;
            // A pierEvery of zero or less gives no piers at all, not even at the ends. With
            // pierEvery=4 and n=10, the piers fall at 0, 4, 8 and 10.
            boolean pier = pierEvery > 0 && (i == 0 || i == n || i % pierEvery == 0);
            b.set(x, y, z, pier ? b.palette().block(Role.CAPITAL) : baluster);
            b.set(x, y + 1, z, rail.slab("bottom"));
        }
        return b;
    }

    /**
     * A <b>flight of stairs</b> climbing from {@code (x,y,z)} in direction {@code up} for
     * {@code steps} risers, {@code width} cells wide, supported down to {@code baseY} with the
     * material under it. Clears three blocks of headroom above each step.
     *
     * @return the top landing cell {@code {x,y,z}} so a second flight can start there
     */
    public static int[] flight(Blueprint b, int x, int y, int z, Facing up, Facing across,
                               int width, int steps, Role role, int baseY) {
        Material m = b.palette().get(role);
        for (int s = 0; s < steps; s++) {
            for (int w = 0; w < width; w++) {
                int cx = x + s * up.dx() + w * across.dx();
                int cz = z + s * up.dz() + w * across.dz();
                int sy = y + s;
                // Support runs from baseY up to the step; with baseY at or above the step's
                // height, none is placed.
                for (int yy = baseY; yy < sy; yy++) {
                    b.set(cx, yy, cz, m.block());
                }
                b.set(cx, sy, cz, m.stairs(up, false));
                for (int h = 1; h <= 3; h++) {
                    // Only the headroom is clipped to the bounds; the support and step are set
                    // without a bounds check.
                    if (b.inside(cx, sy + h, cz)) {
                        b.set(cx, sy + h, cz, AIR);
                    }
                }
            }
        }
        // This is the cell one past the last riser, one level above it.
        return new int[]{x + steps * up.dx(), y + steps, z + steps * up.dz()};
    }

    // ---------------------------------------------------------------- plan marks

    /**
     * The plan cells of a <b>filled disc</b> of radius {@code r} about {@code (cx, cz)}, in
     * absolute grid coordinates: every cell whose centre lies within {@code r + 0.5} of the
     * centre.
     */
    public static List<int[]> discCells(double cx, double cz, double r) {
        List<int[]> out = new ArrayList<>();
        // The bounds are padded a cell beyond r so rounding never cuts off an edge cell.
        int x0 = (int) Math.floor(cx - r - 1);
        int x1 = (int) Math.ceil(cx + r + 1);
        int z0 = (int) Math.floor(cz - r - 1);
        int z1 = (int) Math.ceil(cz + r + 1);
        double rr = (r + 0.5) * (r + 0.5);
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                double dx = x - cx;
                double dz = z - cz;
                // a small inward bias on the edge
                if (dx * dx + dz * dz <= rr - 0.25) {
                    out.add(new int[]{x, z});
                }
            }
        }
        return out;
    }

    /**
     * The cells of a <b>ring</b> of width one: the cells of {@link #discCells} that have at
     * least one of their four neighbours outside the disc.
     */
    public static List<int[]> ringCells(double cx, double cz, double r) {
        List<int[]> disc = discCells(cx, cz, r);
        Set<Long> in = new HashSet<>();
        disc.forEach(c -> in.add(key(c[0], c[1])));
        List<int[]> out = new ArrayList<>();
        for (int[] c : disc) {
            // A cell is interior only if all four side neighbours are in the disc; diagonals are
            // not checked.
            if (in.contains(key(c[0] + 1, c[1])) && in.contains(key(c[0] - 1, c[1]))
                    && in.contains(key(c[0], c[1] + 1)) && in.contains(key(c[0], c[1] - 1))) {
                continue;
            }
            out.add(c);
        }
        return out;
    }

    private static long key(int x, int z) {
        // The z value is masked to 32 unsigned bits so a negative z does not overwrite the x half
        // of the key.
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    /** Fills a disc of radius {@code r} at height {@code y} with {@code s}. */
    public static Blueprint disc(Blueprint b, double cx, double cz, double r, int y, BlockSpec s) {
        for (int[] c : discCells(cx, cz, r)) {
            if (b.inside(c[0], y, c[1])) {
                b.set(c[0], y, c[1], s);
            }
        }
        return b;
    }

    /** Draws a ring of radius {@code r} at height {@code y} with {@code s}. */
    public static Blueprint ring(Blueprint b, double cx, double cz, double r, int y, BlockSpec s) {
        for (int[] c : ringCells(cx, cz, r)) {
            if (b.inside(c[0], y, c[1])) {
                b.set(c[0], y, c[1], s);
            }
        }
        return b;
    }

    // ---------------------------------------------------------------- domes

    /**
     * The height, in <em>half</em>-blocks, of a spherical cap at horizontal distance
     * {@code d} from the centre of a dome of footprint radius {@code r}: {@code -1} outside,
     * at least {@code 1} inside, up to {@code 2*rise} at the apex.
     */
    static int domeHalfBlocks(double d, double r, double rise) {
        // Scaling by r+0.5 matches the disc's edge. Every disc cell stays strictly inside, so it
        // gets at least one half-block.
        double t = d / (r + 0.5);
        if (t >= 1) {
            return -1;
        }
        // For r=4 and rise=3, the apex gives 6 half-blocks. At d=4, t=0.889, and 6·√(1−0.790)
        // rounds to 3.
        return Math.max(1, (int) Math.round(2.0 * rise * Math.sqrt(1.0 - t * t)));
    }

    /**
     * A <b>drum</b> under a dome: the footprint ring at each height of {@code y0..y1}, column
     * piers on the axes and diagonals, glass between, and a band course just below {@code y0}.
     */
    public static Blueprint drum(Blueprint b, double cx, double cz, double r, int y0, int y1) {
        for (int[] c : ringCells(cx, cz, r)) {
            double dx = c[0] - cx;
            double dz = c[1] - cz;
            // Piers are within 0.6 of either axis or of a diagonal. For example, dx=3, dz=3 is on
            // a diagonal.
            boolean pier = Math.abs(dx) < 0.6 || Math.abs(dz) < 0.6
                    || Math.abs(Math.abs(dx) - Math.abs(dz)) < 0.6;
            for (int y = y0; y <= y1; y++) {
                b.set(c[0], y, c[1], pier ? upright(b, Role.COLUMN) : b.palette().block(Role.GLASS));
            }
            // The band goes under every ring cell, piers and glass alike.
            b.set(c[0], y0 - 1, c[1], Role.BAND);
        }
        return b;
    }

    /**
     * A <b>dome</b> over the disc of radius {@code r} about {@code cx,cz}, starting at
     * {@code baseY} and rising {@code rise} blocks at the apex. Ribs of {@link Role#RIB} run on
     * the axes and diagonals, the rest is {@link Role#DOME}; half-block steps are finished with
     * bottom slabs or stairs facing inward.
     *
     * <p>The skin is only as thick as the step to the lowest neighbouring column; below it each
     * column is cleared to air, and the bounding box under the crown is marked as interior.
     *
     * @return the y of the crown
     */
    public static int dome(Blueprint b, double cx, double cz, double r, int baseY, double rise) {
        List<int[]> cells = discCells(cx, cz, r);
        // the height of every column first, so each column's skin can be sized against its neighbours
        Map<Long, Integer> top = new HashMap<>();
        for (int[] c : cells) {
            top.put(key(c[0], c[1]), domeHalfBlocks(Math.hypot(c[0] - cx, c[1] - cz), r, rise));
        }
        int crown = baseY;
        for (int[] c : cells) {
            int x = c[0];
            int z = c[1];
            int k = top.get(key(x, z));
            int full = k / 2;
            int lowest = full;
            for (Facing f : Facing.values()) {
                Integer nk = top.get(key(x + f.dx(), z + f.dz()));
                // A neighbour outside the disc counts as height 0, so rim columns stay solid down
                // to baseY.
                lowest = Math.min(lowest, nk == null ? 0 : nk / 2);
            }
            double dx = x - cx;
            double dz = z - cz;
            boolean rib = Math.abs(dx) < 0.6 || Math.abs(dz) < 0.6
                    || Math.abs(Math.abs(dx) - Math.abs(dz)) < 0.6;
            Material m = b.palette().get(rib ? Role.RIB : Role.DOME);
            // Everything below lowest-1 is hollowed out. For full=5 and lowest=3, cells baseY and
            // baseY+1 become air and baseY+2..baseY+4 are solid, a skin three blocks thick.
            for (int y = baseY; y < baseY + Math.max(lowest - 1, 0); y++) {
                b.set(x, y, z, AIR);
            }
            for (int y = baseY + Math.max(lowest - 1, 0); y < baseY + full; y++) {
                b.set(x, y, z, m.block());
            }
            int ty = baseY + full;
            // An odd half-block height ends in a bottom slab on top of the full blocks, and the
            // slab's cell counts toward the crown.
            if (k % 2 == 1) {
                b.set(x, ty, z, m.slab("bottom"));
                crown = Math.max(crown, ty);
                continue;
            }
            if (full > 0) {
                Facing in = inward(dx, dz);
                // This is the column one step outward from the axis. A null here means it lies
                // outside the disc.
                Integer outK = in == null ? null : top.get(key(x - in.dx(), z - in.dz()));
                int y = baseY + full - 1;
                // The top full block becomes an inward stair only when the outward column is lower
                // or missing, and only if the material has stairs. Otherwise it stays a full
                // block.
                if (in != null && (outK == null || outK / 2 < full) && m.hasStairs()) {
                    b.set(x, y, z, m.stairs(in, false));
                }
                crown = Math.max(crown, y);
            }
        }
        // Only the space below the crown is marked, over the square that bounds the disc.
        b.interior((int) Math.floor(cx - r), baseY, (int) Math.floor(cz - r),
                (int) Math.ceil(cx + r), crown - 1, (int) Math.ceil(cz + r));
        return crown;
    }

    /** The cardinal direction from the skin toward the axis, or {@code null} at the crown. */
    private static Facing inward(double dx, double dz) {
        // The tolerance lets a centre given as a double still hit the crown column.
        if (Math.abs(dx) < 0.01 && Math.abs(dz) < 0.01) {
            return null;
        }
        // A tie between |dx| and |dz| goes to the x axis.
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx > 0 ? Facing.WEST : Facing.EAST;
        }
        return dz > 0 ? Facing.NORTH : Facing.SOUTH;
    }

    /**
     * A <b>lantern</b> on the crown of a dome: a capital foot, the light, a rail slab, and a
     * lightning rod mast.
     *
     * @return the top y
     */
    public static int lantern(Blueprint b, int x, int y, int z) {
        b.set(x, y, z, Role.CAPITAL);
        b.set(x, y + 1, z, Role.LIGHT);
        b.set(x, y + 2, z, b.palette().get(Role.RAIL).slab("bottom"));
        b.set(x, y + 3, z, BlockSpec.mc("lightning_rod", "facing", "up", "powered", "false",
                "waterlogged", "false"));
        return y + 3;
    }

    // ---------------------------------------------------------------- decoration

    /**
     * A <b>checkerboard</b> of two blocks over an area at {@code y}. The phase is taken from
     * absolute coordinates so adjacent areas keep their rhythm.
     */
    public static Blueprint checker(Blueprint b, int x0, int z0, int x1, int z1, int y,
                                    BlockSpec a, BlockSpec c) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                // floorMod keeps the alternation unbroken across negative coordinates, where %
                // would return -1.
                b.set(x, y, z, Math.floorMod(x + z, 2) == 0 ? a : c);
            }
        }
        return b;
    }

    /**
     * A <b>lozenge</b> in plan at {@code y}: a diamond of half-diagonal {@code r} about
     * {@code (cx, cz)}; {@code outline} leaves only its edge.
     */
    public static Blueprint diamond(Blueprint b, int cx, int cz, int r, int y, BlockSpec s,
                                    boolean outline) {
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int m = Math.abs(dx) + Math.abs(dz);
                // The test is Manhattan distance. With r=0 the shape is a single cell, whether
                // outlined or not.
                if (m <= r && (!outline || m == r)) {
                    b.set(cx + dx, y, cz + dz, s);
                }
            }
        }
        return b;
    }

    /**
     * A <b>sunburst</b>: {@code rays} strips between radii {@code r0..r1}, spread evenly over
     * the angles {@code fromDeg..toDeg} (measured with {@code atan2(dx, dz)}).
     */
    public static Blueprint sunburst(Blueprint b, double cx, double cz, int y, int rays,
                                     double r0, double r1, double fromDeg, double toDeg,
                                     BlockSpec s) {
        for (int x = (int) Math.floor(cx - r1); x <= Math.ceil(cx + r1); x++) {
            for (int z = (int) Math.floor(cz - r1); z <= Math.ceil(cz + r1); z++) {
                double dx = x - cx;
                double dz = z - cz;
                double d = Math.hypot(dx, dz);
                if (d < r0 || d > r1 + 0.25 || !b.inside(x, y, z)) {
                    continue;
                }
                double ang = Math.toDegrees(Math.atan2(dx, dz));
                for (int i = 0; i < rays; i++) {
                    // A single ray sits at fromDeg, which avoids dividing by zero. With zero or
                    // fewer rays nothing is set.
                    double a = (rays == 1) ? fromDeg : fromDeg + (toDeg - fromDeg) * i / (rays - 1);
                    // This wraps the difference into 0..180 degrees, since Java's % can be
                    // negative. For ang=170 and a=-170: 340 → 880 % 360 = 160 → |160−180| = 20.
                    double diff = Math.abs((((ang - a) % 360) + 540) % 360 - 180);
                    // Arc length d·diff within half a block keeps each ray about one cell wide at
                    // every radius.
                    if (Math.toRadians(diff) * d <= 0.5) {
                        b.set(x, y, z, s);
                        break;
                    }
                }
            }
        }
        return b;
    }

    /**
     * A <b>coffered ceiling</b> laid over an area at {@code y}: ceiling beams every
     * {@code pitch} cells, coffer panels between.
     *
     * @param light a block set at the centre of every other coffer, or {@code null} for none
     */
    public static Blueprint coffers(Blueprint b, int x0, int z0, int x1, int z1, int y, int pitch,
                                    BlockSpec light) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // pitch must be positive, because zero throws ArithmeticException here. With
                // pitch=4, beams fall on offsets 0, 4 and 8 from x0 and z0.
                boolean beam = (x - x0) % pitch == 0 || (z - z0) % pitch == 0;
                b.set(x, y, z, beam ? Role.CEILING : Role.COFFER);
                int cxi = (x - x0) / pitch;
                int czi = (z - z0) / pitch;
                // The centre is at offset pitch/2, so pitch=4 gives 2. Lights go only where the
                // coffer indices sum to an even number.
                boolean centre = (x - x0) % pitch == pitch / 2 && (z - z0) % pitch == pitch / 2;
                if (light != null && centre && Math.floorMod(cxi + czi, 2) == 0) {
                    b.set(x, y, z, light);
                }
            }
        }
        return b;
    }

    // ---------------------------------------------------------------- neon

    /**
     * A <b>neon</b> sign face: a back plate of {@link Role#SIGN_BACK} on {@code plane}, the
     * plan's letters in alternating {@link Role#NEON_A}/{@link Role#NEON_B} on the front plane
     * (one block out if {@code raised}), and a border of alternating bulbs and sockets.
     */
    public static Facades.SignBox neon(Blueprint b, SignFont.Plan plan, Facing side, int center,
                                       int bottomY, int plane, int pad, boolean raised) {
        int w = plan.width() + 2 * pad;
        int top = bottomY + plan.height() + 1;
        int s = Facades.step(side);
        // This centres the sign on center. For w=7, start lies 3 steps back from it.
        int start = center - s * ((w - 1) / 2);
        // SOUTH and EAST step +1 from plane; the other sides step -1.
        int front = raised ? plane + (side == Facing.SOUTH || side == Facing.EAST ? 1 : -1) : plane;
        // back plate
        for (int i = 0; i < w; i++) {
            for (int y = bottomY; y <= top; y++) {
                Facades.put(b, side, plane, start + s * i, y, Role.SIGN_BACK);
            }
        }
        for (Layouts.SignPixel px : plan.pixels()) {
            // Rows count down from just under the top border.
            Facades.put(b, side, front, start + s * (pad + px.col()), top - 1 - px.row(),
                    px.letter() % 2 == 0 ? Role.NEON_A : Role.NEON_B);
        }
        // border: alternating bulbs and sockets along the top, bottom and both sides
        for (int i = 0; i < w; i++) {
            BlockSpec bulbOrSocket = i % 2 == 0 ? b.palette().block(Role.BULB)
                    : b.palette().block(Role.SIGN_BACK);
            // The border is drawn after the letters and overwrites any letter pixel on it.
            Facades.put(b, side, front, start + s * i, bottomY, bulbOrSocket);
            Facades.put(b, side, front, start + s * i, top, bulbOrSocket);
        }
        // The side loops skip the bottom and top rows, which the previous loop already set.
        for (int y = bottomY + 1; y < top; y++) {
            BlockSpec bulbOrSocket = (y - bottomY) % 2 == 0 ? b.palette().block(Role.BULB)
                    : b.palette().block(Role.SIGN_BACK);
            Facades.put(b, side, front, start, y, bulbOrSocket);
            Facades.put(b, side, front, start + s * (w - 1), y, bulbOrSocket);
        }
        // Ordering with min and max keeps the box valid whichever way step runs.
        return new Facades.SignBox(Math.min(start, start + s * (w - 1)), Math.max(start, start + s * (w - 1)),
                bottomY, top);
    }
}
