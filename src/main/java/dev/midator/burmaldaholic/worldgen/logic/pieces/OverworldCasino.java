package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.CasinoKind;
import dev.midator.burmaldaholic.worldgen.logic.CasinoLoot;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.NpcRole;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Blueprint;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Game;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Kits;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Material;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Piece;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Role;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * The overworld casino: a cluster of six parts (entrance, two gaming floors, bar, office and VIP
 * room) joined to each other through section jigsaws.
 */
public final class OverworldCasino {

    private OverworldCasino() {}

    /** Height of the floor course in every part. */
    public static final int FLOOR_Y = 2;
    /** The layer props and carpets stand on, one above the floor. */
    public static final int ROW = FLOOR_Y + 1;
    /** Standard doorway height. */
    public static final int DOOR_H = 4;

    /** The cluster's section jigsaw names. */
    public static final String ENTRANCE_BACK = "burmaldaholic:casino/entrance_back";
    public static final String FLOOR_FRONT = "burmaldaholic:casino/floor_front";
    public static final String FLOOR_SIDE = "burmaldaholic:casino/floor_side";
    public static final String BAR_SIDE = "burmaldaholic:casino/bar_side";
    public static final String FLOOR_BACK = "burmaldaholic:casino/floor_back";
    public static final String REAR_FRONT = "burmaldaholic:casino/rear_front";
    /** Pool for jigsaws that attach nothing further. */
    public static final String EMPTY_POOL = "minecraft:empty";

    /** The choosable casino parts. The style supplies every block. */
    public enum Part {
        /**
         * Parts that share a pool are alternatives for one slot. The two floors share "floor", and
         * OFFICE and VIP share "rear", where the office carries twice the VIP's weight.
         */
        ENTRANCE("entrance", "entrance", 1),
        FLOOR_A("floor_a", "floor", 1),
        FLOOR_B("floor_b", "floor", 1),
        BAR("bar", "bar", 1),
        OFFICE("office", "rear", 2),
        VIP("vip", "rear", 1);

        private final String suffix;
        private final String pool;
        private final int weight;

        Part(String suffix, String pool, int weight) {
            this.suffix = suffix;
            this.pool = pool;
            this.weight = weight;
        }

        public String suffix() {
            return suffix;
        }

        public String pool() {
            return pool;
        }

        public int weight() {
            return weight;
        }

        /**
         * Only the entrance starts the cluster; every other part is reached through a jigsaw.
         */
        public boolean start() {
            return this == ENTRANCE;
        }
    }

    /**
     * For a style id "x", FLOOR_A gives "casino/x/floor_a".
     */
    public static String layoutId(Style s, Part part) {
        return "casino/" + s.id() + "/" + part.suffix();
    }

    /**
     * The pool name comes from Part.pool(), not the suffix. For style id "x", "rear" gives
     * "burmaldaholic:worldgen/casino/x/rear".
     */
    public static String poolId(Style s, String pool) {
        return "burmaldaholic:worldgen/casino/" + s.id() + "/" + pool;
    }

    /**
     * Looks the casino kind up by name, falling back to VILLAGE_CASINO when no kind is named
     * CASINO.
     */
    public static CasinoKind kind() {
        // Matched by name rather than by a constant, so this compiles whether or not CASINO
        // exists. It is scanned again for every part built through start.
        for (CasinoKind k : CasinoKind.values()) {
            if (k.name().equals("CASINO")) {
                return k;
            }
        }
        return CasinoKind.VILLAGE_CASINO;
    }

    /**
     * One piece per Part in declaration order, entrance first.
     */
    public static List<Piece> pieces(Style s) {
        List<Piece> out = new ArrayList<>();
        for (Part part : Part.values()) {
            out.add(piece(s, part));
        }
        return out;
    }

    public static Piece piece(Style s, Part part) {
        // No default branch, so a new Part will not compile until it gets a case here.
        return switch (part) {
            case ENTRANCE -> entrance(s);
            case FLOOR_A -> floorA(s);
            case FLOOR_B -> floorB(s);
            case BAR -> bar(s);
            case OFFICE -> office(s);
            case VIP -> vip(s);
        };
    }

    /** Every part writes its materials through the palette it was handed. */
    private static Blueprint start(Style s, Part part, int sx, int sy, int sz) {
        // The size must cover the highest coordinate a part writes. The entrance's 31 × 29 × 17
        // holds x 0–30, y up to top = 28 and z 0–16.
        return Blueprint.of(layoutId(s, part), kind(), sx, sy, sz, s.palette())
                .compactTables(true);
    }

    /**
     * Half-timbers one facade: posts every {@code every} cells and at the far end, beams on the
     * rail and top rows, and a diagonal brace in each bay that is plain wall.
     *
     * <p>Only replaces wall cells, so it never overwrites doors or windows.
     */
    public static void halfTimber(Blueprint b, boolean alongX, int c, int a0, int a1, int y0, int y1,
                                  int every, int railY) {
        BlockSpec wall = b.palette().block(Role.WALL);
        BlockSpec beam = axis(b.palette().block(Role.BEAM), alongX ? "x" : "z");
        BlockSpec post = axis(b.palette().block(Role.FRAME), "y");
        for (int a = a0; a <= a1; a++) {
            // Posts fall every `every` cells counted from a0, and always on a1, so a run that does
            // not divide evenly still ends on a post. For example a0 0, a1 30, every 4 puts posts
            // at 0, 4, …, 28 and 30. every must be positive, or the modulo throws.
            boolean isPost = (a - a0) % every == 0 || a == a1;
            for (int y = y0; y <= y1; y++) {
                int x = alongX ? a : c;
                int z = alongX ? c : a;
                if (!wall.equals(b.at(x, y, z))) {
                    continue;
                }
                if (isPost) {
                    b.set(x, y, z, post);
                } else if (y == railY || y == y1) {
                    b.set(x, y, z, beam);
                }
            }
        }
        // Diagonal braces in the bays above the rail.
        int panel = 0;
        // Only full bays get a brace. The leftover stretch before a1 (29 to 30 above) never does.
        // panel also counts skipped bays, because continue still runs the update, so the lean
        // alternates by bay position rather than by braced bay.
        for (int panelStart = a0; panelStart + every <= a1; panelStart += every, panel++) {
            int inner0 = panelStart + 1;
            int inner1 = panelStart + every - 1;
            int width = inner1 - inner0 + 1;
            // A brace needs at least two free cells each way between the rail and the top row.
            // Width is every − 1, so every 2 never braces. The entrance walls (rows 0 and 1)
            // therefore get posts and beams only.
            int rows = y1 - 1 - railY;
            if (width < 2 || rows < 2) {
                continue;
            }
            // Skip bays holding a door or a window.
            boolean plain = true;
            // This test runs after posts and beams are placed, but it only looks at bay interiors
            // between rail and top, which those passes never touch. Any non-wall cell found here
            // is an opening or feature placed earlier.
            for (int a = inner0; a <= inner1 && plain; a++) {
                for (int y = railY + 1; y < y1; y++) {
                    if (!wall.equals(b.at(alongX ? a : c, y, alongX ? c : a))) {
                        plain = false;
                        break;
                    }
                }
            }
            if (!plain) {
                continue;
            }
            // Braces lean alternately from bay to bay.
            int n = Math.min(width, rows);
            // Centres the brace vertically. On the floor shell walls (every 4, rail FLOOR_Y + 2,
            // top FLOOR_Y + 11) width is 3 and rows 8, so n is 3 and base is FLOOR_Y + 5.
            int base = railY + 1 + (rows - n) / 2;
            for (int i = 0; i < n; i++) {
                int a = panel % 2 == 0 ? inner0 + i : inner1 - i;
                b.set(alongX ? a : c, base + i, alongX ? c : a, post);
            }
        }
    }

    /** Sets the axis on blocks that have one; other blocks are returned as they are. */
    public static BlockSpec axis(BlockSpec b, String axis) {
        // Blocks without an axis come back untouched. Otherwise a new spec is built from the name
        // and the axis alone, so other properties of the palette block are not kept.
        if (!b.properties().containsKey("axis") && !Shapes.hasAxis(b.name())) {
            return b;
        }
        return BlockSpec.of(b.name(), "axis", axis);
    }

    /** A run of panes {@code w} wide and {@code h} tall set into a wall. */
    public static void window(Blueprint b, boolean alongX, int c, int a, int y, int w, int h) {
        BlockSpec pane = b.palette().block(Role.PANE);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int x = alongX ? a + i : c;
                int z = alongX ? c : a + i;
                b.set(x, y + j, z, pane);
            }
        }
    }

    /** A two-by-two chimney stack with a band course, a double-slab cap and pots. */
    public static void chimney(Blueprint b, int x, int z, int y0, int top) {
        // The stack fills y0 to top − 1 and the band overwrites course top − 3, so top must be at
        // least y0 + 3 for the band to land inside the stack. In the entrance, y0 is FLOOR_Y + 11
        // and top is 22, which puts the band at 19.
        b.fill(x, y0, z, x + 1, top - 1, z + 1, Role.WALL_BASE);
        // Band course three below the cap.
        b.fill(x, top - 3, z, x + 1, top - 3, z + 1, Role.FOUNDATION);
        b.fill(x, top, z, x + 1, top, z + 1, b.palette().get(Role.FOUNDATION).slab("double"));
        // Pots on two corners.
        b.set(x, top + 1, z, BlockSpec.mc("flower_pot"));
        b.set(x + 1, top + 1, z + 1, BlockSpec.mc("flower_pot"));
    }

    /** A waxed lightning rod pointing up. */
    public static void finial(Blueprint b, int x, int y, int z) {
        b.set(x, y, z, BlockSpec.mc("waxed_lightning_rod",
                "facing", "up", "powered", "false", "waterlogged", "false"));
    }

    /** A trim block topped by a finial. */
    public static void grandFinial(Blueprint b, int x, int y, int z) {
        b.set(x, y, z, Role.TRIM);
        finial(b, x, y + 1, z);
    }

    /**
     * A three-wide dormer with a centre window and a small gable roof.
     *
     * @param west true for a dormer on the west wall (x = 0), false for the north wall (z = 0)
     * @param a0   position along that wall where the dormer starts
     */
    public static void dormer(Blueprint b, boolean west, int a0, int eaveY) {
        Material roof = b.palette().get(Role.ROOF);
        // The dormer walls run depth 0 to 2, with the middle column left hollow behind the pane.
        for (int i = 0; i < 3; i++) {
            for (int y = eaveY; y <= eaveY + 1; y++) {
                set(b, west, 0, y, a0 + i, i == 1 ? b.palette().block(Role.PANE)
                        : axis(b.palette().block(Role.FRAME), "y"));
                for (int d = 1; d <= 2; d++) {
                    set(b, west, d, y, a0 + i, i == 1 ? Blueprint.AIR : b.palette().block(Role.WALL));
                }
            }
        }
        // The roof reaches depth 3, one cell further in than the walls. The side stairs face the
        // centre column, and the sill below the pane is an upside-down trim stair.
        for (int d = 0; d <= 3; d++) {
            set(b, west, d, eaveY + 2, a0, roof.stairs(west ? Facing.SOUTH : Facing.EAST, false));
            set(b, west, d, eaveY + 2, a0 + 2, roof.stairs(west ? Facing.NORTH : Facing.WEST, false));
            set(b, west, d, eaveY + 3, a0 + 1, roof.slab("bottom"));
        }
        set(b, west, 0, eaveY + 2, a0 + 1, b.palette().block(Role.WALL));
        set(b, west, 1, eaveY + 2, a0 + 1, b.palette().block(Role.WALL));
        set(b, west, 0, eaveY - 1, a0 + 1, b.palette().get(Role.ROOF_TRIM).stairs(
                west ? Facing.EAST : Facing.SOUTH, true));
    }

    /** Writes one dormer cell on the west wall (along Z) or the north wall (along X). */
    private static void set(Blueprint b, boolean west, int depth, int y, int along, BlockSpec s) {
        // On the west wall depth runs along x from x 0; otherwise it runs along z from z 0.
        // Dormers can therefore only sit on those two walls.
        if (west) {
            b.set(depth, y, along, s);
        } else {
            b.set(along, y, depth, s);
        }
    }

    /** A pair of red banners, each carrying one suit. */
    public static void bannerPair(Blueprint b, int xLeft, int xRight, int y, int z,
                                  Facing facing, Blueprint.Suit left, Blueprint.Suit right) {
        b.banner(xLeft, y, z, facing, "red", suitLayers(left));
        b.banner(xRight, y, z, facing, "red", suitLayers(right));
    }

    /** The banner layers showing one suit, white for red suits and black for the others. */
    public static Blueprint.BannerLayer[] suitLayers(Blueprint.Suit suit) {
        String sym = switch (suit) {
            case DIAMOND -> "rhombus";
            case CLUB -> "flower";
            case HEART -> "circle";
            case SPADE -> "triangle_top";
        };
        // Layers stack in order, so the curly border is drawn last over the rest. The symbol is
        // white when suit.red(), black otherwise.
        return new Blueprint.BannerLayer[]{Blueprint.layer("border", "yellow"),
                Blueprint.layer(sym, suit.red() ? "white" : "black"),
                Blueprint.layer("stripe_bottom", "yellow"),
                Blueprint.layer("curly_border", "black")};
    }

    /** A rug: an accent border around a carpet field. */
    public static void rug(Blueprint b, int x0, int z0, int x1, int z1) {
        b.fill(x0, ROW, z0, x1, ROW, z1, Role.CARPET_ACCENT);
        // A field needs at least three cells each way; narrower rugs stay all accent. rug(13, 0,
        // 17, 16) gives an accent rim with carpet over x 14–16, z 1–15.
        if (x1 - x0 >= 2 && z1 - z0 >= 2) {
            b.fill(x0 + 1, ROW, z0 + 1, x1 - 1, ROW, z1 - 1, Role.CARPET);
        }
    }

    /** A two-colour carpet: a diagonal lattice in the accent colour over the carpet. */
    public static void casinoCarpet(Blueprint b, int x0, int z0, int x1, int z1, int period) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // floorMod keeps negative x − z on the lattice. With period 6, cells (0,0), (3,3)
                // and (6,0) lie on lines, giving diamonds six cells across.
                boolean line = Math.floorMod(x + z, period) == 0
                        || Math.floorMod(x - z, period) == 0;
                b.set(x, ROW, z, line ? b.palette().block(Role.CARPET_ACCENT)
                        : b.palette().block(Role.CARPET));
            }
        }
    }

    /**
     * The house medallion: a framed white field with one suit inlaid in red or black carpet.
     */
    public static void medallion(Blueprint b, Blueprint.Suit suit, int cx, int cz) {
        // h 4 gives a 9 × 9 accent square around a 7 × 7 white field. The inlay starts at the
        // field's north-west corner. At 15, 5 in the lobby the medallion covers x 11–19, z 1–9,
        // the whole interior depth.
        int h = 4;
        b.fill(cx - h, ROW, cz - h, cx + h, ROW, cz + h, Role.CARPET_ACCENT);
        b.fill(cx - h + 1, ROW, cz - h + 1, cx + h - 1, ROW, cz + h - 1, BlockSpec.mc("white_carpet"));
        b.inlay(suit, cx - h + 1, ROW, cz - h + 1,
                BlockSpec.mc(suit.red() ? "red_carpet" : "black_carpet"));
    }

    /**
     * Keeps a doorway clear: three wide, three tall, from the door two blocks into the room.
     */
    public static void throat(Blueprint b, int x, int z, Facing out) {
        Facing along = out.rotate(1);
        // The kept box is one cell either side along the wall, and runs from the door cell two
        // cells back against out, from ROW to ROW + 2. out must point outward from the door.
        int ix = x - 2 * out.dx();
        int iz = z - 2 * out.dz();
        b.keepClear(x - along.dx(), ROW, z - along.dz(),
                ix + along.dx(), ROW + 2, iz + along.dz());
    }

    /** Builds the style's own roof, or runs the fallback when the style has none for this hall. */
    public static void roof(Style s, Blueprint b, Style.Hall hall, Runnable fallback) {
        // The fallback runs only when the style's signature reports false. Everything inside a
        // fallback lambda is skipped whenever the style supplies its own roof: ceilings, dormers,
        // finials, and the floors' raised suite.
        if (!s.signature().roof(b, hall)) {
            fallback.run();
        }
    }

    /** Ceiling beams in a grid, one every {@code every} blocks each way. */
    public static void coffers(Blueprint b, int x0, int z0, int x1, int z1, int y, int every) {
        // Beams start at x0 and z0 and step by every, so the far edge gets a beam only when the
        // span is a multiple of every. 1 to 29 by 4 ends on 29, but the VIP's z 1 to 11 by 3 stops
        // at 10.
        for (int x = x0; x <= x1; x += every) {
            b.beam(x, y, z0, x, y, z1, Role.BEAM);
        }
        for (int z = z0; z <= z1; z += every) {
            b.beam(x0, y, z, x1, y, z, Role.BEAM);
        }
    }

    /**
     * A 3x3 corner tower: banded corners, belt courses, lit windows on every face and a small
     * pyramid roof with a finial.
     *
     * @param x0,z0 the north-west corner of its 3x3 footprint
     * @param topY  height of the trim course under the roof
     */
    public static void tower(Blueprint b, int x0, int z0, int topY) {
        Material roof = b.palette().get(Role.ROOF);
        // The tower is solid; only the lit core cells and their panes open it.
        b.fill(x0, FLOOR_Y, z0, x0 + 2, topY, z0 + 2, Role.WALL_BASE);
        // Foundation blocks on the corners every other course.
        for (int y = FLOOR_Y + 1; y <= topY; y++) {
            // Parity is of absolute y, so with FLOOR_Y 2 the corner blocks fall on y 3, 5, 7 and
            // so on.
            if (y % 2 == 1) {
                for (int[] c : new int[][]{{x0, z0}, {x0 + 2, z0}, {x0, z0 + 2}, {x0 + 2, z0 + 2}}) {
                    b.set(c[0], y, c[1], Role.FOUNDATION);
                }
            }
        }
        // Belt courses.
        for (int y : new int[]{FLOOR_Y + 1, FLOOR_Y + 8, topY - 4}) {
            b.fill(x0, y, z0, x0 + 2, y, z0 + 2, Role.FOUNDATION);
        }
        b.fill(x0, topY, z0, x0 + 2, topY, z0 + 2, Role.TRIM);
        // A light in the core with panes on each face.
        int cx = x0 + 1;
        int cz = z0 + 1;
        // In the entrance, topY is top − 7 = 21. Belts sit at 3, 10 and 17, and lights at 5, 6,
        // 12, 13 and 19, so each lit row falls between belts.
        for (int y : new int[]{FLOOR_Y + 3, FLOOR_Y + 4, FLOOR_Y + 10, FLOOR_Y + 11, topY - 2}) {
            b.set(cx, y, cz, Role.LIGHT);
            b.set(cx, y, z0 + 2, Role.PANE);
            b.set(x0, y, cz, Role.PANE);
            b.set(x0 + 2, y, cz, Role.PANE);
            b.set(cx, y, z0, Role.PANE);
        }
        // The roof: corner blocks, a stair on each face, a cap and a finial.
        for (int[] c : new int[][]{{x0, z0}, {x0 + 2, z0}, {x0, z0 + 2}, {x0 + 2, z0 + 2}}) {
            b.set(c[0], topY + 1, c[1], Role.WALL_BASE);
        }
        b.set(cx, topY + 1, z0, roof.stairs(Facing.SOUTH, false));
        b.set(cx, topY + 1, z0 + 2, roof.stairs(Facing.NORTH, false));
        b.set(x0, topY + 1, cz, roof.stairs(Facing.EAST, false));
        b.set(x0 + 2, topY + 1, cz, roof.stairs(Facing.WEST, false));
        b.set(cx, topY + 1, cz, Role.ROOF);
        b.set(cx, topY + 2, cz, roof.slab("bottom"));
        b.set(cx, topY + 2, cz, Role.ROOF);
        // The trim sits at topY + 3 and the rod at topY + 4, which is 25 in the entrance, inside
        // its height of 29.
        grandFinial(b, cx, topY + 3, cz);
    }

    // part 1: the entrance (lobby, forecourt, towers and marquee)

    static Piece entrance(Style s) {
        Blueprint b = start(s, Part.ENTRANCE, 31, 29, 17);
        int top = FLOOR_Y + 26;

        b.foundation(0, 0, 30, 16, 1);
        // Only z 0–10 is the enclosed lobby; the strip z 11–16 stays open as forecourt.
        b.clear(0, FLOOR_Y + 1, 11, 30, FLOOR_Y + 18, 16);
        // A forecourt before the door, full width, with an accent strip up the middle.
        b.fill(0, FLOOR_Y, 11, 30, FLOOR_Y, 16, Role.PATH);
        b.fill(12, FLOOR_Y, 11, 18, FLOOR_Y, 16, Role.FLOOR_ACCENT);
        // The lobby.
        Blueprint.Room lobby = b.room(0, FLOOR_Y, 0, 30, FLOOR_Y + 10, 10);
        lobby.door(Facing.SOUTH, 15, FLOOR_Y + 3, 5).door(Facing.NORTH, 15, FLOOR_Y + 1, 4);
        for (int x : new int[]{5, 8, 21, 24}) {
            window(b, true, 10, x, FLOOR_Y + 2, 2, 3);
        }
        for (int z : new int[]{2, 5}) {
            window(b, false, 0, z, FLOOR_Y + 2, 2, 4);
            window(b, false, 30, z, FLOOR_Y + 2, 2, 4);
        }

        // Windows are placed first so they survive. With rail FLOOR_Y + 6 and top FLOOR_Y + 7
        // there are no rows between, so this wall gets no braces.
        halfTimber(b, true, 10, 0, 30, FLOOR_Y + 2, FLOOR_Y + 7, 3, FLOOR_Y + 6);
        halfTimber(b, false, 0, 0, 10, FLOOR_Y + 2, FLOOR_Y + 9, 3, FLOOR_Y + 7);
        halfTimber(b, false, 30, 0, 10, FLOOR_Y + 2, FLOOR_Y + 9, 3, FLOOR_Y + 7);
        halfTimber(b, true, 0, 0, 30, FLOOR_Y + 2, FLOOR_Y + 9, 3, FLOOR_Y + 7);

        Style.Hall hall = new Style.Hall(Part.ENTRANCE, "lobby",
                0, 0, 30, 10, FLOOR_Y + 11, top);
        roof(s, b, hall, () -> {
            b.gableRoof(0, 0, 30, 10, FLOOR_Y + 11, true, Role.ROOF, Role.WALL);
            // Trim stairs along both gable ends.
            for (int z = 0; z <= 10; z++) {
                // y rises from FLOOR_Y + 11 at both eaves to the ridge at z 5 (FLOOR_Y + 16).
                b.stairs(0, FLOOR_Y + 11 + Math.min(z, 10 - z), z, Role.ROOF_TRIM,
                        z <= 5 ? Facing.SOUTH : Facing.NORTH, false);
                b.stairs(30, FLOOR_Y + 11 + Math.min(z, 10 - z), z, Role.ROOF_TRIM,
                        z <= 5 ? Facing.SOUTH : Facing.NORTH, false);
            }
            halfTimber(b, false, 0, 1, 9, FLOOR_Y + 11, FLOOR_Y + 15, 2, FLOOR_Y + 11);
            halfTimber(b, false, 30, 1, 9, FLOOR_Y + 11, FLOOR_Y + 15, 2, FLOOR_Y + 11);
            // A cross gable over the middle, stepping in one block per course up to its ridge.
            for (int i = 0; i <= 10; i++) {
                // xa and xb close in one block per course and meet at i 10 (x 15, y FLOOR_Y + 25).
                // That course gets a slab and ends the loop. The z 11 end of each course is trim,
                // overhanging the front.
                int y = FLOOR_Y + 15 + i;
                int xa = 5 + i;
                int xb = 25 - i;
                for (int z = 2; z <= 11; z++) {
                    if (xa == xb) {
                        b.slab(xa, y, z, Role.ROOF, "bottom");
                    } else {
                        b.stairs(xa, y, z, z == 11 ? Role.ROOF_TRIM : Role.ROOF, Facing.EAST, false);
                        b.stairs(xb, y, z, z == 11 ? Role.ROOF_TRIM : Role.ROOF, Facing.WEST, false);
                    }
                }
                for (int x = xa + 1; x < xb; x++) {
                    b.set(x, y, 10, Role.WALL);
                    b.set(x, y, 2, Role.WALL);
                }
                if (xa == xb) {
                    break;
                }
            }
            // Closes the front face between the main eave and the cross gable's first course at
            // FLOOR_Y + 15.
            b.fill(4, FLOOR_Y + 11, 10, 26, FLOOR_Y + 14, 10, Role.WALL);
            // Timber framing and a lit window on both cross-gable faces.
            BlockSpec wallBlock = s.palette().block(Role.WALL);
            for (int gz : new int[]{10, 2}) {
                for (int x : new int[]{8, 12, 18, 22}) {
                    for (int y = FLOOR_Y + 15; y <= FLOOR_Y + 25; y++) {
                        if (wallBlock.equals(b.at(x, y, gz))) {
                            b.set(x, y, gz, axis(s.palette().block(Role.FRAME), "y"));
                        }
                    }
                }
                for (int x = 7; x <= 23; x++) {
                    for (int y : new int[]{FLOOR_Y + 17, FLOOR_Y + 21}) {
                        if (wallBlock.equals(b.at(x, y, gz))) {
                            b.set(x, y, gz, axis(s.palette().block(Role.BEAM), "x"));
                        }
                    }
                }
                b.fill(14, FLOOR_Y + 18, gz, 16, FLOOR_Y + 20, gz, Role.PANE);
            }
            b.fill(15, FLOOR_Y + 19, 3, 15, FLOOR_Y + 19, 9, Role.LIGHT);
            b.fill(14, FLOOR_Y + 18, 3, 16, FLOOR_Y + 20, 9, Role.LIGHT);
            b.fill(4, FLOOR_Y + 12, 9, 26, FLOOR_Y + 14, 9, Role.WALL);
            // The trim sits at the cross gable's apex and the rod above it at FLOOR_Y + 26, which
            // is top.
            grandFinial(b, 15, FLOOR_Y + 25, 11);
            // The lobby ceiling exists only in the fallback.
            b.fill(0, FLOOR_Y + 10, 0, 30, FLOOR_Y + 10, 10, Role.CEILING);
        });

        chimney(b, 6, 2, FLOOR_Y + 11, top - 6);
        chimney(b, 23, 2, FLOOR_Y + 11, top - 6);
        tower(b, 0, 9, top - 7);
        tower(b, 28, 9, top - 7);

        b.marquee("CASINO", 15, FLOOR_Y + 13, 10, true, 1);
        // The portico over the front door, with a carpet run out to the forecourt.
        b.kit(Kits.portico(FLOOR_Y + 9, 4, 5), 10, FLOOR_Y + 1, 14, Facing.SOUTH);
        b.fill(14, FLOOR_Y + 1, 11, 16, FLOOR_Y + 1, 16, Role.CARPET);
        // Lamp posts at the forecourt corners.
        b.kit(Kits.lampPost(5), 6, FLOOR_Y + 1, 15, Facing.SOUTH);
        b.kit(Kits.lampPost(5), 24, FLOOR_Y + 1, 15, Facing.SOUTH);
        // Azalea hedges along the forecourt.
        BlockSpec hedge = BlockSpec.mc("azalea_leaves",
                "distance", "7", "persistent", "true", "waterlogged", "false");
        BlockSpec bloom = BlockSpec.mc("flowering_azalea_leaves",
                "distance", "7", "persistent", "true", "waterlogged", "false");
        // Hedges only at the two ends of the front edge (x 0–4 and 26–30), flowering on even x, so
        // the middle stays open. persistent keeps the leaves from decaying.
        for (int x = 0; x <= 30; x++) {
            if (x <= 4 || x >= 26) {
                b.set(x, FLOOR_Y + 1, 16, x % 2 == 0 ? bloom : hedge);
            }
        }
        for (int x : new int[]{0, 2, 28, 30}) {
            b.set(x, FLOOR_Y + 1, 13, hedge);
            b.set(x, FLOOR_Y + 1, 14, bloom);
        }
        // Suit banners on the towers.
        b.banner(1, FLOOR_Y + 7, 12, Facing.SOUTH, "red", suitLayers(Blueprint.Suit.DIAMOND));
        b.banner(29, FLOOR_Y + 7, 12, Facing.SOUTH, "red", suitLayers(Blueprint.Suit.CLUB));

        // Suit banners either side of the front door.
        bannerPair(b, 11, 19, FLOOR_Y + 4, 11, Facing.SOUTH, Blueprint.Suit.HEART, Blueprint.Suit.SPADE);
        // Checkered lobby floor.
        for (int x = 1; x <= 29; x++) {
            for (int z = 1; z <= 9; z++) {
                // The checker follows the parity of x + z.
                b.set(x, FLOOR_Y, z, (x + z) % 2 == 0 ? s.palette().block(Role.FLOOR_ACCENT) : s.palette().block(Role.FLOOR));
            }
        }
        medallion(b, Blueprint.Suit.CLUB, 15, 5);
        // Carpet at both doorways.
        b.fill(14, FLOOR_Y + 1, 10, 16, FLOOR_Y + 1, 10, Role.CARPET);
        b.fill(14, FLOOR_Y + 1, 0, 16, FLOOR_Y + 1, 0, Role.CARPET);
        coffers(b, 1, 1, 29, 9, FLOOR_Y + 9, 4);

        b.kit(Kits.cashierCage(Game.CASHIER), 7, FLOOR_Y + 1, 2, Facing.SOUTH);
        b.kit(Kits.vipSofa(3), 22, FLOOR_Y + 1, 1, Facing.SOUTH);
        b.kit(Kits.chipStacks(), 26, FLOOR_Y + 1, 1, Facing.SOUTH);
        b.kit(Kits.pottedPlant(), 20, FLOOR_Y + 1, 1, Facing.SOUTH);
        b.kit(Kits.machineAlcove(Game.WHEEL), 1, FLOOR_Y + 1, 5, Facing.EAST);
        b.kit(Kits.machineAlcove(Game.PLINKO), 29, FLOOR_Y + 1, 5, Facing.WEST);

        // Planters in the front corners.
        b.kit(Kits.planter(), 3, FLOOR_Y + 1, 8, Facing.SOUTH);
        b.kit(Kits.planter(), 27, FLOOR_Y + 1, 8, Facing.SOUTH);
        // Suit banners by the back door.
        bannerPair(b, 12, 18, FLOOR_Y + 4, 1, Facing.SOUTH, Blueprint.Suit.SPADE, Blueprint.Suit.HEART);
        // Sconces on the front wall and chandeliers under the ceiling.
        for (int x : new int[]{11, 19}) {
            b.kit(Kits.wallSconce(), x, FLOOR_Y + 4, 9, Facing.NORTH);
        }
        b.kit(Kits.grandChandelier(4), 15, FLOOR_Y + 9, 5, Facing.SOUTH);
        b.kit(Kits.chandelier(2), 7, FLOOR_Y + 9, 6, Facing.SOUTH);
        b.kit(Kits.chandelier(2), 23, FLOOR_Y + 9, 6, Facing.SOUTH);
        // Keep the front doorway and the walk to the back door clear.
        b.keepClear(13, FLOOR_Y + 1, 9, 17, FLOOR_Y + 4, 11);
        throat(b, 15, 0, Facing.NORTH);
        b.aisle(14, ROW, 1, 16, 9);
        s.signature().decorate(b, Part.ENTRANCE);
        b.anchor(15, FLOOR_Y + 8, 8);
        b.entry(15, FLOOR_Y + 1, 16);
        b.entry(15, FLOOR_Y + 1, 0);
        // The name and target must mirror the floors' FLOOR_FRONT to ENTRANCE_BACK jigsaw. Both
        // sit at x 15 on the floor course of the joining wall, so this back door and the floor's
        // front door line up.
        b.jigsaw(15, FLOOR_Y, 0, Facing.NORTH, ENTRANCE_BACK, FLOOR_FRONT,
                poolId(s, "floor"), s.palette().block(Role.FLOOR));
        return b.build();
    }

    /** The shell both gaming floors are built in; cx0..cx1 and cz0..cz1 bound the raised suite. */
    private static Blueprint floorShell(Style s, Part part, int cx0, int cz0, int cx1, int cz1) {
        Blueprint b = start(s, part, 31, 27, 17);
        int top = FLOOR_Y + 24;
        b.foundation(0, 0, 30, 16, 1);
        Blueprint.Room hall = b.room(0, FLOOR_Y, 0, 30, FLOOR_Y + 12, 16);
        hall.door(Facing.SOUTH, 15, FLOOR_Y + 1, 4).door(Facing.NORTH, 15, FLOOR_Y + 1, 4)
                .door(Facing.EAST, 8, FLOOR_Y + 1, 4);

        // Tall windows on the west wall, high ones on the north wall.
        for (int z : new int[]{1, 5, 9, 13}) {
            window(b, false, 0, z, FLOOR_Y + 3, 2, 6);
        }
        for (int x : new int[]{1, 5, 24, 28}) {
            window(b, true, 0, x, FLOOR_Y + 6, 2, 4);
        }
        // Windows go in before the timbers, so their panes are not overwritten and the bays
        // holding them are seen as not plain and stay unbraced.
        halfTimber(b, false, 0, 0, 16, FLOOR_Y + 2, FLOOR_Y + 11, 4, FLOOR_Y + 2);
        halfTimber(b, true, 0, 0, 30, FLOOR_Y + 2, FLOOR_Y + 11, 4, FLOOR_Y + 2);
        halfTimber(b, false, 30, 0, 16, FLOOR_Y + 2, FLOOR_Y + 11, 4, FLOOR_Y + 2);
        halfTimber(b, true, 16, 0, 30, FLOOR_Y + 2, FLOOR_Y + 11, 4, FLOOR_Y + 2);

        Style.Hall roofHall = new Style.Hall(part, "hall", 0, 0, 30, 16, FLOOR_Y + 12, top);
        roof(s, b, roofHall, () -> {
            // Hipped roof: a trim skirt, then the main slopes.
            b.hipRoof(0, 0, 30, 16, FLOOR_Y + 12, 1, Role.ROOF_TRIM, false);
            b.hipRoof(1, 1, 29, 15, FLOOR_Y + 13, 4, Role.ROOF, false);
            // Flat top over the hip.
            b.fill(5, FLOOR_Y + 16, 5, 25, FLOOR_Y + 16, 11, Role.ROOF);
            // The central suite: walls rising through the roof, hollow inside.
            b.fill(cx0, FLOOR_Y + 12, cz0, cx1, FLOOR_Y + 15, cz1, Role.WALL);
            // Leaves a one-cell wall ring around the suite.
            b.clear(cx0 + 1, FLOOR_Y + 12, cz0 + 1, cx1 - 1, FLOOR_Y + 15, cz1 - 1);
            b.interior(cx0 + 1, FLOOR_Y + 12, cz0 + 1, cx1 - 1, FLOOR_Y + 15, cz1 - 1);
            b.clerestory(cx0, cz0, cx1, cz1, FLOOR_Y + 16, FLOOR_Y + 18);
            // The suite's own hipped roof.
            int layers = Math.min(cz1 - cz0, cx1 - cx0) / 2 + 1;
            b.hipRoof(cx0, cz0, cx1, cz1, FLOOR_Y + 19, layers, Role.ROOF, true);
            // Finials at both ends of the suite's ridge.
            int ridgeY = FLOOR_Y + 19 + layers - 1;
            int rz = (cz0 + cz1) / 2;
            finial(b, cx0 + layers - 1, ridgeY + 1, rz);
            finial(b, cx1 - layers + 1, ridgeY + 1, rz);
            // Two dormers on the west wall.
            dormer(b, true, 2, FLOOR_Y + 12);
            dormer(b, true, 12, FLOOR_Y + 12);
        });
        chimney(b, 2, 7, FLOOR_Y + 13, top - 3);
        return b;
    }

    // part 2a: FLOOR A, slots along the north wall and table pods around a carpeted hub

    static Piece floorA(Style s) {
        // Suite bounds are x 5–25, z 5–11.
        Blueprint b = floorShell(s, Part.FLOOR_A, 5, 5, 25, 11);

        // Patterned carpet under everything.
        casinoCarpet(b, 1, 2, 29, 15, 6);

        rug(b, 13, 0, 17, 16);
        // Carpet runs between the front and back doors and out to the east door.
        b.fill(14, FLOOR_Y + 1, 0, 16, FLOOR_Y + 1, 16, Role.CARPET);
        b.fill(18, FLOOR_Y + 1, 7, 29, FLOOR_Y + 1, 9, Role.CARPET);
        medallion(b, Blueprint.Suit.SPADE, 15, 10);

        b.kit(Kits.slotBank(Game.SLOTS_COPPER, 6), 2, FLOOR_Y + 1, 1, Facing.SOUTH);
        b.kit(Kits.slotBank(Game.SLOTS_GOLD, 4), 23, FLOOR_Y + 1, 1, Facing.SOUTH);
        b.kit(Kits.pottedPlant(), 28, FLOOR_Y + 1, 1, Facing.SOUTH);

        // Six table pods.
        b.kit(Kits.tablePod(Game.CRAPS, null), 4, FLOOR_Y + 1, 4, Facing.SOUTH);
        b.kit(Kits.tablePod(Game.ROULETTE, null), 10, FLOOR_Y + 1, 4, Facing.SOUTH);
        b.kit(Kits.tablePod(Game.BACCARAT, NpcRole.BACCARAT_DEALER), 20, FLOOR_Y + 1, 4, Facing.SOUTH);
        b.kit(Kits.tablePod(Game.POKER, null), 26, FLOOR_Y + 1, 4, Facing.SOUTH);
        b.kit(Kits.tablePod(Game.BLACKJACK, null), 4, FLOOR_Y + 1, 11, Facing.SOUTH);
        b.kit(Kits.tablePod(Game.UTH, null), 26, FLOOR_Y + 1, 11, Facing.SOUTH);
        // One pendant centred over each pod.
        for (int[] t : new int[][]{{4, 4}, {10, 4}, {20, 4}, {26, 4}, {4, 11}, {26, 11}}) {
            b.kit(Kits.pendantLamp(FLOOR_Y + 4), t[0], FLOOR_Y + 12, t[1], Facing.SOUTH);
        }
        b.kit(Kits.ropeBarrier(4), 9, FLOOR_Y + 1, 11, Facing.WEST);
        b.kit(Kits.ropeBarrier(4), 21, FLOOR_Y + 1, 14, Facing.EAST);
        b.kit(Kits.planter(), 2, FLOOR_Y + 1, 14, Facing.SOUTH);
        b.kit(Kits.planter(), 28, FLOOR_Y + 1, 14, Facing.SOUTH);
        b.kit(Kits.chipStacks(), 8, FLOOR_Y + 1, 14, Facing.SOUTH);
        b.kit(Kits.chipStacks(), 22, FLOOR_Y + 1, 14, Facing.SOUTH);
        b.kit(Kits.grandChandelier(FLOOR_Y + 8), 15, FLOOR_Y + 20, 8, Facing.SOUTH);
        b.kit(Kits.chandelier(3), 15, FLOOR_Y + 12, 2, Facing.SOUTH);
        // Suit banners by the back door.
        bannerPair(b, 12, 18, FLOOR_Y + 5, 1, Facing.SOUTH, Blueprint.Suit.CLUB, Blueprint.Suit.HEART);
        // Suit banners down the west wall.
        for (int z : new int[]{4, 8, 12}) {
            b.banner(1, FLOOR_Y + 5, z, Facing.EAST, "red",
                    suitLayers(z == 8 ? Blueprint.Suit.DIAMOND : Blueprint.Suit.SPADE));
        }
        // Aisles between the doors, cleared after the props.
        b.aisle(14, ROW, 1, 16, 15);
        b.aisle(18, ROW, 7, 29, 9);
        return finishFloor(s, b, Part.FLOOR_A);
    }

    // part 2b: FLOOR B, table pods facing out around an open middle

    static Piece floorB(Style s) {
        Blueprint b = floorShell(s, Part.FLOOR_B, 9, 5, 21, 11);

        rug(b, 3, 2, 27, 14);
        b.fill(14, FLOOR_Y + 1, 0, 16, FLOOR_Y + 1, 16, Role.CARPET);
        // Carpet run to the east door.
        b.fill(24, FLOOR_Y + 1, 7, 29, FLOOR_Y + 1, 9, Role.CARPET);
        // Bare accent floor in the open middle.
        b.fill(9, FLOOR_Y + 1, 6, 21, FLOOR_Y + 1, 10, Blueprint.AIR);
        b.fill(9, FLOOR_Y, 6, 21, FLOOR_Y, 10, Role.FLOOR_ACCENT);

        // Table pods around the open middle, each facing away from it.
        b.kit(Kits.tablePod(Game.CRAPS, null), 11, FLOOR_Y + 1, 5, Facing.NORTH);
        b.kit(Kits.tablePod(Game.ROULETTE, null), 19, FLOOR_Y + 1, 5, Facing.NORTH);
        b.kit(Kits.tablePod(Game.BLACKJACK, null), 11, FLOOR_Y + 1, 11, Facing.SOUTH);
        b.kit(Kits.tablePod(Game.UTH, null), 19, FLOOR_Y + 1, 11, Facing.SOUTH);
        b.kit(Kits.tablePod(Game.BACCARAT, NpcRole.BACCARAT_DEALER), 8, FLOOR_Y + 1, 8, Facing.WEST);
        b.kit(Kits.tablePod(Game.POKER, null), 22, FLOOR_Y + 1, 8, Facing.EAST);
        b.kit(Kits.ropeBarrier(3), 16, FLOOR_Y + 1, 5, Facing.NORTH);
        b.kit(Kits.ropeBarrier(3), 14, FLOOR_Y + 1, 11, Facing.SOUTH);
        b.kit(Kits.chipStacks(), 15, FLOOR_Y + 1, 8, Facing.SOUTH);
        b.kit(Kits.pottedPlant(), 13, FLOOR_Y + 1, 8, Facing.SOUTH);
        b.kit(Kits.pottedPlant(), 17, FLOOR_Y + 1, 8, Facing.SOUTH);
        // One pendant over each pod.
        for (int[] t : new int[][]{{11, 5}, {19, 5}, {11, 11}, {19, 11}, {8, 8}, {22, 8}}) {
            b.kit(Kits.pendantLamp(FLOOR_Y + 4), t[0], FLOOR_Y + 12, t[1], Facing.SOUTH);
        }

        // Slot banks on the west and north walls.
        b.kit(Kits.slotBank(Game.SLOTS_COPPER, 6), 1, FLOOR_Y + 1, 11, Facing.EAST);
        b.kit(Kits.slotBank(Game.SLOTS_GOLD, 4), 18, FLOOR_Y + 1, 1, Facing.SOUTH);

        b.kit(Kits.planter(), 28, FLOOR_Y + 1, 2, Facing.SOUTH);
        b.kit(Kits.planter(), 28, FLOOR_Y + 1, 14, Facing.SOUTH);
        b.kit(Kits.planter(), 2, FLOOR_Y + 1, 14, Facing.SOUTH);
        b.kit(Kits.chipStacks(), 9, FLOOR_Y + 1, 1, Facing.SOUTH);
        b.kit(Kits.chipStacks(), 11, FLOOR_Y + 1, 1, Facing.SOUTH);
        b.kit(Kits.grandChandelier(FLOOR_Y + 8), 15, FLOOR_Y + 20, 8, Facing.SOUTH);
        b.kit(Kits.chandelier(3), 26, FLOOR_Y + 12, 13, Facing.SOUTH);
        b.kit(Kits.chandelier(3), 4, FLOOR_Y + 12, 4, Facing.SOUTH);
        b.kit(Kits.chandelier(3), 27, FLOOR_Y + 12, 4, Facing.SOUTH);
        bannerPair(b, 4, 8, FLOOR_Y + 5, 1, Facing.SOUTH, Blueprint.Suit.DIAMOND, Blueprint.Suit.CLUB);
        // Aisles to the front and east doors, cleared after the props.
        b.aisle(14, ROW, 12, 16, 15);
        b.aisle(24, ROW, 7, 29, 9);
        return finishFloor(s, b, Part.FLOOR_B);
    }

    /** Doorway throats, entries and section jigsaws shared by both floors. */
    private static Piece finishFloor(Style s, Blueprint b, Part part) {
        throat(b, 15, 16, Facing.SOUTH);
        throat(b, 15, 0, Facing.NORTH);
        throat(b, 30, 8, Facing.EAST);
        s.signature().decorate(b, part);
        b.entry(15, FLOOR_Y + 1, 16);
        b.entry(15, FLOOR_Y + 1, 0);
        b.entry(30, FLOOR_Y + 1, 8);
        BlockSpec floor = s.palette().block(Role.FLOOR);
        // Points back at the entrance with the empty pool, so nothing further is drawn from this
        // side. The entrance pulls a floor in, not the reverse.
        b.jigsaw(15, FLOOR_Y, 16, Facing.SOUTH, FLOOR_FRONT, ENTRANCE_BACK, EMPTY_POOL, floor);
        // Pairs with the bar's BAR_SIDE to FLOOR_SIDE jigsaw at the east door, z 8.
        b.jigsaw(30, FLOOR_Y, 8, Facing.EAST, FLOOR_SIDE, BAR_SIDE, poolId(s, "bar"), floor);
        // Draws from the rear pool, which holds OFFICE and VIP. Both carry REAR_FRONT to
        // FLOOR_BACK, so either fits this north doorway.
        b.jigsaw(15, FLOOR_Y, 0, Facing.NORTH, FLOOR_BACK, REAR_FRONT, poolId(s, "rear"), floor);
        return b.build();
    }

    // part 3: the bar

    static Piece bar(Style s) {
        Blueprint b = start(s, Part.BAR, 17, 20, 13);
        int top = FLOOR_Y + 17;
        b.foundation(0, 0, 16, 12, 1);
        Blueprint.Room room = b.room(0, FLOOR_Y, 0, 16, FLOOR_Y + 9, 12);
        room.door(Facing.SOUTH, 8, FLOOR_Y + 1, 4);
        for (int x : new int[]{5, 10}) {
            window(b, true, 0, x, FLOOR_Y + 6, 2, 2);
        }
        for (int z : new int[]{1, 5, 9}) {
            window(b, false, 0, z, FLOOR_Y + 3, 2, 4);
            window(b, false, 16, z, FLOOR_Y + 3, 2, 4);
        }
        // On the side walls every bay holds a window, so none is braced. On the north wall,
        // windows at x 5–6 and 10–11 leave bays 1–3 and 13–15 plain. Those two get 3-cell braces
        // from FLOOR_Y + 4, leaning opposite ways.
        halfTimber(b, false, 0, 0, 12, FLOOR_Y + 2, FLOOR_Y + 8, 4, FLOOR_Y + 2);
        halfTimber(b, false, 16, 0, 12, FLOOR_Y + 2, FLOOR_Y + 8, 4, FLOOR_Y + 2);
        halfTimber(b, true, 0, 0, 16, FLOOR_Y + 2, FLOOR_Y + 8, 4, FLOOR_Y + 2);
        Style.Hall hall = new Style.Hall(Part.BAR, "bar", 0, 0, 16, 12, FLOOR_Y + 9, top);
        roof(s, b, hall, () -> {
            int ridge = b.gableRoof(0, 0, 16, 12, FLOOR_Y + 9, true, Role.ROOF, Role.WALL);
            // Trim stairs along both gable ends.
            for (int z = 0; z <= 12; z++) {
                // Rises to the ridge at z 6, FLOOR_Y + 15, which is where the finials stand.
                int y = FLOOR_Y + 9 + Math.min(z, 12 - z);
                b.stairs(0, y, z, Role.ROOF_TRIM, z <= 6 ? Facing.SOUTH : Facing.NORTH, false);
                b.stairs(16, y, z, Role.ROOF_TRIM, z <= 6 ? Facing.SOUTH : Facing.NORTH, false);
            }
            // Half-timbered gable ends, each with a small window.
            halfTimber(b, false, 0, 1, 11, FLOOR_Y + 9, FLOOR_Y + 14, 2, FLOOR_Y + 9);
            halfTimber(b, false, 16, 1, 11, FLOOR_Y + 9, FLOOR_Y + 14, 2, FLOOR_Y + 9);
            b.set(0, FLOOR_Y + 12, 6, Role.PANE);
            b.set(16, FLOOR_Y + 12, 6, Role.PANE);
            // Finials on the gable ends.
            finial(b, 0, ridge + 1, 6);
            finial(b, 16, ridge + 1, 6);
            b.fill(1, FLOOR_Y + 9, 1, 15, FLOOR_Y + 9, 11, Role.CEILING);
            // A dormer on the north wall.
            dormer(b, false, 7, FLOOR_Y + 9);
        });
        chimney(b, 12, 1, FLOOR_Y + 9, top - 2);
        b.fill(1, FLOOR_Y, 1, 15, FLOOR_Y, 11, Role.FLOOR);
        rug(b, 6, 5, 11, 11);

        b.kit(Kits.bar(8), 2, FLOOR_Y + 1, 3, Facing.SOUTH);
        // Chandeliers over the bar.
        for (int x = 3; x <= 9; x += 3) {
            b.kit(Kits.chandelier(2), x, FLOOR_Y + 9, 4, Facing.SOUTH);
        }
        // The loan shark's counter in the north-east corner.
        b.fill(12, FLOOR_Y + 1, 3, 15, FLOOR_Y + 1, 3, s.palette().get(Role.COUNTER).slab("top"));
        b.set(12, FLOOR_Y + 2, 3, BlockSpec.mc("potted_red_tulip"));
        // Candles on the counter.
        b.set(15, FLOOR_Y + 2, 3, BlockSpec.mc("green_candle",
                "candles", "3", "lit", "true", "waterlogged", "false"));
        b.set(13, FLOOR_Y + 2, 3, BlockSpec.mc("yellow_candle",
                "candles", "4", "lit", "true", "waterlogged", "false"));
        // The loan shark stands at z 2, behind the counter at z 3, facing south across it.
        b.npc(NpcRole.LOAN_SHARK, 14, FLOOR_Y + 1, 2, Facing.SOUTH);

        // Green banners behind the counter.
        b.banner(12, FLOOR_Y + 4, 1, Facing.SOUTH, "green",
                Blueprint.layer("border", "yellow"), Blueprint.layer("circle", "yellow"));
        b.banner(15, FLOOR_Y + 4, 1, Facing.SOUTH, "green",
                Blueprint.layer("border", "yellow"), Blueprint.layer("rhombus", "yellow"));
        b.kit(Kits.chandelier(2), 14, FLOOR_Y + 9, 4, Facing.SOUTH);

        b.kit(Kits.duelPit(), 3, FLOOR_Y + 1, 8, Facing.SOUTH);
        b.kit(Kits.slotBank(Game.SLOTS_GOLD, 3), 15, FLOOR_Y + 1, 6, Facing.WEST);

        b.kit(Kits.grandChandelier(3), 8, FLOOR_Y + 9, 7, Facing.SOUTH);
        b.kit(Kits.chandelier(2), 3, FLOOR_Y + 9, 8, Facing.SOUTH);
        b.kit(Kits.planter(), 14, FLOOR_Y + 1, 10, Facing.SOUTH);
        b.kit(Kits.chipStacks(), 11, FLOOR_Y + 1, 11, Facing.SOUTH);
        throat(b, 8, 12, Facing.SOUTH);
        s.signature().decorate(b, Part.BAR);
        b.entry(8, FLOOR_Y + 1, 12);
        // Mirror of the floors' FLOOR_SIDE jigsaw. The bar joins by its south door while the
        // floor's jigsaw faces east, so the bar is turned when placed.
        b.jigsaw(8, FLOOR_Y, 12, Facing.SOUTH, BAR_SIDE, FLOOR_SIDE,
                EMPTY_POOL, s.palette().block(Role.FLOOR));
        return b.build();
    }

    // part 4: the office

    static Piece office(Style s) {
        Blueprint b = start(s, Part.OFFICE, 15, 16, 9);
        int top = FLOOR_Y + 13;
        b.foundation(0, 0, 14, 8, 1);
        Blueprint.Room room = b.room(0, FLOOR_Y, 0, 14, FLOOR_Y + 7, 8);
        room.door(Facing.SOUTH, 7, FLOOR_Y + 1, 4);
        // Windows on the west and east walls, and two on the north wall.
        window(b, false, 0, 3, FLOOR_Y + 2, 2, 3);
        window(b, false, 14, 3, FLOOR_Y + 2, 2, 3);
        window(b, true, 0, 2, FLOOR_Y + 3, 2, 2);
        window(b, true, 0, 11, FLOOR_Y + 3, 2, 2);
        // With every 7 the posts fall at 0, 7 and 14, leaving bays 1–6 with 3 rows. Both bays hold
        // a window, so neither is braced.
        halfTimber(b, true, 0, 0, 14, FLOOR_Y + 2, FLOOR_Y + 6, 7, FLOOR_Y + 2);
        halfTimber(b, false, 0, 0, 8, FLOOR_Y + 2, FLOOR_Y + 6, 4, FLOOR_Y + 2);
        halfTimber(b, false, 14, 0, 8, FLOOR_Y + 2, FLOOR_Y + 6, 4, FLOOR_Y + 2);
        Style.Hall hall = new Style.Hall(Part.OFFICE, "office", 0, 0, 14, 8, FLOOR_Y + 7, top);
        roof(s, b, hall, () -> {
            b.hipRoof(0, 0, 14, 8, FLOOR_Y + 7, 1, Role.ROOF_TRIM, false);
            b.hipRoof(1, 1, 13, 7, FLOOR_Y + 8, 4, Role.ROOF);
            // Two finials on the roof.
            finial(b, 4, FLOOR_Y + 12, 4);
            finial(b, 10, FLOOR_Y + 12, 4);
        });
        b.fill(1, FLOOR_Y, 1, 13, FLOOR_Y, 7, Role.FLOOR);
        rug(b, 4, 3, 10, 7);

        // Bookshelves along the north wall, with the fireplace in front of them.
        b.fill(1, FLOOR_Y + 1, 1, 13, FLOOR_Y + 3, 1, BlockSpec.mc("bookshelf"));
        b.kit(Kits.fireplace(FLOOR_Y + 4), 7, FLOOR_Y + 1, 2, Facing.SOUTH);
        // The desk: a slab top with a lantern, a fern and candles on it.
        Material desk = s.palette().get(Role.STOOL);
        b.fill(5, FLOOR_Y + 1, 4, 9, FLOOR_Y + 1, 4, desk.slab("top"));
        b.set(5, FLOOR_Y + 2, 4, BlockSpec.mc("lantern", "hanging", "false", "waterlogged", "false"));
        b.set(9, FLOOR_Y + 2, 4, BlockSpec.mc("potted_fern"));
        b.set(7, FLOOR_Y + 2, 4, BlockSpec.mc("red_candle",
                "candles", "2", "lit", "true", "waterlogged", "false"));
        b.chest(CasinoLoot.Table.VILLAGE_CASINO, 2, FLOOR_Y + 1, 4, Facing.EAST);
        // A chiseled deepslate cabinet on the west wall and a barrel on the east wall.
        b.fill(1, FLOOR_Y + 1, 6, 1, FLOOR_Y + 2, 7, BlockSpec.mc("chiseled_deepslate"));
        b.set(13, FLOOR_Y + 1, 6, BlockSpec.mc("barrel",
                "facing", "west", "open", "false"));
        b.set(13, FLOOR_Y + 2, 6, BlockSpec.mc("potted_fern"));
        b.kit(Kits.chandelier(2), 7, FLOOR_Y + 7, 5, Facing.SOUTH);
        // Suit banners on the north wall.
        b.banner(4, FLOOR_Y + 5, 1, Facing.SOUTH, "red", suitLayers(Blueprint.Suit.HEART));
        b.banner(10, FLOOR_Y + 5, 1, Facing.SOUTH, "red", suitLayers(Blueprint.Suit.SPADE));
        s.signature().decorate(b, Part.OFFICE);
        throat(b, 7, 8, Facing.SOUTH);
        b.entry(7, FLOOR_Y + 1, 8);
        b.jigsaw(7, FLOOR_Y, 8, Facing.SOUTH, REAR_FRONT, FLOOR_BACK,
                EMPTY_POOL, s.palette().block(Role.FLOOR));
        return b.build();
    }

    // part 5: the VIP room

    static Piece vip(Style s) {
        Blueprint b = start(s, Part.VIP, 17, 18, 13);
        int top = FLOOR_Y + 15;
        b.foundation(0, 0, 16, 12, 1);
        Blueprint.Room room = b.room(0, FLOOR_Y, 0, 16, FLOOR_Y + 9, 12);
        room.door(Facing.SOUTH, 8, FLOOR_Y + 1, 4);
        // Narrow windows on the side walls and one on the north wall.
        for (int z : new int[]{4, 8}) {
            window(b, false, 0, z, FLOOR_Y + 3, 1, 5);
            window(b, false, 16, z, FLOOR_Y + 3, 1, 5);
        }
        window(b, true, 0, 7, FLOOR_Y + 5, 3, 3);
        // Posts fall at z 0, 4, 8 and 12, so the windows sit on post columns and keep their panes.
        // The bays between can take 3-cell braces from FLOOR_Y + 4.
        halfTimber(b, false, 0, 0, 12, FLOOR_Y + 2, FLOOR_Y + 8, 4, FLOOR_Y + 2);
        halfTimber(b, false, 16, 0, 12, FLOOR_Y + 2, FLOOR_Y + 8, 4, FLOOR_Y + 2);
        halfTimber(b, true, 0, 0, 16, FLOOR_Y + 2, FLOOR_Y + 8, 4, FLOOR_Y + 2);

        Style.Hall hall = new Style.Hall(Part.VIP, "vip", 0, 0, 16, 12, FLOOR_Y + 9, top);
        roof(s, b, hall, () -> {
            b.hipRoof(0, 0, 16, 12, FLOOR_Y + 9, 1, Role.ROOF_TRIM, false);
            b.hipRoof(1, 1, 15, 11, FLOOR_Y + 10, 5, Role.ROOF);
            finial(b, 6, FLOOR_Y + 14, 6);
            finial(b, 10, FLOOR_Y + 14, 6);
        });
        b.fill(1, FLOOR_Y, 1, 15, FLOOR_Y, 11, Role.FLOOR);
        // Covers the whole floor: an accent rim with carpet over x 2–14, z 2–10.
        rug(b, 1, 1, 15, 11);
        coffers(b, 1, 1, 15, 11, FLOOR_Y + 8, 3);

        b.kit(Kits.tablePod(Game.POKER, null), 8, FLOOR_Y + 1, 3, Facing.SOUTH);
        b.kit(Kits.tablePod(Game.BACCARAT_PLAYER_BANKED, null), 4, FLOOR_Y + 1, 7, Facing.SOUTH);
        b.kit(Kits.tablePod(Game.UTH_PLAYER_BANKED, null), 12, FLOOR_Y + 1, 7, Facing.SOUTH);
        b.kit(Kits.slotBank(Game.SLOTS_NETHERITE, 2), 13, FLOOR_Y + 1, 1, Facing.SOUTH);

        b.kit(Kits.fireplace(FLOOR_Y + 6), 3, FLOOR_Y + 1, 2, Facing.SOUTH);
        b.kit(Kits.pendantLamp(FLOOR_Y + 2), 8, FLOOR_Y + 9, 3, Facing.SOUTH);
        b.kit(Kits.pendantLamp(FLOOR_Y + 2), 4, FLOOR_Y + 9, 7, Facing.SOUTH);
        b.kit(Kits.pendantLamp(FLOOR_Y + 2), 12, FLOOR_Y + 9, 7, Facing.SOUTH);
        b.kit(Kits.vipSofa(2), 4, FLOOR_Y + 1, 11, Facing.NORTH);
        b.kit(Kits.vipSofa(2), 14, FLOOR_Y + 1, 11, Facing.NORTH);
        b.chest(CasinoLoot.Table.VILLAGE_CASINO, 15, FLOOR_Y + 1, 4, Facing.WEST);
        // Accent pillars and a lit lintel framing the door.
        b.fill(6, FLOOR_Y + 1, 11, 6, FLOOR_Y + 4, 11, Role.ACCENT);
        b.fill(10, FLOOR_Y + 1, 11, 10, FLOOR_Y + 4, 11, Role.ACCENT);
        b.fill(6, FLOOR_Y + 5, 11, 10, FLOOR_Y + 5, 11, Role.TRIM);
        b.set(8, FLOOR_Y + 5, 11, Role.BULB);
        bannerPair(b, 6, 10, FLOOR_Y + 4, 12, Facing.SOUTH, Blueprint.Suit.DIAMOND, Blueprint.Suit.HEART);
        throat(b, 8, 12, Facing.SOUTH);
        s.signature().decorate(b, Part.VIP);
        b.entry(8, FLOOR_Y + 1, 12);
        // Same name and target as the office, so the two parts are interchangeable at the floors'
        // north door.
        b.jigsaw(8, FLOOR_Y, 12, Facing.SOUTH, REAR_FRONT, FLOOR_BACK,
                EMPTY_POOL, s.palette().block(Role.FLOOR));
        return b.build();
    }

}
