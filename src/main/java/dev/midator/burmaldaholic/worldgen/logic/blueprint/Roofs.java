package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Vec;

/** Roof constructors. */
public final class Roofs {

    private Roofs() {}

    public static final BlockSpec CHIMNEY_FIRE = BlockSpec.mc("campfire",
            "facing", "south", "lit", "true", "signal_fire", "false", "waterlogged", "false");
    public static final BlockSpec FINIAL = BlockSpec.mc("end_rod", "facing", "up");

    /** Dispatch: build the roof for a kind, starting at {@code baseY} (the roof's lowest ring). */
    public static Blueprint roof(Blueprint b, RoofKind kind, int x0, int z0, int x1, int z1, int baseY, int maxY) {
        // Extents are inclusive: x0 = 0, x1 = 9 gives w = 10.
        int w = x1 - x0 + 1, d = z1 - z0 + 1;
        switch (kind) {
            case HIP -> hip(b, x0, z0, x1, z1, baseY, maxY, Role.ROOF, Role.ROOF_TRIM, Role.ROOF_TRIM);
            case THATCH -> thatch(b, x0, z0, x1, z1, baseY, maxY);
            case STEEP_GABLE -> {
                gable(b, x0, z0, x1, z1, baseY, maxY, false, Role.ROOF, Role.ROOF_TRIM, Role.WALL);
                // Chimney stack capped two blocks above the roofline at its column.
                int cx = x0 + Math.max(2, w / 4);
                int cz = z0 + Math.max(2, d / 3);
                // The gable spans x here (ridge along Z), so the roofline depends only on x. With
                // x0 = 0, x1 = 9, baseY = 10 and cx = 2, the roofline is 12, top is 14, the stack
                // runs 10..13 and the campfire sits at 14.
                int top = Math.min(maxY, roofTopAt(x0, x1, cx, baseY) + 2);
                // Skipped unless the stack is at least two blocks tall.
                if (top - 1 > baseY) chimney(b, cx, cz, baseY, top - 1, Role.ACCENT);
            }
            case FLAT_DOME -> {
                flat(b, x0, z0, x1, z1, baseY, Role.ROOF);
                // A flat deck with a stepped parapet at its edge and a smaller glass dome in the middle.
                int ph = Math.min(3, maxY - baseY);
                steppedParapet(b, x0, z0, x1, z1, baseY + 1, ph, Role.ROOF_TRIM, Role.TRIM);
                // Half the shorter side less 3, never below 2; a 16 by 16 deck gives r = 5.
                int r = Math.max(2, Math.min(w, d) / 2 - 3);
                // Capped so the dome's top layer is at most maxY - 1 and its finial at most maxY.
                // With fewer than two layers, no dome is drawn.
                int h = Math.min(r + 1, maxY - baseY - 1);
                // With an even span the centre falls on .5 (x0 = 0, x1 = 15 gives 7.5), and dome()
                // then adds no finial.
                if (h >= 2) dome(b, (x0 + x1) / 2.0, (z0 + z1) / 2.0, r, r, baseY + 1, h, Role.GLASS, Role.TRIM, true);
            }
            case ICE_DOME -> {
                flat(b, x0, z0, x1, z1, baseY, Role.ROOF_TRIM);
                ring(b, x0, z0, x1, z1, baseY + 1, Role.ROOF_TRIM, true);
                int r = Math.max(2, Math.min(w, d) / 2 - 2);
                int h = Math.min(r + 2, maxY - baseY - 1);
                if (h >= 2) dome(b, (x0 + x1) / 2.0, (z0 + z1) / 2.0, r, r, baseY + 1, h, Role.ROOF, Role.FRAME, true);
                // Spires rising from the four corners of the base.
                int sh = Math.min(maxY - baseY - 1, Math.max(2, h - 1));
                for (int[] c : new int[][]{{x0, z0}, {x1, z0}, {x0, z1}, {x1, z1}})
                    spire(b, c[0], c[1], baseY + 1, sh, Role.FRAME);
            }
            case MANSARD -> mansard(b, x0, z0, x1, z1, baseY, Math.min(3, maxY - baseY), Role.ROOF, Role.ROOF_TRIM);
        }
        return b;
    }

    /** The roofline height at column x for a roof rising one block per step in from x0 and x1. */
    static int roofTopAt(int x0, int x1, int x, int baseY) {
        // The rise is the distance to the nearer x edge: x0 = 0, x1 = 9, x = 2 gives baseY + 2.
        // This only holds for x between x0 and x1.
        return baseY + Math.min(x - x0, x1 - x);
    }

    // ── pitched roofs: planes of stair blocks ──

    /** A hip roof: each ring of the roofline tucks one block in and one block up. Ends when the rings
     *  meet or maxY is reached; the top closes with ridge slabs. */
    public static Blueprint hip(Blueprint b, int x0, int z0, int x1, int z1, int baseY, int maxY,
                                Role roof, Role eave, Role ridge) {
        // Ring i sits i in from every edge and i above baseY. ax..bz, y and m outlive the loop for
        // the crown.
        int i = 0;
        int ax, az, bx, bz, y;
        Material m;
        while (true) {
            ax = x0 + i; az = z0 + i; bx = x1 - i; bz = z1 - i; y = baseY + i;
            // If the rings cross or the height runs out before a crown forms, nothing more is
            // placed.
            if (ax > bx || az > bz || y > maxY) return b;
            // The outermost ring takes the eave role and inner rings the roof role.
            m = b.palette().get(i == 0 ? eave : roof);
            // A ring two or fewer wide, or one at maxY, becomes the crown instead of a slope ring.
            if (bx - ax <= 1 || bz - az <= 1 || y == maxY) break;
            // Slope ring: stairs rising toward the centre on every face.
            for (int x = ax; x <= bx; x++) {
                // The z loop below skips the corners, so corner cells take these north and south
                // edge stairs.
                b.set(x, y, az, m.stairs(Facing.SOUTH, false));
                b.set(x, y, bz, m.stairs(Facing.NORTH, false));
            }
            for (int z = az + 1; z < bz; z++) {
                b.set(ax, y, z, m.stairs(Facing.EAST, false));
                b.set(bx, y, z, m.stairs(Facing.WEST, false));
            }
            i++;
        }
        // Crown where the rings have closed.
        Material r = b.palette().get(ridge);
        for (int x = ax; x <= bx; x++) for (int z = az; z <= bz; z++) {
            // When cut off by maxY on a wide deck, the perimeter keeps stairs; everything else gets
            // ridge slabs.
            boolean edge = x == ax || x == bx || z == az || z == bz;
            if (y == maxY && bx - ax > 1 && bz - az > 1 && edge) {
                b.set(x, y, z, stairFor(m, x, z, ax, az, bx, bz));
            } else {
                b.set(x, y, z, r.slab("bottom"));
            }
        }
        return b;
    }

    /**
     * The az and bz edges win over the x edges, so crown corners face the same way as slope-ring
     * corners.
     */
    private static BlockSpec stairFor(Material m, int x, int z, int ax, int az, int bx, int bz) {
        if (z == az) return m.stairs(Facing.SOUTH, false);
        if (z == bz) return m.stairs(Facing.NORTH, false);
        return m.stairs(x == ax ? Facing.EAST : Facing.WEST, false);
    }

    /** A gable roof (ridge along Z when {@code ridgeAlongX} is false). The gable ends below the top row are
     *  filled with {@code gableFill}. */
    public static Blueprint gable(Blueprint b, int x0, int z0, int x1, int z1, int baseY, int maxY,
                                  boolean ridgeAlongX, Role roof, Role eave, Role gableFill) {
        // lo..hi is the span across the slopes and from..to the run along the ridge. When
        // ridgeAlongX is false, the span is x.
        int lo = ridgeAlongX ? z0 : x0, hi = ridgeAlongX ? z1 : x1;
        int from = ridgeAlongX ? x0 : z0, to = ridgeAlongX ? x1 : z1;
        // The ridge always uses ROOF_TRIM, whatever eave is passed.
        Material ridge = b.palette().get(Role.ROOF_TRIM);
        for (int i = 0; ; i++) {
            int a = lo + i, c = hi - i, y = baseY + i;
            if (a > c || y > maxY) break;
            Material m = b.palette().get(i == 0 ? eave : roof);
            // The top row is two or fewer cells across, or at the height limit.
            boolean last = c - a <= 1 || y == maxY;
                for (int t = from; t <= to; t++) {
                    if (last) {
                        // Top row: stairs on the two sloping edges, half-slabs across the ridge line.
                        // Two ridge rows when the row width is even, one when odd.
                        int mid = (a + c) / 2;
                        for (int s = a; s <= c; s++) {
                            boolean slope = (s == a || s == c) && (c - a > 1);
                            // a = 2, c = 6 gives one ridge cell at 4; a = 2, c = 7 gives cells 4
                            // and 5. Within three cells, every non-stair cell is ridge.
                            boolean ridgeLine = (c - a <= 2) || s == mid || ((c - a) % 2 == 1 && s == mid + 1);
                            BlockSpec spec = slope
                                    ? m.stairs(slopeFacing(ridgeAlongX, s == a), false)
                                    : ridgeLine ? ridge.slab("bottom") : b.palette().get(roof).slab("bottom");
                            // A two-wide top row is all stairs.
                            if (c - a == 1) spec = m.stairs(slopeFacing(ridgeAlongX, s == a), false);
                            put(b, ridgeAlongX, t, y, s, spec);
                        }
                    } else {
                        // Below the top row, only the two slope edges are placed here.
                        put(b, ridgeAlongX, t, y, a, m.stairs(slopeFacing(ridgeAlongX, true), false));
                        put(b, ridgeAlongX, t, y, c, m.stairs(slopeFacing(ridgeAlongX, false), false));
                    }
                }
                // A two-wide top row gets a row of ridge slabs above it.
                if (c - a == 1 && y != maxY && y + 1 <= maxY)
                    for (int t = from; t <= to; t++)
                        for (int s = a; s <= c; s++)
                            put(b, ridgeAlongX, t, y + 1, s, ridge.slab("bottom"));
            // Gable-end walls under the slopes.
            for (int s = a + 1; s <= c - 1; s++) {
                // The top row gets no gable wall.
                if (last) continue;
                // Only the end rows at from and to are walled; the space under the slopes is left
                // untouched.
                put(b, ridgeAlongX, from, y, s, b.palette().block(gableFill));
                put(b, ridgeAlongX, to, y, s, b.palette().block(gableFill));
            }
            if (last) break;
        }
        return b;
    }

    /** The stair facing for a slope edge. {@code lowSide} is the edge with the smaller coordinate
     *  (z for a ridge-along-X span, x for ridge-along-Z). */
    private static Facing slopeFacing(boolean ridgeAlongX, boolean lowSide) {
        if (ridgeAlongX) return lowSide ? Facing.SOUTH : Facing.NORTH;
        return lowSide ? Facing.EAST : Facing.WEST;
    }

    /**
     * Maps (run, across) to world coordinates. t is x and s is z when the ridge runs along X; they
     * are swapped otherwise.
     */
    private static void put(Blueprint b, boolean ridgeAlongX, int t, int y, int s, BlockSpec spec) {
        if (ridgeAlongX) b.set(t, y, s, spec); else b.set(s, y, t, spec);
    }

    /** A thatch: a top-slab eave ring, tucked rings of roof blocks, then a flat cap with a ridge. */
    public static Blueprint thatch(Blueprint b, int x0, int z0, int x1, int z1, int baseY, int maxY) {
        Material trim = b.palette().get(Role.ROOF_TRIM);
        // Eave ring of top slabs at the base.
        ring(b, x0, z0, x1, z1, baseY, trim.slab("top"));
        int i = 0, ax = x0, az = z0, bx = x1, bz = z1, y = baseY;
        while (true) {
            // Roof rings start one in and one up from the eave ring.
            ax = x0 + 1 + i; az = z0 + 1 + i; bx = x1 - 1 - i; bz = z1 - 1 - i; y = baseY + 1 + i;
            // If room runs out before a cap, the roof is left with no cap or ridge.
            if (ax > bx || az > bz || y > maxY) return b;
            if (bx - ax <= 1 || bz - az <= 1 || y == maxY) break;
            ring(b, ax, az, bx, bz, y, b.palette().block(Role.ROOF));
            i++;
        }
        // The closing ring is filled solid to form the cap.
        b.fill(ax, y, az, bx, y, bz, Role.ROOF);
        // Ridge slabs on the cap, running along its longer axis.
        if (y + 1 <= maxY) {
            // A tie goes to X.
            boolean alongX = (bx - ax) >= (bz - az);
            int cz = (az + bz) / 2, cx = (ax + bx) / 2;
            if (alongX) {
                b.fill(ax, y + 1, cz, bx, y + 1, cz, trim.slab("bottom"));
                if (bz - az >= 1) b.fill(ax, y + 1, bz, bx, y + 1, bz, trim.slab("bottom"));
            } else {
                b.fill(cx, y + 1, az, cx, y + 1, bz, trim.slab("bottom"));
            }
        }
        return b;
    }

    // ── decks ──

    /** A flat deck of one role at height y. */
    public static Blueprint flat(Blueprint b, int x0, int z0, int x1, int z1, int y, Role role) {
        return b.fill(x0, y, z0, x1, y, z1, role);
    }

    /** A perimeter ring at one Y, corners included. */
    public static Blueprint ring(Blueprint b, int x0, int z0, int x1, int z1, int y, BlockSpec spec) {
        for (int x = x0; x <= x1; x++) { b.set(x, y, z0, spec); b.set(x, y, z1, spec); }
        for (int z = z0; z <= z1; z++) { b.set(x0, y, z, spec); b.set(x1, y, z, spec); }
        return b;
    }

    public static Blueprint ring(Blueprint b, int x0, int z0, int x1, int z1, int y, Role role, boolean slab) {
        Material m = b.palette().get(role);
        return ring(b, x0, z0, x1, z1, y, slab ? m.slab("bottom") : m.block());
    }

    /** A stepped parapet: full height at the corners and at the middle of each side, stepping down in
     *  between. Each column is topped with {@code cap}. */
    public static Blueprint steppedParapet(Blueprint b, int x0, int z0, int x1, int z1, int y, int height,
                                           Role wall, Role cap) {
        // A height below 1 draws nothing.
        if (height < 1) return b;
        int mx = (x0 + x1) / 2, mz = (z0 + z1) / 2;
        for (int x = x0; x <= x1; x++) {
            // Each step halves the distance from the midpoint. With height 3, cells 0–1 away stay
            // 3, cells 2–3 away are 2, and cells further out are 1.
            int h = stepHeight(Math.abs(x - mx), height, (x == x0 || x == x1));
            column(b, x, y, z0, h, wall, cap);
            column(b, x, y, z1, h, wall, cap);
        }
        // The z0 and z1 cells were done by the x loop, so the sides run strictly between them.
        for (int z = z0 + 1; z < z1; z++) {
            int h = stepHeight(Math.abs(z - mz), height, false);
            column(b, x0, y, z, h, wall, cap);
            column(b, x1, y, z, h, wall, cap);
        }
        return b;
    }

    private static int stepHeight(int distFromMid, int height, boolean corner) {
        if (corner) return height;                       // corners at full height
        return Math.max(1, height - distFromMid / 2);    // lower away from the midpoint
    }

    private static void column(Blueprint b, int x, int y, int z, int h, Role wall, Role cap) {
        // The top cell of every column is cap. stepHeight keeps h at 1 or more, so every column
        // has one.
        for (int i = 0; i < h; i++) b.set(x, y + i, z, (i == h - 1) ? cap : wall);
    }

    // ── domes ──

    /** A half-ellipsoid dome centred on (cx, cz): surface cells take {@code shell} ({@code ring} on the
     *  bottom layer when given), the inside is cleared when {@code hollow}, and a centred dome gets a
     *  finial above its crown. Cells outside the blueprint are skipped. */
    public static Blueprint dome(Blueprint b, double cx, double cz, int rx, int rz, int baseY, int h,
                                 Role shell, Role ring, boolean hollow) {
        Vec size = b.size();
        int minX = (int) Math.floor(cx - rx), maxX = (int) Math.ceil(cx + rx);
        int minZ = (int) Math.floor(cz - rz), maxZ = (int) Math.ceil(cz + rz);
        for (int x = minX; x <= maxX; x++) for (int z = minZ; z <= maxZ; z++) {
            for (int y = 0; y < h; y++) {
                // Cells outside the blueprint bounds, including layers above its height, are
                // skipped.
                if (x < 0 || z < 0 || x >= size.x() || z >= size.z() || baseY + y >= size.y()) continue;
                if (!inDome(x, y, z, cx, cz, rx, rz, h)) continue;
                // Surface: an inside cell with a horizontal or upper neighbour outside.
                boolean surface = !inDome(x + 1, y, z, cx, cz, rx, rz, h)
                        || !inDome(x - 1, y, z, cx, cz, rx, rz, h)
                        || !inDome(x, y, z + 1, cx, cz, rx, rz, h)
                        || !inDome(x, y, z - 1, cx, cz, rx, rz, h)
                        || !inDome(x, y + 1, z, cx, cz, rx, rz, h);
                // Only the bottom layer takes ring; a null ring leaves it as shell.
                if (surface) b.set(x, baseY + y, z, (y == 0 && ring != null) ? ring : shell);
                else if (hollow) b.set(x, baseY + y, z, Blueprint.AIR);
            }
        }
        // Finial one above the crest, only when the centre lies on a block.
        int tx = (int) Math.round(cx), tz = (int) Math.round(cz);
        int top = baseY + h;
        // A 0.01 tolerance applies. A centre of 7.5 gets no finial; 7.0 gets one at baseY + h, one
        // above the top layer.
        if (top < size.y() && Math.abs(cx - tx) < 0.01 && Math.abs(cz - tz) < 0.01) b.set(tx, top, tz, FINIAL);
        return b;
    }

    // Cells below the base count as inside, so the bottom layer is never surface from below.
    static boolean inDome(int x, int y, int z, double cx, double cz, int rx, int rz, int h) {
        if (y < 0) return true;
        // Radii are padded by half a cell, so rx = 5 covers cells up to 5 from the centre on the
        // bottom layer. h - 0.5 keeps layer h - 1 inside at the centre and pushes layer h outside.
        double ex = (x - cx) / (rx + 0.5), ez = (z - cz) / (rz + 0.5), ey = y / (h - 0.5);
        return ex * ex + ez * ez + ey * ey <= 1.0;
    }

    // ── mansards, spires and fittings ──

    /** A mansard: {@code height} rings of full blocks, each one block further in and up, with a slab
     *  deck over the remaining inner area. */
    public static Blueprint mansard(Blueprint b, int x0, int z0, int x1, int z1, int baseY, int height,
                                    Role roof, Role cap) {
        // Ring i sits i in and i up, built of full blocks rather than stairs.
        for (int i = 0; i < height; i++) {
            int ax = x0 + i, az = z0 + i, bx = x1 - i, bz = z1 - i, y = baseY + i;
            if (ax > bx || az > bz) break;
            ring(b, ax, az, bx, bz, y, roof, false);
        }
        // Top slabs over the inner area.
        int ax = x0 + height, az = z0 + height, bx = x1 - height, bz = z1 - height;
        if (ax <= bx && az <= bz) {
            b.fill(ax, baseY + height - 1, az, bx, baseY + height - 1, bz, b.palette().get(cap).slab("top"));
        }
        return b;
    }

    /** A spire: a one-block column topped with a finial. */
    public static Blueprint spire(Blueprint b, int x, int z, int baseY, int height, Role body) {
        for (int i = 0; i < height; i++) b.set(x, baseY + i, z, body);
        // Only the finial is bounds-checked here.
        if (baseY + height < b.size().y()) b.set(x, baseY + height, z, FINIAL);
        return b;
    }

    /** A cupola: corner posts around a light cell with panes on the sides, capped by roof stairs. */
    public static Blueprint cupola(Blueprint b, int cx, int cz, int baseY, int maxY) {
        Material trim = b.palette().get(Role.ROOF_TRIM);
        String pane = b.palette().get(Role.PANE).full();
        // A 3 by 3 frame fills baseY to maxY - 1; the cap goes at maxY.
        for (int y = baseY; y < maxY; y++) for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            int x = cx + dx, z = cz + dz;
            if (dx != 0 && dz != 0) b.set(x, y, z, Role.FRAME);          // posts at the 4 corners
            else if (dx == 0 && dz == 0) b.set(x, y, z, (y == baseY) ? b.palette().block(Role.LIGHT) : Blueprint.AIR);
            else {
                // Panes on the four sides, connected along the side they sit on.
                boolean alongX = dz != 0;
                b.set(x, y, z, BlockSpec.of(pane, "east", Boolean.toString(alongX), "west", Boolean.toString(alongX),
                        "north", Boolean.toString(!alongX), "south", Boolean.toString(!alongX), "waterlogged", "false"));
            }
        }
        // The cap: a light block in the centre, stairs around it.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            BlockSpec cap;
            // Cap corners take north or south stairs, since dz is checked before dx.
            if (dx == 0 && dz == 0) cap = b.palette().block(Role.LIGHT);
            else if (dz == -1) cap = trim.stairs(Facing.SOUTH, false);
            else if (dz == 1) cap = trim.stairs(Facing.NORTH, false);
            else cap = trim.stairs((dx < 0) ? Facing.EAST : Facing.WEST, false);
            b.set(cx + dx, maxY, cz + dz, cap);
        }
        return b;
    }

    /** A chimney from y0 to y1 with a lit campfire on top. */
    public static Blueprint chimney(Blueprint b, int x, int z, int y0, int y1, Role body) {
        // Both ends are inclusive. The campfire goes one above y1 only if it lies inside the
        // blueprint.
        for (int y = y0; y <= y1; y++) b.set(x, y, z, body);
        if (y1 + 1 < b.size().y()) b.set(x, y1 + 1, z, CHIMNEY_FIRE);
        return b;
    }
}
