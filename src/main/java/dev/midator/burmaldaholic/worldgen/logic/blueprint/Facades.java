package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Layouts;

import java.util.ArrayList;
import java.util.List;

/**
 * Storefront facades, signs and small street props placed into a {@link Blueprint}.
 */
public final class Facades {

    private Facades() {
    }

    /**
     * Lays out {@code word} in the small sign font.
     */
    public static Layouts.Sign text(String word) {
        SignFont.Plan p = SignFont.SMALL.line(word);
        return new Layouts.Sign(p.pixels(), p.width());
    }

    /**
     * Maps a position on a wall facing {@code side} ({@code plane} across the wall,
     * {@code along} the wall, {@code y} up) to blueprint {x, y, z}.
     */
    static int[] cell(Facing side, int plane, int along, int y) {
        // NORTH and SOUTH walls run along x with plane as z. Every other facing runs along z with
        // plane as x.
        return (side == Facing.NORTH || side == Facing.SOUTH)
                ? new int[]{along, y, plane}
                : new int[]{plane, y, along};
    }

    static void put(Blueprint b, Facing side, int plane, int along, int y, BlockSpec s) {
        int[] c = cell(side, plane, along, y);
        b.set(c[0], c[1], c[2], s);
    }

    static void put(Blueprint b, Facing side, int plane, int along, int y, Role r) {
        put(b, side, plane, along, y, b.palette().block(r));
    }

    /**
     * @return +1 or -1: the direction in which {@code along} advances for a wall facing {@code side}
     */
    static int step(Facing side) {
        // The along direction is the facing turned by -1. dz is used only when dx is zero.
        Facing dir = side.rotate(-1);
        return dir.dx() != 0 ? dir.dx() : dir.dz();
    }

    /**
     * Extent of a placed sign: the along-wall range ({@code alongFrom <= alongTo}) and the
     * vertical range from {@code y0} to {@code y1}.
     */
    public record SignBox(int alongFrom, int alongTo, int y0, int y1) {
        public int width() {
            return Math.abs(alongTo - alongFrom) + 1;
        }
    }

    /**
     * A sign board with neon letters and bulbs along the top and bottom edges.
     *
     * @param sideBulbs whether bulbs also run up both ends of the board
     */
    public static SignBox marquee(Blueprint b, SignFont.Plan plan, Facing side,
                                       int center, int bottomY, int plane, int pad, boolean sideBulbs) {
        int w = plan.width() + 2 * pad;
        // One border row sits above the text and one below it. A 5-row plan with bottomY 10 gives
        // top 16, with text rows running from 15 down to 11.
        int top = bottomY + plan.height() + 1;
        int s = step(side);
        // Centres the board on center. An odd width spreads equally, and an even width puts the
        // extra cell on the step side. For example, w 8 with s +1 spans center - 3 to center + 4.
        int start = center - s * ((w - 1) / 2);
        for (int i = 0; i < w; i++)
            for (int y = bottomY; y <= top; y++)
                put(b, side, plane, start + s * i, y, Role.SIGN_BACK);
        // Plan row 0 lands on top - 1. Letters alternate between the two neon roles by the parity
        // of their index.
        for (Layouts.SignPixel px : plan.pixels())
            put(b, side, plane, start + s * (pad + px.col()), top - 1 - px.row(),
                    px.letter() % 2 == 0 ? Role.NEON_A : Role.NEON_B);
        for (int i = 0; i < w; i += 2) {
            put(b, side, plane, start + s * i, bottomY, Role.BULB);
            put(b, side, plane, start + s * i, top, Role.BULB);
        }
        if (w % 2 == 0) {                    // on an even-width board the last corner is missed above
            put(b, side, plane, start + s * (w - 1), bottomY, Role.BULB);
            put(b, side, plane, start + s * (w - 1), top, Role.BULB);
        }
        if (sideBulbs) {
            for (int y = bottomY; y <= top; y += 2) {
                put(b, side, plane, start, y, Role.BULB);
                put(b, side, plane, start + s * (w - 1), y, Role.BULB);
            }
        }
        // min and max keep alongFrom <= alongTo even when s is -1.
        return new SignBox(Math.min(start, start + s * (w - 1)),
                Math.max(start, start + s * (w - 1)), bottomY, top);
    }

    /**
     * The stained glass matching a {@code *_concrete} block, otherwise the block itself.
     */
    public static BlockSpec glassOf(BlockSpec b) {
        // Only a name ending in _concrete changes: minecraft:white_concrete becomes
        // minecraft:white_stained_glass. replace acts on every occurrence in the name.
        return b.name().endsWith("_concrete")
                ? BlockSpec.of(b.name().replace("_concrete", "_stained_glass"))
                : b;
    }

    /**
     * A sign with glass letters lit from behind, bulbs and trim slabs along the bottom,
     * trim slabs along the top, and wall filling empty cells behind the lights.
     *
     * @param boardWidth minimum width of the board
     */
    public static SignBox litSign(Blueprint b, SignFont.Plan plan, Facing side,
                                       int center, int bottomY, int plane, int pad, int boardWidth) {
        // The board is at least boardWidth wide. The plan is then widened to the inner width so
        // the text spans the board between the pads.
        int w = Math.max(boardWidth, plan.width() + 2 * pad);
        SignFont.Plan p = plan.widen(w - 2 * pad);
        int top = bottomY + p.height() + 1;
        int s = step(side);
        int start = center - s * ((w - 1) / 2);
        // The cell one step behind the sign face. SOUTH and EAST walls use plane - 1, NORTH and
        // WEST use plane + 1, so the lights sit on the far side from the letters.
        int behind = plane - (side == Facing.SOUTH || side == Facing.EAST ? 1 : -1);
        Material trim = b.palette().get(Role.ROOF_TRIM);
        for (int i = 0; i < w; i++) {
            int a = start + s * i;
            // The bottom row alternates, with bulbs on even offsets and top slabs between them.
            put(b, side, plane, a, bottomY, i % 2 == 0
                    ? b.palette().block(Role.BULB) : trim.slab("top"));
            put(b, side, plane, a, top, trim.slab("bottom"));
            for (int y = bottomY + 1; y < top; y++) {
                // padded boards get trim on both ends
                put(b, side, plane, a, y,
                        pad > 0 && (i == 0 || i == w - 1) ? Role.ROOF_TRIM : Role.SIGN_BACK);
            }
        }
        for (Layouts.SignPixel px : p.pixels()) {
            int a = start + s * (pad + px.col());
            int y = top - 1 - px.row();
            put(b, side, plane, a, y, glassOf(b.palette().block(
                    px.letter() % 2 == 0 ? Role.NEON_A : Role.NEON_B)));
            put(b, side, behind, a, y, Role.LIGHT);
        }
        // This mirrors plane across behind, giving the cell two steps behind the face. For
        // example, plane 5 on a SOUTH wall gives behind 4 and back 3.
        int back = behind - (plane - behind);
        for (int i = 0; i < w; i++)
            for (int y = bottomY + 1; y < top; y++) {
                int[] c = cell(side, back, start + s * i, y);
                // only inside the blueprint, and only where nothing is placed yet
                if (b.size().x() > c[0] && c[0] >= 0 && b.size().z() > c[2] && c[2] >= 0) {
                    BlockSpec there = b.at(c[0], c[1], c[2]);
                    if (there == null || there.is("minecraft:air"))
                        put(b, side, back, start + s * i, y, Role.WALL);
                }
            }
        return new SignBox(Math.min(start, start + s * (w - 1)),
                Math.max(start, start + s * (w - 1)), bottomY, top);
    }

    /**
     * A small-font marquee with one block of padding and side bulbs.
     */
    public static SignBox marquee(Blueprint b, String word, Facing side,
                                       int center, int bottomY, int plane) {
        return marquee(b, SignFont.SMALL.line(word), side, center, bottomY,
                plane, 1, true);
    }

    /**
     * A vertical two-layer sign sticking out from the wall towards {@code out},
     * with the letters of {@code word} stacked downwards from {@code topY}.
     */
    public static Blueprint bladeSign(Blueprint b, String word, int x, int z, int topY, Facing out) {
        Facing p = out.rotate(1);
        // Each letter takes 5 rows plus a one-row gap, and one extra row is added. For example, a
        // 3-letter word gives 19 rows.
        int rows = word.length() * 6 + 1;
        // The board spans from topY + 1 down to y0. With 3 letters and topY 40, y0 is 23 and the
        // letters sit on 40-36, 34-30 and 28-24.
        int y0 = topY + 1 - rows + 1;
        for (int layer = 0; layer < 2; layer++) {
            // Layer 1 sits one block beside layer 0, in the direction of out turned by 1.
            int bx = x + layer * p.dx(), bz = z + layer * p.dz();
            // The board is 5 blocks deep out from the wall. Bulbs sit on t = 4 every other row,
            // starting at y0.
            for (int t = 0; t < 5; t++)
                for (int y = y0; y <= topY + 1; y++)
                    b.set(bx + t * out.dx(), y, bz + t * out.dz(), Role.SIGN_BACK);
            for (int y = y0; y <= topY + 1; y += 2)         // bulbs along the outer edge
                b.set(bx + 4 * out.dx(), y, bz + 4 * out.dz(), Role.BULB);
            for (int i = 0; i < word.length(); i++) {
                String[] glyph = SignFont.SMALL.glyph(word.charAt(i));
                int gw = glyph[0].length();
                // Centres a glyph narrower than the 5-deep board. A wider glyph starts at 0.
                int left = Math.max(0, (5 - gw) / 2);
                for (int row = 0; row < 5; row++)
                    for (int c = 0; c < gw; c++) {
                        // Each glyph is read as at least 5 rows, and only '#' cells are lit.
                        if (glyph[row].charAt(c) != '#') continue;
                        // the two layers mirror each other so each face reads from its side
                        int t = (layer == 1)
                                ? left + c
                                : left + (gw - 1 - c);
                        b.set(bx + t * out.dx(), topY - i * 6 - row, bz + t * out.dz(),
                                i % 2 == 0 ? Role.NEON_A : Role.NEON_B);
                    }
            }
        }
        return b;
    }

    /**
     * A fence block with no connections.
     */
    public static BlockSpec post(String fenceId) {
        return BlockSpec.of(fenceId,
                "east", "false", "west", "false",
                "north", "false", "south", "false", "waterlogged", "false");
    }

    /**
     * A fence block connected along x ({@code alongX}) or along z.
     */
    public static BlockSpec rail(String fenceId, boolean alongX) {
        return BlockSpec.of(fenceId,
                "east", Boolean.toString(alongX), "west", Boolean.toString(alongX),
                "north", Boolean.toString(!alongX), "south", Boolean.toString(!alongX),
                "waterlogged", "false");
    }

    public static final BlockSpec LANTERN =
            BlockSpec.mc("lantern", "hanging", "false", "waterlogged", "false");

    /**
     * A fence post of {@code height} blocks with a lantern on top.
     */
    public static Blueprint lampPost(Blueprint b, int x, int y, int z, String fenceId, int height) {
        for (int i = 0; i < height; i++) b.set(x, y + i, z, post(fenceId));
        // The lantern goes directly above the last post, at y + height.
        return b.set(x, y + height, z, LANTERN);
    }

    /**
     * Persistent leaves that do not decay.
     */
    public static BlockSpec leaves(String id) {
        return BlockSpec.of(id, "distance", "1", "persistent", "true", "waterlogged", "false");
    }

    /**
     * A jungle-log trunk with a leaf on top and a ring of leaves one block below it.
     */
    public static Blueprint palm(Blueprint b, int x, int y, int z, int height) {
        for (int i = 0; i < height; i++)
            b.set(x, y + i, z, BlockSpec.mc("jungle_log", "axis", "y"));
        BlockSpec leaf = leaves("minecraft:jungle_leaves");
        // The top leaf sits directly above the trunk. The ring shares the last log row at top - 1,
        // and only the ring is bounds-checked.
        int top = y + height;
        b.set(x, top, z, leaf);
        for (Facing f : Facing.values()) {
            int lx = x + f.dx(), lz = z + f.dz();
            if (b.size().x() > lx && lx >= 0 && b.size().z() > lz && lz >= 0)
                b.set(lx, top - 1, lz, leaf);
        }
        return b;
    }

    /**
     * A striped awning stepping outwards from {@code z} and down from {@code y}.
     */
    public static Blueprint awning(Blueprint b, int x0, int x1, int y, int z,
                                        int depth, String woolA, String woolB) {
        // Each depth step moves one block out in z and one block down. Depth 3 at y 10, z 5 fills
        // (y 10, z 6), (9, 7) and (8, 8). Stripes alternate by x parity counted from x0.
        for (int d = 0; d < depth; d++)
            for (int x = x0; x <= x1; x++)
                b.set(x, y - d, z + 1 + d, BlockSpec.of((x - x0) % 2 == 0 ? woolA : woolB));
        return b;
    }

    /**
     * Two columns at {@code x0} and {@code x1} on {@code zFront}, a trim roof back to the wall,
     * and a stair-ended slab row on top if it fits.
     */
    public static Blueprint portico(Blueprint b, int x0, int x1, int zWall, int zFront,
                                         int floorY, int height, Role column) {
        for (int y = floorY + 1; y <= floorY + height; y++) {
            b.set(x0, y, zFront, column);
            b.set(x1, y, zFront, column);
        }
        int top = floorY + height + 1;
        Material trim = b.palette().get(Role.ROOF_TRIM);
        for (int z = zWall + 1; z <= zFront; z++)
            for (int x = x0; x <= x1; x++)
                b.set(x, top, z, z == zFront ? b.palette().block(Role.ROOF_TRIM) : trim.slab("top"));
        // The stair-ended slab row is placed only when top + 1 lies inside the blueprint height.
        if (top + 1 < b.size().y()) {
            b.set(x0, top + 1, zFront, trim.stairs(Facing.EAST, false));
            b.set(x1, top + 1, zFront, trim.stairs(Facing.WEST, false));
            for (int x = x0 + 1; x < x1; x++) b.set(x, top + 1, zFront, trim.slab("bottom"));
        }
        return b;
    }

    // ── The storefront ────────────────────────────────────────────────────

    /**
     * A south-facing storefront.
     *
     * @param z        the wall plane
     * @param floorY   floor level; the wall starts one above it
     * @param topY     highest row of the facade
     * @param porch    depth of the porch in front of the wall ({@code 0} for none)
     * @param word     the text on the sign
     */
    public record Front(int x0, int x1, int z, int floorY,
                        int doorCenter, int doorWidth, int doorHeight,
                        int signBottomY, int topY, int porch, String word) {

        /**
         * An even width extends further left: width 4 at centre 10 gives 8..11, while width 3
         * gives 9..11.
         */
        public int doorLeft() { return doorCenter - doorWidth / 2; }

        public int doorRight() { return doorLeft() + doorWidth - 1; }

        public int centerX() { return (x0 + x1) / 2; }

        /**
         * This recomputes frontPlan on every call, so it throws IllegalArgumentException whenever
         * the word does not fit the front.
         */
        public int signTopY() { return signBottomY + Facades.frontPlan(this).plan().height() + 1; }

        /** The row just above the door. */
        public int canopyY() { return floorY + doorHeight + 1; }

        /** The sign sits one block out from the wall when there is a porch. */
        public int signPlane() { return porch > 0 ? z + 1 : z; }

        public int porchFront() { return z + porch; }
    }

    /**
     * Builds a storefront: the base wall, the decoration for {@code kind}, then the door opening.
     */
    public static Blueprint front(Blueprint b, FacadeKind kind, Front f) {
        // baseWall runs first and openDoor last, so the doorway is cut through whatever a style
        // placed in the door cells.
        baseWall(b, f);
        // A kind with no case here gets only the base wall and the door.
        switch (kind) {
            case PORTICO -> portico(b, f);
            case DECO_FINS -> decoFins(b, f);
            case VERANDAH -> verandah(b, f);
            case CHALET_BALCONY -> chalet(b, f);
            case ICE_COLONNADE -> colonnade(b, f);
        }
        openDoor(b, f);
        return b;
    }

    // wall up to the sign top, and a paved, cleared porch
    private static void baseWall(Blueprint b, Front f) {
        b.fill(f.x0(), f.floorY() + 1, f.z(), f.x1(), f.signTopY(), f.z(), Role.WALL);
        // The full wall is laid first, and its lowest row is then replaced with WALL_BASE.
        b.fill(f.x0(), f.floorY() + 1, f.z(), f.x1(), f.floorY() + 1, f.z(), Role.WALL_BASE);
        if (f.porch() > 0) {
            b.fill(f.x0(), f.floorY(), f.z() + 1, f.x1(), f.floorY(), f.porchFront(), Role.PATH);
            // The porch is cleared up to topY over its whole depth, so the style decoration starts
            // from empty cells.
            b.clear(f.x0(), f.floorY() + 1, f.z() + 1, f.x1(), f.topY(), f.porchFront());
        }
    }

    // clears the doorway through the wall and the porch
    private static void openDoor(Blueprint b, Front f) {
        // Clearing runs from the wall plane to porchFront. With porch 0, only the wall plane is
        // cleared.
        for (int z = f.z(); z <= f.porchFront(); z++)
            b.clear(f.doorLeft(), f.floorY() + 1, z, f.doorRight(), f.floorY() + f.doorHeight(), z);
    }

    /**
     * Post positions, sorted: both ends, either side of the door, and every {@code every}
     * blocks in between where they keep clear of the door.
     */
    static List<Integer> bays(Front f, int every) {
        // The four fixed posts are not de-duplicated, so they repeat when the door is next to an
        // end.
        List<Integer> out = new ArrayList<>(List.of(
                f.x0(), f.doorLeft() - 1, f.doorRight() + 1, f.x1()));
        // Intermediate posts stop before x1 - 1 and keep at least three blocks from either door
        // edge. With x0 0, x1 20, door 9..11 and every 4, the result is [0, 4, 8, 12, 16, 20],
        // where 8 and 12 flank the door.
        for (int x = f.x0() + every; x < f.x1() - 1; x += every)
            if (x < f.doorLeft() - 2 || x > f.doorRight() + 2) out.add(x);
        out.sort(null);
        return out;
    }

    // a glass pane connected east-west
    private static BlockSpec pane(Blueprint b) {
        return BlockSpec.of(b.palette().get(Role.PANE).full(),
                "east", "true", "west", "true", "north", "false", "south", "false", "waterlogged", "false");
    }

    /**
     * Windows on both sides of the door, kept {@code inset} blocks from the corners and the door.
     */
    private static void frontWindows(Blueprint b, Front f, int inset, int sill, int top) {
        // When the door is near a corner, the range is empty and that side gets no window.
        int l0 = f.x0() + inset, l1 = f.doorLeft() - inset - 1;
        int r0 = f.doorRight() + inset + 1, r1 = f.x1() - inset;
        for (int y = sill; y <= top; y++) {
            for (int x = l0; x <= l1; x++) b.set(x, y, f.z(), pane(b));
            for (int x = r0; x <= r1; x++) b.set(x, y, f.z(), pane(b));
        }
    }

    /**
     * A vertical column from {@code y0} to {@code y1}.
     */
    private static void pilaster(Blueprint b, int x, int y0, int y1, int z, Role role) {
        b.fill(x, y0, z, x, y1, z, role);
    }

    private static final BlockSpec HANGING_LANTERN =
            BlockSpec.mc("lantern", "hanging", "true", "waterlogged", "false");

    // ── Sign layout ───────────────────────────────────────────

    /**
     * The chosen sign layout.
     *
     * @param plan       the laid-out text
     * @param pad        blocks of padding on each side of the text
     * @param boardWidth width of the board
     */
    public record FrontPlan(SignFont.Plan plan, int pad, int boardWidth) {
    }

    /**
     * Picks the sign layout: the large font with the most padding that fits, otherwise any
     * font with the most padding that fits. The board width gets the same parity as the
     * front so the board centres on it.
     */
    public static FrontPlan frontPlan(Front f) {
        int avail = f.x1() - f.x0() + 1;
        SignFont.Plan best = null;
        int bestPad = 0;
        // Padding is tried from 2 down to 0 with the large font only. A large font at pad 0
        // therefore wins over a smaller font at pad 2.
        for (int pad = 2; pad >= 0 && best == null; pad--) {
            SignFont.Plan p = SignFont.plan(f.word(), avail - 2 * pad).orElse(null);
            if (p != null && p.font() == SignFont.LARGE) {
                best = p;
                bestPad = pad;
            }
        }
        for (int pad = 2; pad >= 0 && best == null; pad--) {
            SignFont.Plan p = SignFont.plan(f.word(), avail - 2 * pad).orElse(null);
            if (p != null) {
                best = p;
                bestPad = pad;
            }
        }
        // This surfaces in every caller of frontPlan, including signTopY and baseWall.
        if (best == null)
            throw new IllegalArgumentException("'" + f.word() + "' does not fit a " + avail + "-wide front");
        int w = best.width() + 2 * bestPad;
        // An odd leftover widens the board by one so the margins match. avail 21 with a 14-wide
        // plan and pad 2 gives 18, then 19, leaving 1 on each side.
        if ((avail - w) % 2 == 1) w++;
        return new FrontPlan(best, bestPad, w);
    }

    private static SignBox frontSign(Blueprint b, Front f, boolean sideFrame) {
        FrontPlan fp = frontPlan(f);
        return litSign(b, fp.plan(), Facing.SOUTH, f.centerX(), f.signBottomY(),
                f.signPlane(), fp.pad(), fp.boardWidth());
    }

    /**
     * Half-width of the gable at height {@code y}.
     */
    private static int crownHalf(Front f, int y) {
        // The half-width narrows by one per row and reaches 0 at topY. With topY 30, row 27 spans
        // centerX - 3 to centerX + 3.
        return f.topY() - y;
    }

    /**
     * A stepped gable above the sign: {@code fill} inside, stairs of {@code edge} on the slopes
     * and a slab at the peak.
     *
     * @return the lowest row of the gable
     */
    private static int gableEnd(Blueprint b, Front f, Role edge, Role fill) {
        Material m = b.palette().get(edge);
        int y0 = f.signTopY() + 1;
        for (int y = y0; y <= f.topY(); y++) {
            int h = crownHalf(f, y);
            // Rows wider than the front are clamped to x0..x1, so the low rows fill the full
            // width.
            int a = Math.max(f.x0(), f.centerX() - h);
            int c = Math.min(f.x1(), f.centerX() + h);
            if (a + 1 <= c - 1)
                b.fill(a + 1, y, f.z(), c - 1, y, f.z(), fill);
            // The single-cell peak row gets a slab instead of a pair of stairs.
            if (a == c) b.set(a, y, f.z(), m.slab("bottom"));
            else {
                b.set(a, y, f.z(), m.stairs(Facing.EAST, false));
                b.set(c, y, f.z(), m.stairs(Facing.WEST, false));
            }
        }
        return y0;
    }

    // ── Facade styles ───────────────────────────────────────────

    /**
     * Pilasters, a columned canopy over the door, lamp posts and planters on the porch,
     * and a gable with a finial.
     */
    private static void portico(Blueprint b, Front f) {
        frontWindows(b, f, 2, f.floorY() + 2, f.floorY() + f.doorHeight());
        for (int x : bays(f, 4)) pilaster(b, x, f.floorY() + 1, f.signTopY(), f.z(), Role.FRAME);
        b.fill(f.x0(), f.canopyY(), f.z(), f.x1(), f.canopyY(), f.z(), Role.BEAM);
        if (f.porch() > 0) {
            int zf = f.porchFront();
            int l = f.doorLeft() - 1, r = f.doorRight() + 1;
            for (int y = f.floorY() + 1; y < f.canopyY(); y++) {
                b.set(l, y, zf, Role.ACCENT);
                b.set(r, y, zf, Role.ACCENT);
            }
            Material trim = b.palette().get(Role.ROOF_TRIM);
            for (int z = f.z() + 1; z <= zf; z++)
                for (int x = l - 1; x <= r + 1; x++)
                    b.set(x, f.canopyY(), z, z == zf ? b.palette().block(Role.ROOF_TRIM) : trim.slab("top"));
            b.set(l - 1, f.canopyY(), zf, trim.stairs(Facing.EAST, true));
            b.set(r + 1, f.canopyY(), zf, trim.stairs(Facing.WEST, true));
            b.set(f.doorCenter(), f.canopyY() - 1, f.z() + 1, HANGING_LANTERN);
            lampPost(b, f.x0() + 1, f.floorY() + 1, zf, "minecraft:dark_oak_fence", 2);
            lampPost(b, f.x1() - 1, f.floorY() + 1, zf, "minecraft:dark_oak_fence", 2);
            b.set(f.x0() + 2, f.floorY() + 1, zf, Role.PLANTER);
            b.set(f.x1() - 2, f.floorY() + 1, zf, Role.PLANTER);
        }
        frontSign(b, f, true);
        int y0 = gableEnd(b, f, Role.ROOF_TRIM, Role.WALL);
        for (int y = y0; y < f.topY(); y++) b.set(f.centerX(), y, f.z(), Role.BEAM);
        // a beam across the gable base and two small windows on wide gables
        int h = crownHalf(f, y0);
        // h >= 3 leaves room for the beam inside the edge stairs and for the panes at centerX ± 1.
        if (h >= 3) {
            b.fill(f.centerX() - h + 1, y0, f.z(), f.centerX() + h - 1, y0, f.z(), Role.BEAM);
            b.set(f.centerX() - 1, y0 + 1, f.z(), pane(b));
            b.set(f.centerX() + 1, y0 + 1, f.z(), pane(b));
        }
        // The finial is placed only if topY + 1 is inside the blueprint height.
        if (f.topY() + 1 < b.size().y())
            b.set(f.centerX(), f.topY() + 1, f.z(), Roofs.FINIAL);
    }

    /**
     * Vertical fins, a glass transom over the door, a stepped crown, and palms on the porch.
     */
    private static void decoFins(Blueprint b, Front f) {
        frontWindows(b, f, 3, f.floorY() + 2, f.floorY() + f.doorHeight());
        b.fill(f.x0(), f.canopyY(), f.z(), f.x1(), f.canopyY(), f.z(), Role.BEAM);
        b.fill(f.doorLeft(), f.canopyY(), f.z(), f.doorRight(), f.canopyY(), f.z(), Role.GLASS);
        int cx = f.centerX(), rows = f.topY() - f.signTopY();
        for (int x = f.x0(); x <= f.x1(); x++) {
            int d = Math.abs(x - cx);
            // Fins stand on the ends, beside the door, and every third block from the centre,
            // including the centre itself.
            boolean fin = x == f.x0() || x == f.x1() || x == f.doorLeft() - 1
                    || x == f.doorRight() + 1 || d % 3 == 0;
            if (fin) pilaster(b, x, f.floorY() + 2, f.canopyY() - 1, f.z(), Role.FRAME);
            // the crown drops one row every two blocks from the centre; fins stand one higher
            int crown = rows - d / 2;
            if (!fin) crown = Math.min(crown, rows - 1 - d / 2);
            for (int y = f.signTopY() + 1; y <= f.signTopY() + crown; y++)
                b.set(x, y, f.z(), fin ? Role.FRAME : Role.WALL);
            if (crown >= 1 && fin)
                b.set(x, f.signTopY() + crown, f.z(), Role.TRIM);
        }
        // signTopY + rows + 1 is topY + 1, one row above the crown peak.
        if (f.signTopY() + rows + 1 < b.size().y())
            b.set(cx, f.signTopY() + rows + 1, f.z(), Roofs.FINIAL);
        if (f.porch() > 0) {
            int zf = f.porchFront();
            Material trim = b.palette().get(Role.TRIM);
            for (int z = f.z() + 1; z <= zf; z++)
                for (int x = f.doorLeft() - 2; x <= f.doorRight() + 2; x++)
                    b.set(x, f.canopyY(), z, trim.slab("top"));
            for (int x : new int[]{f.doorLeft() - 2, f.doorRight() + 2}) {
                pilaster(b, x, f.floorY() + 1, f.canopyY() - 2, zf, Role.FRAME);
                b.set(x, f.canopyY() - 1, zf, Role.LIGHT);
            }
            // The trunk starts at floorY + 1, so the top leaf lands at floorY + 1 + ph. That keeps
            // it at or below signBottomY.
            int ph = Math.min(4, f.signBottomY() - f.floorY() - 1);
            palm(b, f.x0() + 1, f.floorY() + 1, zf, ph);
            palm(b, f.x1() - 1, f.floorY() + 1, zf, ph);
            b.set(f.x0() + 3, f.floorY() + 1, zf, Role.PLANTER);
            b.set(f.x1() - 3, f.floorY() + 1, zf, Role.PLANTER);
        }
        frontSign(b, f, true);
    }

    /**
     * A full-width roofed porch on posts with railings, and a stepped roof above the sign.
     */
    private static void verandah(Blueprint b, Front f) {
        List<Integer> posts = bays(f, 4);
        frontWindows(b, f, 2, f.floorY() + 2, f.floorY() + f.doorHeight());
        for (int x : posts) pilaster(b, x, f.floorY() + 1, f.signTopY(), f.z(), Role.FRAME);
        b.fill(f.x0(), f.canopyY(), f.z(), f.x1(), f.canopyY(), f.z(), Role.BEAM);
        if (f.porch() > 0) {
            int zf = f.porchFront();
            Material trim = b.palette().get(Role.ROOF_TRIM);
            for (int x = f.x0(); x <= f.x1(); x++) {
                for (int z = f.z() + 1; z < zf; z++) b.set(x, f.canopyY(), z, trim.slab("bottom"));
                b.set(x, f.canopyY(), zf, b.palette().block(Role.ROOF));
            }
            for (int x : posts) pilaster(b, x, f.floorY() + 1, f.canopyY() - 1, zf, Role.FRAME);
            // railing between the posts, leaving the doorway open
            for (int x = f.x0() + 1; x < f.x1(); x++)
                if (!posts.contains(x) && (x < f.doorLeft() - 1 || x > f.doorRight() + 1))
                    b.set(x, f.floorY() + 1, zf, rail("minecraft:acacia_fence", true));
            b.set(f.doorLeft() - 2, f.canopyY() - 1, zf, HANGING_LANTERN);
            b.set(f.doorRight() + 2, f.canopyY() - 1, zf, HANGING_LANTERN);
        }
        SignBox s = frontSign(b, f, false);
        // roof rows narrowing by one block on each side per row
        int y = s.y1() + 1, i = 0;
        while (y <= f.topY()) {
            // Each row moves in two blocks per side. With x0 0 and x1 20 the rows span 1..19,
            // 3..17, 5..15, stopping once a passes c.
            int a = f.x0() + 1 + 2 * i, c = f.x1() - 1 - 2 * i;
            if (a > c) break;
            b.fill(a, y, f.z(), c, y, f.z(), Role.ROOF);
            // With a porch, only the lowest roof row also lays trim slabs along the sign plane.
            if (i == 0 && f.porch() > 0)
                b.fill(f.x0(), y, f.signPlane(), f.x1(), y, f.signPlane(),
                        b.palette().get(Role.ROOF_TRIM).slab("bottom"));
            y++;
            i++;
        }
        // small corner ornaments on the ends of the sign
        int plane = f.signPlane(), y1 = s.y1() + 1;
        // t[1] points inward from each end of the sign: +1 from alongFrom and -1 from alongTo.
        for (int[] t : new int[][]{{s.alongFrom(), 1}, {s.alongTo(), -1}})
            if (y1 + 1 <= f.topY()) {
                b.set(t[0], y1, plane, Role.ACCENT);
                b.set(t[0], y1 + 1, plane, Role.ACCENT);
                b.set(t[0] + t[1], y1 + 1, plane, Role.ACCENT);
            }
    }

    /**
     * A raised base, a balcony over the porch with flower pots below, and a framed gable.
     */
    private static void chalet(Blueprint b, Front f) {
        b.fill(f.x0(), f.floorY() + 1, f.z(), f.x1(), f.floorY() + 2, f.z(), Role.WALL_BASE);
        frontWindows(b, f, 2, f.floorY() + 2, f.floorY() + f.doorHeight());
        List<Integer> posts = bays(f, 4);
        for (int x : posts) pilaster(b, x, f.floorY() + 1, f.signTopY(), f.z(), Role.FRAME);
        b.fill(f.x0(), f.canopyY(), f.z(), f.x1(), f.canopyY(), f.z(), Role.BEAM);
        Material ceil = b.palette().get(Role.CEILING);
        if (f.porch() > 0) {
            int zf = f.porchFront();
            int bal = f.canopyY();
            for (int x = f.x0(); x <= f.x1(); x++) {
                for (int z = f.z() + 1; z <= zf; z++) b.set(x, bal, z, ceil.slab("top"));
                // The railing and end posts need the porch front to lie past the sign plane. With
                // porch 1, both are at z + 1.
                if (zf > f.signPlane()) b.set(x, bal + 1, zf, rail("minecraft:spruce_fence", true));
            }
            if (zf > f.signPlane()) {            // end posts of the balcony railing
                b.set(f.x0(), bal + 1, zf, post("minecraft:spruce_fence"));
                b.set(f.x1(), bal + 1, zf, post("minecraft:spruce_fence"));
            }
            for (int x : posts) {         // posts with stair brackets under the balcony
                // Brackets on or left of the centre face WEST, and the rest face EAST.
                b.set(x, bal - 1, zf, ceil.stairs(x <= f.centerX() ? Facing.WEST : Facing.EAST, true));
                pilaster(b, x, f.floorY() + 1, bal - 2, zf, Role.FRAME);
            }
            for (int x = f.x0(); x <= f.x1(); x++)
                if (!posts.contains(x) && (x < f.doorLeft() - 1 || x > f.doorRight() + 1))
                    b.set(x, f.floorY() + 1, zf, BlockSpec.mc("potted_red_tulip"));
            b.set(f.doorCenter(), bal - 1, f.z() + 1, HANGING_LANTERN);
        }
        frontSign(b, f, true);
        int y0 = gableEnd(b, f, Role.ROOF, Role.WALL);
        for (int y = y0; y < f.topY(); y++) {
            int h = crownHalf(f, y);
            int a = Math.max(f.x0(), f.centerX() - h);
            int c = Math.min(f.x1(), f.centerX() + h);
            // c - a >= 4 leaves a cell between each inner stair and the edge stairs.
            if (c - a >= 4) {               // inner stair trim along wide rows
                b.set(a + 1, y, f.z(), ceil.stairs(Facing.WEST, true));
                b.set(c - 1, y, f.z(), ceil.stairs(Facing.EAST, true));
            }
        }
        if (crownHalf(f, y0) >= 3) {                // a framed window in the gable
            b.set(f.centerX(), y0 + 1, f.z(), pane(b));
            b.set(f.centerX() - 1, y0 + 1, f.z(), Role.FRAME);
            b.set(f.centerX() + 1, y0 + 1, f.z(), Role.FRAME);
            b.set(f.centerX(), y0, f.z(), Role.FRAME);
            b.set(f.centerX(), y0 + 2, f.z(), Role.FRAME);
        }
        b.set(f.centerX(), f.topY(), f.z(), b.palette().get(Role.ROOF_TRIM).slab("bottom"));
    }

    /**
     * A snowy colonnade along the porch, a crenellated top with snow, and spires.
     */
    private static void colonnade(Blueprint b, Front f) {
        frontWindows(b, f, 2, f.floorY() + 2, f.floorY() + f.doorHeight());
        for (int x : bays(f, 4)) pilaster(b, x, f.floorY() + 1, f.signTopY(), f.z(), Role.FRAME);
        b.fill(f.x0(), f.canopyY(), f.z(), f.x1(), f.canopyY(), f.z(), Role.TRIM);
        BlockSpec snow = BlockSpec.mc("snow", "layers", "2");
        if (f.porch() > 0) {
            int zf = f.porchFront();
            Material trim = b.palette().get(Role.ROOF_TRIM);
            for (int x = f.x0(); x <= f.x1(); x++)
                for (int z = f.z() + 1; z <= zf; z++)
                    b.set(x, f.canopyY(), z, z == zf ? b.palette().block(Role.TRIM) : trim.slab("top"));
            // columns every other block, leaving the doorway open
            for (int x = f.x0() + 1; x <= f.x1() - 1; x += 2)
                if (x < f.doorLeft() - 1 || x > f.doorRight() + 1)
                    pilaster(b, x, f.floorY() + 1, f.canopyY() - 1, zf, Role.FRAME);
            // snow on the canopy unless the sign sits right on it
            if (f.canopyY() + 1 < f.signBottomY() || f.signPlane() != zf)
                for (int x = f.x0(); x <= f.x1(); x++)
                    b.set(x, f.canopyY() + 1, zf, snow);
            b.set(f.doorLeft() - 1, f.canopyY() - 1, zf, HANGING_LANTERN);
            b.set(f.doorRight() + 1, f.canopyY() - 1, zf, HANGING_LANTERN);
        }
        frontSign(b, f, true);
        int y = f.signTopY() + 1, top = f.topY();
        for (int x = f.x0(); x <= f.x1(); x++) {
            if (y <= top) b.set(x, y, f.z(), Role.ROOF);
            // Crenels stand on every other block counted from x0. Each gets snow when a third row
            // fits below topY.
            if (y + 1 <= top && (x - f.x0()) % 2 == 0) {             // crenellation
                b.set(x, y + 1, f.z(), Role.ROOF);
                if (y + 2 <= top) b.set(x, y + 2, f.z(), snow);
            }
        }
        for (int x : new int[]{f.x0(), f.x1()})
            Roofs.spire(b, x, f.z(), y, Math.max(1, top - y - 1), Role.FRAME);
        // The centre spire is at least 1 high and is clamped to stay below the blueprint's top.
        Roofs.spire(b, f.centerX(), f.z(), y, Math.max(1, Math.min(top - y + 1, b.size().y() - 1 - y)), Role.FRAME);
        b.set(f.centerX(), y + 1, f.z(), Role.BULB);
    }
}
