package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.CasinoLoot;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Layouts;
import dev.midator.burmaldaholic.worldgen.logic.NpcRole;
import dev.midator.burmaldaholic.worldgen.logic.PackFiles;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Blueprint;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Game;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Kits;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Material;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Ornament;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palette;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Piece;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Role;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.SignFont;

import java.util.List;

/**
 * Grand Casino: one whole blueprint (forecourt, lobby and loggia, the domed
 * casino hall, the rear bar under its gallery) sliced into three pieces,
 * {@code casino/<style>/{entrance,floor,bar}}, joined by jigsaws. The plan is
 * mirror-symmetric about {@code CX}: west-wing details are written once and
 * stamped with {@code mirrorX}.
 */
public final class GrandCasino {

    // ==== ENVELOPE =========================================================
    public static final int SX = 41;   // X extent
    public static final int SY = 37;   // Y extent
    public static final int SZ = 43;   // Z extent, rear wall → forecourt edge
    public static final int CX = 20;   // centre line (mirror axis)
    /**
     * Mirroring about CX = 20 maps x to 40 − x. For example, the west gallery entry at x 4 pairs
     * with the east one at 2·CX − 4 = 36.
     */
    public static final int AX2 = 40;  // mirrorX axis argument, 2·CX

    // datum ladder
    public static final int FLOOR_Y = 2;     // floor / paving level
    public static final int ROW = 3;         // ground-floor standing level
    public static final int MEZZ_Y = 8;      // gallery deck
    public static final int ROW2 = 9;        // gallery standing level
    public static final int CEIL_Y = 14;     // hall ceiling
    public static final int PENDANT_DY = 4;  // table→chandelier offset

    // zones
    static final int TOWER_TOP = 22;         // pavilion tower top
    static final int MANSARD_TOP = 19;       // mansard roof top
    static final int Z_BACK = 1;             // rear wall
    static final int Z_REAR_ARCADE = 7;      // rear-bar arcade
    static final int Z_HALL0 = 8;            // hall rear edge
    static final int Z_HALL1 = 21;           // hall front edge
    static final int Z_INNER = 22;           // lobby rear wall
    static final int Z_FRONT = 29;           // lobby front wall
    static final int Z_LOGGIA = 33;          // loggia front
    static final int Z_PAVILION = 36;        // pavilion fronts
    static final int Z_TOWER = 30;           // tower room rear wall
    static final int Z_SIGN = 35;            // marquee/parapet plane
    static final int X_WALL = 1;             // side walls
    static final int X_COLONNADE = 7;        // colonnade line
    static final int DOME_Z = 14;            // dome centre

    // slice bounds of the three pieces
    public static final int BAR_Z0 = 0;
    public static final int BAR_Z1 = 6;
    public static final int FLOOR_Z0 = 7;
    public static final int FLOOR_Z1 = 21;
    public static final int ENTRANCE_Z0 = 22;
    public static final int ENTRANCE_Z1 = 42;

    // jigsaw names and pools
    public static final String J_ENTRANCE_BACK = "burmaldaholic:grand/entrance_back";
    public static final String J_FLOOR_FRONT = "burmaldaholic:grand/floor_front";
    public static final String J_FLOOR_BACK = "burmaldaholic:grand/floor_back";
    public static final String J_BAR_FRONT = "burmaldaholic:grand/bar_front";
    public static final String EMPTY_POOL = "minecraft:empty";

    private GrandCasino() {}

    // ======================================================================
    // STYLE VARIANTS — material skins over the same geometry.
    // ======================================================================

    public enum Variant {
        RIVIERA("riviera", GrandPalettes.RIVIERA),
        OASIS("oasis", GrandPalettes.OASIS),
        SAFARI("safari", GrandPalettes.SAFARI),
        ALPINE("alpine", GrandPalettes.ALPINE),
        ICE_PALACE("ice_palace", GrandPalettes.ICE_PALACE),
        CHERRY("cherry", GrandPalettes.CHERRY);

        private final String slot;
        private final Palette palette;
        Variant(String slot, Palette palette) { this.slot = slot; this.palette = palette; }
        /** The style name used in template ids and pool paths. */
        public String slot() { return slot; }
        public Palette palette() { return palette; }
        /**
         * style() returns the same value as slot(); id() and pieces() use style().
         */
        public String style() { return slot; }
    }

    /** Template id for a variant: {@code casino/<style>/<piece>}. */
    public static String id(Variant v, String piece) {
        // Example: RIVIERA with "floor" gives "casino/riviera/floor".
        return "casino/" + v.style() + "/" + piece;
    }

    /** The three pieces in assembly order: entrance, floor, bar. */
    public static List<Piece> pieces(Variant v) {
        // All three slices are cut from one finished whole, so anything that crosses a seam (roof,
        // deck, carpet) lines up. The whole carries the entrance template id.
        Blueprint whole = whole(v).finish();
        // Both jigsaw targets come from the style's own pool.
        final String pool = "burmaldaholic:" + PackFiles.stylePoolPath(v.style(), "");

        Blueprint entrance = whole.slice(id(v, "entrance"), ENTRANCE_Z0, ENTRANCE_Z1);
        entrance.entry(CX, ROW, 0);                   // bar-side wall
        // Names and targets must cross-match: J_ENTRANCE_BACK ↔ J_FLOOR_FRONT and J_FLOOR_BACK ↔
        // J_BAR_FRONT. Each pair sits at FLOOR_Y on the centre line on opposite faces, facing
        // NORTH and SOUTH. Local z 0 here is world z 22, the lobby rear wall.
        entrance.jigsaw(CX, FLOOR_Y, 0, Facing.NORTH,
                J_ENTRANCE_BACK, J_FLOOR_FRONT, pool + "floor", entrance.at(CX, FLOOR_Y, 0));

        Blueprint floor = whole.slice(id(v, "floor"), FLOOR_Z0, FLOOR_Z1);
        floor.entry(CX, ROW, FLOOR_Z1 - FLOOR_Z0);    // front side, local z14
        floor.entry(CX, ROW, 0);                      // bar side
        // This sits at local z 14 (world 21) facing back at the entrance. EMPTY_POOL means this
        // end only receives and spawns nothing.
        floor.jigsaw(CX, FLOOR_Y, FLOOR_Z1 - FLOOR_Z0, Facing.SOUTH,
                J_FLOOR_FRONT, J_ENTRANCE_BACK, EMPTY_POOL, floor.at(CX, FLOOR_Y, FLOOR_Z1 - FLOOR_Z0));
        // This sits at local z 0 (world 7, the rear arcade plane) and pulls the bar piece from the
        // style pool.
        floor.jigsaw(CX, FLOOR_Y, 0, Facing.NORTH,
                J_FLOOR_BACK, J_BAR_FRONT, pool + "bar", floor.at(CX, FLOOR_Y, 0));

        Blueprint bar = whole.slice(id(v, "bar"), BAR_Z0, BAR_Z1);
        bar.entry(CX, ROW, BAR_Z1 - BAR_Z0);          // floor-side, local z6
        bar.entry(4, ROW2, BAR_Z1 - BAR_Z0);          // west gallery
        bar.entry(2 * CX - 4, ROW2, BAR_Z1 - BAR_Z0); // east gallery
        // This sits at local z 6 (world 6) and only receives, so its pool is empty.
        bar.jigsaw(CX, FLOOR_Y, BAR_Z1 - BAR_Z0, Facing.SOUTH,
                J_BAR_FRONT, J_FLOOR_BACK, EMPTY_POOL, bar.at(CX, FLOOR_Y, BAR_Z1 - BAR_Z0));

        return List.of(entrance.build(), floor.build(), bar.build());
    }

    // ======================================================================
    // WHOLE-PLAN ASSEMBLY
    // ======================================================================

    public static Blueprint whole(Variant v) {
        Blueprint b = Blueprint
                .of(id(v, "entrance"), OverworldCasino.kind(), SX, SY, SZ, v.palette())
                .compactTables(false);
        // Order matters, because several builders cut into or write over cells an earlier one set.
        // ground() opens the air first, shell() hollows its own walls, and roofs() re-cuts the
        // dome opening. games() must run after the others because its chandeliers read the placed
        // games.
        ground(b);       // foundation, paving, open air around the building
        shell(b);        // hall and lobby walls, lobby ceiling and roof
        hall(b);         // carpet, rug frames, colonnade, coffers, stairs
        rear(b);         // bar, back bar, loan shark, VIP sofas
        galleries(b);    // gallery decks and rails
        front(b);        // lobby, loggia, marquee, parapet
        pavilions(b);    // the two corner pavilion towers
        roofs(b);        // roof deck, mansards, drum and dome
        forecourt(b);    // sunburst, runner, fountains, lamps, hedges
        facades(b);      // pilasters, bay windows, rear door
        games(b);        // tables, slots, cashier and machines
        b.uplightGames(true);
        registerSpaces(b);
        // The anchor (20, 10, 26) lies inside the entrance slice range z 22..42, at local z 4.
        b.anchor(CX, 10, 26);
        return b;
    }

    /** Window pane block. */
    private static BlockSpec pane() {
        return BlockSpec.mc("glass_pane");
    }

    // ==== shared helpers ==================================================

    /** Cells of a vertical rectangle ring (perimeter only). */
    static void ring(Blueprint b, int x0, int z0, int x1, int z1,
                     int y0, int y1, BlockSpec s) {
        // Bounds are inclusive. Corner cells are written by both loops with the same block.
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                b.set(x, y, z0, s);
                b.set(x, y, z1, s);
            }
            for (int z = z0; z <= z1; z++) {
                b.set(x0, y, z, s);
                b.set(x1, y, z, s);
            }
        }
    }

    /** A glazed arch on a wall: curve + glass infill + sill band. */
    static void archWindow(Blueprint b, boolean alongX, int a0, int a1,
                           int plane, int sill, int spring, double rise) {
        Ornament.arch(b, alongX, a0, a1, plane, plane, sill, spring, rise, null);
        for (int a = a0; a <= a1; a++) {
            // Rows run from sill to spring + ceil(rise); spring 12 with rise 1.5 gives 10..14.
            // Only cells that are air get panes, and null or solid cells are left as they are.
            for (int y = sill; y <= spring + (int) Math.ceil(rise); y++) {
                int x = alongX ? a : plane;
                int z = alongX ? plane : a;
                BlockSpec c = b.at(x, y, z);
                if (c != null && c.is("minecraft:air")) b.set(x, y, z, pane());
            }
        }
        // Band under the sill.
        for (int a = a0; a <= a1; a++) {
            int x = alongX ? a : plane;
            int z = alongX ? plane : a;
            // The band row at sill − 1 is written whatever is already there.
            b.set(x, sill - 1, z, Role.BAND);
        }
    }

    /** Upward end rod. */
    static final BlockSpec ROD_UP = BlockSpec.mc("end_rod", "facing", "up");

    /**
     * One course of a stepped roof over a rectangular ring at height {@code y}:
     * rib material at the x ends of the z0/z1 runs, roof material elsewhere,
     * as stairs facing inwards when {@code stairs}, else as full blocks.
     */
    static void pyramidRing(Blueprint b, int x0, int z0, int x1, int z1, int y,
                             Material roof, Material rib, boolean stairs) {
        for (int x = x0; x <= x1; x++) {
            // Rib goes only on the four corners. The x0/x1 runs start at z0 + 1 and stop before
            // z1, so they don't overwrite the corner ribs.
            Material m = (x == x0 || x == x1) ? rib : roof;
            b.set(x, y, z0, stairs ? m.stairs(Facing.SOUTH, false) : m.block());
            b.set(x, y, z1, stairs ? m.stairs(Facing.NORTH, false) : m.block());
        }
        for (int z = z0 + 1; z < z1; z++) {
            b.set(x0, y, z, stairs ? roof.stairs(Facing.EAST, false) : roof.block());
            b.set(x1, y, z, stairs ? roof.stairs(Facing.WEST, false) : roof.block());
        }
    }

    /** A side bay: a glazed arch above, panes below, a hood, a small balcony and lights. */
    static void sideBay(Blueprint b, boolean alongX, int a, int plane, int out) {
        // Bay levels: panes at 4..5, hood at 6, lantern at 8, band at 9 on the wall and a slab at
        // 9 outside, baluster at 10, rail at 11, arch 10..14, and an uplight in the paving at 2.
        // plane is the wall line and out is the line just outside it.
        archWindow(b, alongX, a, a + 2, plane, 10, 12, 1.5);
        Facing face = alongX ? Facing.NORTH : Facing.WEST;
        for (int t = a; t <= a + 2; t++) {
            int x = alongX ? t : plane, z = alongX ? plane : t;
            int ox = alongX ? t : out, oz = alongX ? out : t;
            b.set(x, 4, z, pane());
            b.set(x, 5, z, pane());
            b.set(ox, 6, oz, b.palette().get(Role.CORNICE).stairs(face.opposite(), true));
            b.set(ox, 9, oz, b.palette().get(Role.CORNICE).slab("top"));
            b.set(ox, 10, oz, b.palette().block(Role.BALUSTER));
            b.set(ox, 11, oz, b.palette().get(Role.RAIL).slab("bottom"));
        }
        // A hanging lantern and an uplight at the bay centre.
        int cx = alongX ? a + 1 : out, cz = alongX ? out : a + 1;
        b.set(cx, 8, cz, lantern(b, true));
        b.set(cx, 2, cz, b.palette().block(Role.UPLIGHT));
    }

    /** The carpet field. */
    static BlockSpec field(Blueprint b) { return b.palette().block(Role.CARPET); }
    /** The pattern carpet framing a field. */
    static BlockSpec border(Blueprint b) { return b.palette().block(Role.CARPET_PATTERN); }
    /** Hall table rugs: {x, z, fz}, the frame left open on the side at -2·fz. */
    static final int[][] HALL_TABLES = {
            {11, 11, 1}, {16, 11, 1}, {11, 17, -1}, {16, 17, -1},
            {24, 11, 1}, {29, 11, 1}, {24, 17, -1}, {29, 17, -1},
    };

    /**
     * A chandelier over the table at (x,y,z): a 3×3 cluster of lamps
     * {@code PENDANT_DY} above the table, with a gilt slab ring and candles
     * above it on a chain to the ceiling. Where the ring would reach the
     * ceiling, the cluster sits just under it instead.
     */
    static void tableChandelier(Blueprint b, int x, int y, int z) {
        int lampY = y + PENDANT_DY;
        int ringY = lampY + 1;
        int[][] spots = {{0, 0}, {-1, -1}, {0, -1}, {1, -1}, {-1, 0}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}};
        // Gallery tables stand at ROW2 = 9, which gives lampY 13 and ringY 14 = CEIL_Y. They take
        // this branch: nine lanterns at y 13 with no chain, ring or candles. Ground tables at ROW
        // = 3 get lamps at 7, the ring at 8 and chain from 8 to 13.
        if (ringY >= CEIL_Y) {
            for (int[] d : spots) b.set(x + d[0], CEIL_Y - 1, z + d[1], lantern(b, true));
            return;
        }
        // The chain runs from ringY to CEIL_Y − 1. The ring loop below skips the centre cell, so
        // the chain stays unbroken through the ring.
        for (int yy = ringY; yy < CEIL_Y; yy++) b.set(x, yy, z, chain());
        // Gilt ring around the chain, candles on its straight sides.
        Material gilt = b.palette().get(Role.GILT);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            if (dx == 0 && dz == 0) continue;
            b.set(x + dx, ringY, z + dz, gilt.slab("top"));
            if (dx == 0 || dz == 0) b.set(x + dx, ringY + 1, z + dz,
                    BlockSpec.mc("candle", "candles", "3", "lit", "true", "waterlogged", "false"));
        }
        for (int[] d : spots) b.set(x + d[0], lampY, z + d[1], lantern(b, true));
    }

    /** The palette's lantern, hanging or standing. */
    static BlockSpec lantern(Blueprint b, boolean hanging) {
        return BlockSpec.of(b.palette().get(Role.LIGHT_HANGING).full(),
                "hanging", Boolean.toString(hanging), "waterlogged", "false");
    }

    /** Vertical iron chain. */
    static BlockSpec chain() {
        return BlockSpec.mc("iron_chain", "axis", "y", "waterlogged", "false");
    }

    // ---- zone builders --------------------------------------------------

    static void ground(Blueprint b) {
        // Foundation, paving and the building floor.
        b.fill(0, 0, 0, SX - 1, 1, SZ - 1, Role.FOUNDATION);
        // FLOOR covers x 1..39, z 1..36; everything outside that keeps PATH.
        b.fill(0, FLOOR_Y, 0, SX - 1, FLOOR_Y, SZ - 1, Role.PATH);
        b.fill(X_WALL, FLOOR_Y, X_WALL, SX - 1 - X_WALL, FLOOR_Y,
                Z_PAVILION, Role.FLOOR);
        // Open air over the forecourt, in front of the loggia and along the outer edges.
        b.clear(0, ROW, Z_PAVILION + 1, SX - 1, SY - 1, SZ - 1);
        b.clear(X_COLONNADE + 1, ROW, Z_LOGGIA + 1, SX - 2 - X_COLONNADE, SY - 1, Z_PAVILION);
        b.clear(0, ROW, 0, 0, SY - 1, Z_PAVILION);
        b.clear(SX - 1, ROW, 0, SX - 1, SY - 1, Z_PAVILION);
        b.clear(0, ROW, 0, SX - 1, SY - 1, 0);
    }

    static void shell(Blueprint b) {
        BlockSpec wall = b.palette().block(Role.WALL);
        BlockSpec base = b.palette().block(Role.WALL_BASE);

        // Side walls and rear wall of the hall.
        for (int y = ROW; y <= CEIL_Y; y++) {
            // The base course is y ≤ 4, two courses above the floor.
            BlockSpec s = y <= FLOOR_Y + 2 ? base : wall;
            for (int z = 1; z <= Z_HALL1; z++) {
                b.set(X_WALL, y, z, s);
                b.set(SX - 1 - X_WALL, y, z, s);
            }
            for (int x = 1; x <= SX - 2; x++) b.set(x, y, Z_BACK, s);
        }
        // Wall between the hall and the lobby.
        for (int y = ROW; y <= CEIL_Y; y++)
            for (int x = X_COLONNADE + 1; x <= SX - 2 - X_COLONNADE; x++)
                b.set(x, y, Z_INNER, wall);
        // Lobby front wall.
        for (int y = ROW; y <= ROW2; y++) {
            for (int x = X_COLONNADE + 1; x <= SX - 2 - X_COLONNADE; x++)
                b.set(x, y, Z_FRONT, y <= FLOOR_Y + 2 ? base : wall);
        }
        // Lobby ceiling, the space above it, the front wall carried up, and the roof slab.
        b.fill(X_COLONNADE + 1, MEZZ_Y, Z_INNER + 1, SX - 2 - X_COLONNADE, MEZZ_Y,
                Z_FRONT - 1, Role.CEILING);
        // The lobby is split at MEZZ_Y. The room below is cleared by the last statement, while the
        // space above is cleared here and closed by the front wall and the roof at y 15.
        b.clear(X_COLONNADE + 1, ROW2, Z_INNER + 1, SX - 2 - X_COLONNADE,
                CEIL_Y, Z_FRONT - 1);
        b.fill(X_COLONNADE + 1, ROW2, Z_FRONT, SX - 2 - X_COLONNADE,
                CEIL_Y, Z_FRONT, wall);
        b.fill(X_COLONNADE + 1, CEIL_Y + 1, Z_INNER, SX - 2 - X_COLONNADE,
                CEIL_Y + 1, Z_FRONT, Role.ROOF);
        // Hollow out the hall and the lobby.
        b.clear(X_WALL + 1, ROW, Z_BACK + 1, SX - 3, CEIL_Y - 1, Z_HALL1);
        b.clear(X_COLONNADE + 1, ROW, Z_INNER + 1, SX - 2 - X_COLONNADE, MEZZ_Y - 1, Z_FRONT - 1);
    }

    static void hall(Blueprint b) {
        BlockSpec red = field(b);
        BlockSpec gold = border(b);
        // Carpet field over the hall floor.
        b.fill(X_COLONNADE + 1, ROW, Z_HALL0, SX - 2 - X_COLONNADE, ROW,
                Z_HALL1, red);
        // Pattern frame around each table rug, open on one side.
        for (int[] t : HALL_TABLES) {
            // Frame cells are those at Chebyshev distance 2. Cells on the side dz = −2·fz with
            // |dx| ≤ 1 are skipped, which leaves a 3-wide gap and keeps that side's corners. For
            // {11, 11, 1} the gap is x 10..12 at z 9; for {11, 17, −1} it is at z 19. These x, z
            // pairs are the same spots games() places tables at, so moving a table means editing
            // both.
            int x = t[0], z = t[1], fz = t[2];
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                if (Math.max(Math.abs(dx), Math.abs(dz)) == 2
                        && (dz != -2 * fz || Math.abs(dx) > 1))
                    b.set(x + dx, ROW, z + dz, gold);
            }
        }
        // Potted plants at the hall's edges.
        b.mirrorX(AX2, m -> {
            for (int[] c : new int[][]{{X_WALL + 7, 9}, {X_WALL + 7, Z_HALL1 - 1},
                    {CX - 3, Z_HALL1 - 1}}) {
                Kits.pottedPlant().apply(m, c[0], ROW, c[1], Facing.SOUTH);
            }
        });

        // Pattern strips either side of the centre aisle.
        for (int z = Z_HALL0; z <= Z_HALL1; z++) {
            b.set(CX - 2, ROW, z, gold);
            b.set(CX + 2, ROW, z, gold);
        }
        // Colonnade columns and the band above them.
        b.mirrorX(AX2, m -> {
            // Columns stand at z 10 and 18; the next step, 26, passes Z_HALL1.
            for (int z = Z_HALL0 + 2; z <= Z_HALL1; z += 8) {
                Ornament.column(m, X_COLONNADE, z, ROW, 6, Ornament.Flare.BASE);
            }
            m.fill(X_COLONNADE, ROW2 - 2, Z_REAR_ARCADE, X_COLONNADE, MEZZ_Y,
                    Z_HALL1, Role.BAND);
        });
        // Rear arcade opening onto the bar.
        b.clear(X_COLONNADE + 1, ROW, Z_REAR_ARCADE, SX - 2 - X_COLONNADE, 6, Z_REAR_ARCADE);
        b.fill(X_COLONNADE + 1, ROW2 - 2, Z_REAR_ARCADE, SX - 2 - X_COLONNADE, ROW2 - 2,
                Z_REAR_ARCADE, Role.BAND);
        b.mirrorX(AX2, m -> {
            for (int x : new int[]{8, 16}) {
                Ornament.column(m, x, Z_REAR_ARCADE, ROW, 6, Ornament.Flare.BASE);
            }
        });

        // Coffered hall ceiling.
        Ornament.coffers(b, X_WALL + 1, X_WALL + 1, SX - 3, Z_HALL1,
                CEIL_Y, 4, b.palette().block(Role.LIGHT));

        // Round opening into the dome, ringed in gilt.
        Ornament.disc(b, CX, DOME_Z, 4.0, CEIL_Y, Blueprint.AIR);
        Ornament.ring(b, CX, DOME_Z, 5.0, CEIL_Y, b.palette().block(Role.GILT));
        // Stairs up to the side galleries.
        b.mirrorX(AX2, m -> Ornament.flight(m, X_WALL + 1, ROW, CEIL_Y, Facing.NORTH,
                Facing.EAST, 2, 6, Role.FLOOR, ROW));
    }

    static void rear(Blueprint b) {
        // Bar counter facing the hall.
        Kits.bar(15).apply(b, CX - 7, ROW, 4, Facing.SOUTH);
        // Counter end x 28 sits just past the back bar span CX ± 7 = 13..27, which is the 15
        // columns passed to Kits.bar.
        b.set(CX + 8, ROW, 4, b.palette().get(Role.COUNTER).slab("double"));
        b.set(CX + 8, ROW, 3, b.palette().get(Role.COUNTER).slab("double"));
        b.set(CX + 8, ROW + 1, 4,
                BlockSpec.mc("candle", "candles", "3", "lit", "true", "waterlogged", "false"));
        // Back bar: gilt and tinted glass on the rear wall, a band above.
        for (int x = CX - 7; x <= CX + 7; x++) {
            // CX is even, so gilt falls on the centre line and the pattern is symmetric about it.
            b.set(x, ROW + 3, Z_BACK, x % 2 == 0 ? b.palette().block(Role.GILT)
                    : BlockSpec.mc("tinted_glass"));
            b.set(x, ROW + 4, Z_BACK, Role.BAND);
        }
        // Loan shark's corner: side counter, barrel and loot chest.
        b.set(CX + 11, ROW, 3, b.palette().get(Role.COUNTER).slab("top"));
        b.set(CX + 11, ROW + 1, 3,
                BlockSpec.mc("candle", "candles", "2", "lit", "true", "waterlogged", "false"));
        // The loan shark's corner is placed outside mirrorX, so it exists on the east side only.
        b.npc(NpcRole.LOAN_SHARK, CX + 11, ROW, 4, Facing.SOUTH);
        b.set(CX + 12, ROW, 2, BlockSpec.mc("barrel", "facing", "up", "open", "false"));
        b.chest(CasinoLoot.Table.VILLAGE_CASINO, CX + 10, ROW, 2, Facing.SOUTH);
        // VIP sofas and plants in the rear corners.
        b.mirrorX(AX2, m -> {
            Kits.vipSofa(3).apply(m, X_WALL + 8, ROW, 2, Facing.SOUTH);
            Kits.pottedPlant().apply(m, X_WALL + 1, ROW, 2, Facing.SOUTH);
        });
    }

    static void galleries(Blueprint b) {
        Material floor = b.palette().get(Role.FLOOR);

        // Gallery deck over the rear bar, full width.
        b.fill(X_WALL + 1, MEZZ_Y, Z_BACK + 1, SX - 3, MEZZ_Y, Z_REAR_ARCADE,
                floor.block());
        b.mirrorX(AX2, m -> {
            // Side gallery along the hall, with the stair opening cut out.
            m.fill(X_WALL + 1, MEZZ_Y, Z_HALL0, X_COLONNADE - 1, MEZZ_Y,
                    Z_HALL1, floor.block());
            // The stair opening is x 2..3, z 9..12 in the deck (37..38 when mirrored). The rails
            // at x 4 and z 13 fence it.
            m.clear(X_WALL + 1, MEZZ_Y, 9, X_WALL + 2, MEZZ_Y, 12);
            // Rail along the hall side.
            Ornament.balustrade(m, X_COLONNADE, Z_HALL0,
                    X_COLONNADE, Z_HALL1, ROW2, 4);
            // Rails around the stair opening.
            Ornament.balustrade(m, X_WALL + 3, 9, X_WALL + 3, 12,
                    ROW2, 0);
            Ornament.balustrade(m, X_WALL + 1, 13, X_WALL + 2, 13,
                    ROW2, 0);
        });
        // Rail along the front of the rear gallery.
        Ornament.balustrade(b, X_COLONNADE, Z_REAR_ARCADE, SX - 1 - X_COLONNADE,
                Z_REAR_ARCADE, ROW2, 4);
        // Plant and stool on the rear gallery.
        b.mirrorX(AX2, m -> {
            Kits.pottedPlant().apply(m, CX - 4, ROW2, 2, Facing.SOUTH);
            m.set(CX - 3, ROW2, 2, m.palette().get(Role.STOOL).stairs(Facing.NORTH, false));
        });
    }

    static void front(Blueprint b) {
        BlockSpec red = field(b);
        BlockSpec gold = border(b);

        // Checkered lobby floor.
        Ornament.checker(b, X_COLONNADE + 1, Z_INNER + 1, SX - 2 - X_COLONNADE,
                Z_FRONT - 1, FLOOR_Y, b.palette().block(Role.FLOOR),
                b.palette().block(Role.FLOOR_ACCENT));

        // Aisle runner through the lobby and loggia.
        for (int z = Z_INNER; z <= Z_LOGGIA; z++) {
            b.set(CX - 2, ROW, z, gold);
            b.set(CX + 2, ROW, z, gold);
            for (int x = CX - 1; x <= CX + 1; x++) b.set(x, ROW, z, red);
        }
        // Diamond inlay in the middle of the lobby.
        Ornament.diamond(b, CX, 26, 2, ROW, gold, true);
        Ornament.diamond(b, CX, 26, 1, ROW, red, false);
        // Coffered lobby ceiling.
        Ornament.coffers(b, X_COLONNADE + 1, Z_INNER + 1, SX - 2 - X_COLONNADE, Z_FRONT - 1,
                MEZZ_Y, 3, b.palette().block(Role.LIGHT));
        // Arched doorway into the hall, pilasters, wall lamps and panels.
        b.mirrorX(AX2, m -> {
            Ornament.arch(m, true, CX - 2, CX + 2, Z_INNER, Z_INNER,
                    FLOOR_Y + 1, FLOOR_Y + 4, 2.0, Role.WALL);
            for (int z : new int[]{Z_INNER + 1, Z_FRONT - 1}) {
                Ornament.pilaster(m, CX - 4, z, FLOOR_Y + 1, FLOOR_Y + 2 + ROW);
            }
            m.set(CX - 7, ROW + 2, Z_FRONT - 1, m.palette().get(Role.CORNICE).slab("top"));
            m.set(CX - 7, ROW + 3, Z_FRONT - 1, lantern(m, false));
            for (int x = 10; x <= CX - 4; x += 3) {
                m.fill(x, ROW + 7, Z_INNER, x + 1, ROW + 9, Z_INNER, Role.WALL_ALT);
            }
        });
        // Lobby front wall: arched doorway flanked by arched windows.
        b.mirrorX(AX2, m -> {
            Ornament.arch(m, true, CX - 2, CX + 2, Z_FRONT, Z_FRONT,
                    FLOOR_Y + 1, FLOOR_Y + 4, 2.0, Role.WALL);
            archWindow(m, true, CX - 10, CX - 8, Z_FRONT, FLOOR_Y + 2, FLOOR_Y + 4, 1.5);
            archWindow(m, true, CX - 6, CX - 5, Z_FRONT, FLOOR_Y + 2, FLOOR_Y + 4, 1.0);
        });

        // Loggia: checkered floor, open up to its deck.
        Ornament.checker(b, X_COLONNADE + 1, Z_FRONT + 1, SX - 2 - X_COLONNADE,
                Z_LOGGIA, FLOOR_Y, b.palette().block(Role.FLOOR),
                b.palette().block(Role.FLOOR_ACCENT));
        // Clears x 8..32, y 3..8, z 30..33, which leaves the lobby front wall at z 29.
        b.clear(X_COLONNADE + 1, ROW, Z_FRONT + 1, SX - 2 - X_COLONNADE, MEZZ_Y, Z_LOGGIA);
        b.mirrorX(AX2, m -> {
            // The half-runner runs z 29..36 and, mirrored, covers x 18..22 out to the pavilion
            // fronts.
            for (int z = Z_FRONT; z <= Z_PAVILION; z++) {
                m.set(CX - 2, ROW, z, gold);
                for (int x = CX - 1; x <= CX; x++) m.set(x, ROW, z, red);
            }
        });
        int deck = ROW2;
        b.fill(X_COLONNADE + 1, deck, Z_FRONT + 1, SX - 2 - X_COLONNADE, deck, Z_LOGGIA, Role.FLOOR);
        b.fill(X_COLONNADE + 1, MEZZ_Y, Z_LOGGIA, SX - 2 - X_COLONNADE, MEZZ_Y, Z_LOGGIA, Role.WALL);
        // Loggia arcade: columns, arches and lamps under the deck.
        b.mirrorX(AX2, m -> {
            for (int x : new int[]{8, 12, 16, 17}) {
                Ornament.column(m, x, Z_LOGGIA, ROW, 5, Ornament.Flare.BASE);
            }
            Ornament.arch(m, true, 9, 11, Z_LOGGIA, Z_LOGGIA, ROW, 6, 1.5, Role.WALL);
            Ornament.arch(m, true, 13, 15, Z_LOGGIA, Z_LOGGIA, ROW, 6, 1.5, Role.WALL);
            Ornament.arch(m, true, CX - 2, CX + 2, Z_LOGGIA, Z_LOGGIA, ROW, 6, 2.5, Role.WALL);
            for (int x : new int[]{10, 14, 19}) {
                // These lanterns at y 8 hang under the deck at ROW2 = 9.
                m.set(x, MEZZ_Y, 31, lantern(m, true));
            }
        });

        marquee(b);
        parapet(b);
        // Bulb chase in front of the marquee.
        for (int x = 17; x <= 23; x++)
            b.set(x, ROW2, 37, x % 2 == 0 ? b.palette().block(Role.BULB)
                    : b.palette().block(Role.LIGHT));
        b.set(CX - 2, MEZZ_Y, Z_PAVILION, lantern(b, true));
        b.set(CX + 2, MEZZ_Y, Z_PAVILION, lantern(b, true));
    }

    /** The CASINO sign over the loggia: wall block, sign board, bulb rails and neon letters. */
    static void marquee(Blueprint b) {
        SignFont.Plan plan = SignFont.LARGE.line("CASINO");
        // An odd width is centred on CX. An even width puts one more column west than east; width
        // 22 gives x 9..30.
        int x0 = CX - plan.width() / 2;
        int x1 = x0 + plan.width() - 1;
        // y0 = 10 is one above the loggia deck at ROW2 = 9. Letters fill y0 + 1..y1 − 1 between
        // the two bulb rails, with pixel row 0 at y1 − 1.
        int y0 = ROW + 7, y1 = y0 + plan.height() + 1;

        // Wall block behind the sign, from the lobby front to the sign plane.
        b.fill(X_COLONNADE + 1, y0, Z_FRONT,
                SX - 2 - X_COLONNADE, y1, Z_SIGN - 1,
                Role.WALL);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                b.set(x, y, Z_SIGN, Role.SIGN_BACK);
            }
            // floorMod keeps bulbs on even offsets from CX for x below CX as well, so the chase is
            // symmetric.
            BlockSpec chase = Math.floorMod(x - CX, 2) == 0 ? b.palette().block(Role.BULB)
                    : b.palette().block(Role.LIGHT);
            b.set(x, y0, Z_SIGN, chase);                 // bulb rail below the letters
            b.set(x, y1, Z_SIGN, chase);                 // bulb rail above the letters
            // Soffit under the sign.
            b.set(x, ROW2, Z_LOGGIA, Role.BAND);
            for (int z = Z_SIGN - 1; z <= Z_PAVILION; z++)
                b.set(x, ROW2, z, b.palette().get(Role.CORNICE).slab("top"));
            // Cornice cap.
            b.set(x, y1 + 1, Z_SIGN, Role.CORNICE);
            b.set(x, y1 + 1, Z_SIGN + 1, b.palette().get(Role.CORNICE).stairs(Facing.NORTH, true));
        }
        // Neon letters on the sign board.
        for (Layouts.SignPixel px : plan.pixels()) {
            b.set(x0 + px.col(), y1 - 1 - px.row(), Z_SIGN, Role.NEON_A);
        }
    }

    /**
     * This equals y1 + 1, the cornice cap row in marquee(), only while the plan's height equals
     * SignFont.LARGE.rows(). The parapet's first tier is written over that row.
     */
    static int marqueeTop() { return ROW + 7 + SignFont.LARGE.rows() + 2; }

    /** Stepped parapet over the marquee, topped by end rods on the centre line. */
    static void parapet(Blueprint b) {
        // y advances one per row and is left one above each tier. Starting from top T: tier one
        // fills T and T+1, slabs go at T+2, tier two fills T+2 and tier three fills T+3. The
        // capital goes at T+3 and the rods at T+4 and T+5. Tier x spans are 11..29, 15..25 and
        // 18..22.
        int y = marqueeTop();
        int[][] tiers = {{X_COLONNADE + 4, 2}, {X_COLONNADE + 8, 1}, {X_COLONNADE + 11, 1}};
        Material cornice = b.palette().get(Role.CORNICE);
        for (int[] t : tiers) {
            for (int row = 0; row < t[1]; row++, y++) {
                for (int x = t[0]; x <= SX - 1 - t[0]; x++) {
                    // floorMod keeps flutes on every third column counted from CX on both sides,
                    // and the two end columns of each tier are never fluted.
                    boolean flute = Math.floorMod(x - CX, 3) == 0
                            && x != t[0] && x != SX - 1 - t[0];
                    b.set(x, y, Z_SIGN, flute ? Role.GILT : Role.WALL);
                    b.set(x, y, Z_SIGN - 1, Role.WALL); // thicken for depth
                }
            }
            for (int x = t[0]; x <= SX - 1 - t[0]; x++) {
                // Slabs go only where the cell is still empty. The next tier then overwrites the
                // middle, so slabs survive only on the stepped ledges.
                if (b.at(x, y, Z_SIGN) == null || b.at(x, y, Z_SIGN).is("minecraft:air")) {
                    b.set(x, y, Z_SIGN, cornice.slab("bottom"));
                    b.set(x, y, Z_SIGN - 1, cornice.slab("bottom"));
                }
            }
            b.set(t[0], y - 1, Z_SIGN, b.palette().block(Role.BULB));
            b.set(SX - 1 - t[0], y - 1, Z_SIGN, b.palette().block(Role.BULB));
        }
        b.set(CX, y - 1, Z_SIGN, Role.CAPITAL);
        b.set(CX, y, Z_SIGN, ROD_UP);
        b.set(CX, y + 1, Z_SIGN, ROD_UP);
    }

    /**
     * The two front corner pavilions: a ground-floor room and a tower with
     * windows on every face, capped by a stepped cupola and a glazed lantern.
     */
    static void pavilions(Blueprint b) {
        // In the west frame the pavilion spans x 1..7 and z 22..36, entirely inside the entrance
        // slice.
        b.mirrorX(AX2, m -> {
            BlockSpec wall = m.palette().block(Role.WALL);
            BlockSpec base = m.palette().block(Role.WALL_BASE);
            int x0 = X_WALL, x1 = X_COLONNADE;
            int z0 = Z_INNER, z1 = Z_PAVILION;
            int towerTop = TOWER_TOP;

            // Shell: the whole footprint up to the roof line, the tower part
            // (z Z_TOWER..z1) up to the tower top.
            for (int y = ROW; y <= towerTop; y++) {
                BlockSpec s = y <= FLOOR_Y + 2 ? base : wall;
                for (int x = x0; x <= x1; x++) {
                    m.set(x, y, z1, s);
                    if (y <= CEIL_Y + 1) m.set(x, y, z0, s);
                    if (y > CEIL_Y) m.set(x, y, Z_TOWER, s);
                }
                for (int z = z0; z <= z1; z++) {
                    if (z >= Z_TOWER || y <= CEIL_Y + 1) {
                        m.set(x0, y, z, s);
                        m.set(x1, y, z, s);
                    }
                }
            }
            // Ground floor: checkered floor under a coffered ceiling.
            m.clear(x0 + 1, ROW, z0 + 1, x1 - 1, CEIL_Y - 1, z1 - 1);
            Ornament.checker(m, x0 + 1, z0 + 1, x1 - 1, z1 - 1, FLOOR_Y,
                    m.palette().block(Role.FLOOR), m.palette().block(Role.FLOOR_ACCENT));
            Ornament.coffers(m, x0 + 1, z0 + 1, x1 - 1, z1 - 1, CEIL_Y, 3,
                    m.palette().block(Role.LIGHT));
            // Roof over the rear part; a closed tower room over the front.
            m.fill(x0 + 1, CEIL_Y + 1, z0 + 1, x1 - 1, CEIL_Y + 1, Z_TOWER - 1, Role.ROOF);
            m.clear(x0 + 1, CEIL_Y + 1, Z_TOWER + 1, x1 - 1, towerTop, z1 - 1);
            m.fill(x0 + 1, CEIL_Y + 1, Z_TOWER + 1, x1 - 1, CEIL_Y + 1, z1 - 1, Role.CEILING);
            m.fill(x0 + 1, towerTop, Z_TOWER + 1, x1 - 1, towerTop, z1 - 1, Role.CEILING);
            m.set(x0 + 3, towerTop - 1, Z_TOWER + 3, lantern(m, true));
            // Doorway towards the loggia under a capital.
            m.clear(x1, ROW, Z_TOWER, x1, ROW + 2, Z_TOWER);
            m.set(x1, ROW + 3, Z_TOWER, Role.CAPITAL);
            // Front window with a balustrade, and a neon diamond above it.
            archWindow(m, true, 3, 5, z1, 5, 8, 1.5);
            Ornament.balustrade(m, 3, z1 + 1, 5, z1 + 1, 5, 0);
            // The diamond |dx| + |dy| ≤ 2 is 13 cells centred on (4, 12). It sits between the
            // ground window top (y 10) and the tower window sill (y 17).
            for (int dx = -2; dx <= 2; dx++) {
                for (int dy = -2; dy <= 2; dy++) {
                    if (Math.abs(dx) + Math.abs(dy) <= 2) {
                        m.set(4 + dx, 12 + dy, z1, m.palette().block(Role.NEON_A));
                    }
                }
            }
            // Ground-floor side windows, then windows on all four tower faces.
            archWindow(m, false, 32, 34, x0, 5, 8, 1.5);
            archWindow(m, false, 24, 26, x0, 5, 8, 1.5);
            archWindow(m, true, 3, 5, z1, 17, 19, 1.5);
            archWindow(m, false, 32, 34, x0, 17, 19, 1.5);
            archWindow(m, true, 3, 5, Z_TOWER, 17, 19, 1.5);
            archWindow(m, false, 32, 34, x1, 17, 19, 1.5);

            Ornament.stringCourse(m, x0, z1, x1, z1, CEIL_Y + 1, Facing.SOUTH, Role.CORNICE, true);
            Ornament.cornice(m, x0, Z_TOWER, x1, Z_PAVILION, towerTop + 1);
            m.fill(x0, towerTop + 1, Z_TOWER, x1, towerTop + 1, Z_PAVILION,
                    Role.BAND);
            // Lanterns just outside the tower's corners.
            for (int[] c : new int[][]{{x0 - 1, Z_TOWER - 1}, {x1 + 1, Z_TOWER - 1},
                    {x0 - 1, z1 + 1}, {x1 + 1, z1 + 1}}) {
                m.set(c[0], towerTop + 2, c[1], lantern(m, false));
            }

            // Cupola: three stepped courses filled solid.
            Material dome = m.palette().get(Role.DOME);
            Material rib = m.palette().get(Role.RIB);
            // With ry = 24, the courses are: 24 as stairs on ring x 1..7; 25 as blocks on ring x
            // 2..6; 26 as stairs on the same ring. The lantern glass fills 27..28, its slabs 29,
            // and the rod stands at (4, 30, 33).
            int ry = towerTop + 2;
            pyramidRing(m, x0, Z_TOWER, x1, Z_PAVILION, ry, dome, rib, true);
            m.fill(x0 + 1, ry, Z_TOWER + 1, x1 - 1, ry, Z_PAVILION - 1, dome.block());
            pyramidRing(m, x0 + 1, Z_TOWER + 1, x1 - 1, Z_PAVILION - 1, ry + 1, dome, rib, false);
            m.fill(x0 + 2, ry + 1, Z_TOWER + 2, x1 - 2, ry + 1, Z_PAVILION - 2, dome.block());
            pyramidRing(m, x0 + 1, Z_TOWER + 1, x1 - 1, Z_PAVILION - 1, ry + 2, dome, rib, true);
            m.fill(x0 + 2, ry + 2, Z_TOWER + 2, x1 - 2, ry + 2, Z_PAVILION - 2, dome.block());
            // Lantern on top: 3×3 glass with corner columns, a light and a lightning rod.
            int by = ry + 3;
            for (int x = x0 + 2; x <= x1 - 2; x++)
                for (int z = Z_TOWER + 2; z <= Z_TOWER + 4; z++) {
                    boolean corner = (x == x0 + 2 || x == x1 - 2) && (z == Z_TOWER + 2 || z == Z_TOWER + 4);
                    for (int yy = by; yy <= by + 1; yy++)
                        m.set(x, yy, z, corner ? Ornament.upright(m, Role.COLUMN)
                                : m.palette().block(Role.GLASS));
                    m.set(x, by + 2, z, corner ? rib.slab("bottom") : dome.slab("bottom"));
                }
            int cz = Z_TOWER + 3;
            m.set(x0 + 3, by, cz, m.palette().block(Role.LIGHT));
            m.set(x0 + 3, by + 1, cz, m.palette().block(Role.GLASS));
            m.set(x0 + 3, by + 2, cz, rib.block());
            m.set(x0 + 3, by + 3, cz, BlockSpec.mc("lightning_rod", "facing", "up",
                    "powered", "false", "waterlogged", "false"));

            Ornament.corniceRun(m, x0, z0, x0, Z_TOWER - 1, ROW2 + 7, Facing.WEST);
        });
        // This is applied outside mirrorX, so the duel pit is only in the west pavilion.
        Kits.duelPit().apply(b, 4, ROW, 31, Facing.SOUTH);
    }

    /** Roof deck with skylights, stepped mansards, and the drum and dome over the hall. */
    static void roofs(Blueprint b) {
        int deck = CEIL_Y + 1;
        Material roof = b.palette().get(Role.DOME);

        // Flat roof over the hall, glass panes in a grid over its middle.
        b.fill(X_WALL + 1, deck, Z_BACK + 1, SX - 3, deck, Z_HALL1, Role.ROOF);
        for (int x = X_COLONNADE + 1; x <= SX - 2 - X_COLONNADE; x++)
            for (int z = Z_HALL0; z <= Z_HALL1; z++)
                if (Math.floorMod(x - CX, 3) != 0 && Math.floorMod(z - Z_HALL0, 3) != 0)
                    b.set(x, deck, z, Role.GLASS);

        b.mirrorX(AX2, m -> {
            Ornament.entablature(m, X_WALL, Z_BACK, X_WALL, Z_HALL1, CEIL_Y, Facing.WEST);
            Ornament.entablature(m, X_WALL, Z_BACK, CX, Z_BACK, CEIL_Y, Facing.NORTH);
        });
        // Mansards along the side and rear walls: courses stepping inwards
        // and up, stairs on top of the first and third.
        b.mirrorX(AX2, m -> {
            for (int l = 1; l <= 6; l++) {
                int x0 = X_WALL + l;
                int z0 = X_WALL + l;
                // Each course sits one cell further in, with x0 = z0 = 1 + l. top is 17 for l = 1,
                // 18 for l = 2, and is capped at 19 = MANSARD_TOP from l = 3 on. Courses fill from
                // 16 up, and for l = 1 and 3 the top cell is a stair.
                int top = Math.min(CEIL_Y + 2 + l, CEIL_Y + 5);
                for (int y = deck + 1; y <= top; y++) {
                    BlockSpec s = y < top ? roof.block() : ((l == 1 || l == 3) ? null : roof.block());
                    for (int z = z0; z <= Z_HALL1; z++)       // side run
                        m.set(x0, y, z, s != null ? s : roof.stairs(Facing.EAST, false));
                    for (int x = x0; x <= CX; x++)            // rear run
                        m.set(x, y, z0, s != null ? s : roof.stairs(Facing.SOUTH, false));
                }
            }
            // Dormer lights in the mansards.
            for (int z = X_WALL + 4; z <= Z_HALL1 - 1; z += 5) {
                m.set(X_WALL + 2, CEIL_Y + 4, z, m.palette().block(Role.GLASS));
                m.set(X_WALL + 1, CEIL_Y + 4, z, m.palette().get(Role.RIB).stairs(Facing.EAST, true));
            }
            for (int x = X_WALL + 5; x <= 16; x += 5) {
                m.set(x, CEIL_Y + 4, X_WALL + 2, m.palette().block(Role.GLASS));
                m.set(x, CEIL_Y + 4, X_WALL + 1, m.palette().get(Role.RIB).stairs(Facing.SOUTH, true));
            }
        });
        // Round wall from the roof deck up to the mansard top, hollow inside.
        for (int y = deck; y < MANSARD_TOP; y++) {
            Ornament.ring(b, CX, DOME_Z, X_WALL + 6, y, b.palette().block(Role.WALL));
            Ornament.disc(b, CX, DOME_Z, X_WALL + 5, y, Blueprint.AIR);
        }
        // Terrace ring at the mansard top with a rail around it.
        Ornament.disc(b, CX, DOME_Z, X_WALL + 6, MANSARD_TOP, b.palette().block(Role.BAND));
        Ornament.disc(b, CX, DOME_Z, X_WALL + 4, MANSARD_TOP, Blueprint.AIR);
        Ornament.ring(b, CX, DOME_Z, X_WALL + 6, MANSARD_TOP + 1, b.palette().get(Role.RAIL).slab("bottom"));

        // Keep the ceiling opening into the dome clear.
        Ornament.disc(b, CX, DOME_Z, 4.0, CEIL_Y, Blueprint.AIR);
        // Drum, its crown course, the dome and the lantern on top.
        int drum0 = CEIL_Y + 6;
        Ornament.drum(b, CX, DOME_Z, X_WALL + 5, drum0, drum0 + 3);
        Ornament.ring(b, CX, DOME_Z, X_WALL + 6, drum0 + 4, b.palette().get(Role.CORNICE).slab("bottom"));
        Ornament.ring(b, CX, DOME_Z, X_WALL + 5, drum0 + 4, b.palette().block(Role.BAND));
        int crown = Ornament.dome(b, CX, DOME_Z, X_WALL + 5, drum0 + 5, 6.0);
        Ornament.lantern(b, CX, crown + 1, DOME_Z);

        // Lights around the terrace ring, and the grand chandelier hung from the dome.
        for (int[] c : new int[][]{{15, DOME_Z}, {25, DOME_Z}, {CX, DOME_Z - 5}, {CX, DOME_Z + 5}}) {
            b.set(c[0], CEIL_Y + 5, c[1], b.palette().block(Role.LIGHT));
        }
        // The chain runs from y 11 up to the dome crown, and the chandelier kit is applied
        // afterwards at the chain's lowest cell.
        for (int y = MEZZ_Y + 3; y <= crown - 1; y++) b.set(CX, y, DOME_Z, chain());
        Kits.grandChandelier(PENDANT_DY - 3).apply(b, CX, MEZZ_Y + 3, DOME_Z, Facing.SOUTH);

        // Slab roof over the lobby.
        b.fill(X_COLONNADE + 1, ROW2 + 7, Z_INNER, SX - 2 - X_COLONNADE, ROW2 + 7,
                Z_FRONT - 2, b.palette().get(Role.ROOF).slab("bottom"));
    }

    /** Forecourt: sunburst, carpet runner, fountains, lamps, banner, planters and hedges. */
    static void forecourt(Blueprint b) {
        int z0 = Z_PAVILION + 1;

        // Sunburst inlay in front of the loggia.
        Ornament.sunburst(b, CX, z0 - 1, 2, 7, 2.0, 6.5, -60.0, 60.0,
                b.palette().block(Role.FLOOR_ACCENT));
        // Carpet runner out to the forecourt edge.
        for (int z = z0; z < SZ; z++)
            for (int x = CX - 1; x <= CX + 1; x++)
                b.set(x, ROW, z, field(b));

        b.mirrorX(AX2, m -> {
            // Round fountain: basin, rim, water over sea lanterns, and a lamp column.
            double fx = 5.0;
            // The centre z of 39.5 falls between rows 39 and 40. Basin blocks sit at y 1 under the
            // rim and under the radius-1 water disc, so the water surface at FLOOR_Y is level with
            // the paving.
            double fz = 39.5;
            for (int[] c : Ornament.discCells(fx, fz, 2.0)) {
                m.set(c[0], 1, c[1], m.palette().block(Role.WATER_BASIN));
            }
            for (int[] c : Ornament.ringCells(fx, fz, 2.0)) {
                m.set(c[0], ROW, c[1], m.palette().get(Role.BASIN_RIM).slab("bottom"));
                m.set(c[0], FLOOR_Y, c[1], m.palette().block(Role.WATER_BASIN));
            }
            for (int[] c : Ornament.discCells(fx, fz, 1.0)) {
                m.set(c[0], FLOOR_Y, c[1], BlockSpec.mc("water", "level", "0"));
                m.set(c[0], 1, c[1], BlockSpec.mc("sea_lantern"));
            }
            Ornament.column(m, 5, 39, FLOOR_Y, 4, Ornament.Flare.NONE);
            m.set(5, 5, 39, lantern(m, false));
            Kits.lampPost(4).apply(m, 11, ROW, 39, Facing.SOUTH);
            // Banner pole.
            for (int y = ROW; y < 9; y++) {
                m.set(14, y, 41, BlockSpec.mc("spruce_fence"));
            }
            m.set(14, 9, 41, Role.CAPITAL);
            m.set(14, 10, 41, lantern(m, false));
            m.banner(14, 9, 42, Facing.SOUTH, "red", Blueprint.layer("rhombus", "yellow"),
                    Blueprint.layer("border", "yellow"));
            Kits.planter().apply(m, 9, ROW, z0 + 1, Facing.SOUTH);
            m.set(16, ROW, 41, BlockSpec.mc("polished_deepslate_wall"));
            m.set(16, ROW + 1, 41, lantern(m, false));
            // Hedge along the outer edge and a small flowering tree.
            BlockSpec hedge = BlockSpec.mc("azalea_leaves", "distance", "1", "persistent", "true", "waterlogged",
                    "false");
            for (int z = 37; z < 42; z++) {
                m.set(0, ROW, z, hedge);
            }
            m.set(14, ROW, 38, BlockSpec.mc("spruce_fence"));
            m.set(14, ROW + 1, 38,
                    BlockSpec.mc("flowering_azalea_leaves", "distance", "1", "persistent", "true", "waterlogged",
                    "false"));
            m.set(14, ROW + 2, 38, hedge);
            // Step along the forecourt edge.
            for (int x = 0; x <= CX; x++) {
                m.set(x, FLOOR_Y, SZ - 1, m.palette().get(Role.PLINTH).stairs(Facing.NORTH, false));
            }
        });
    }

    /** Outer walls: pilasters with end rods, bay windows, pavilion fronts and the rear door. */
    static void facades(Blueprint b) {
        b.mirrorX(AX2, m -> {
            // Side wall: pilasters every five blocks with end rods beside them.
            for (int z = 1; z <= Z_PAVILION; z += 5) {
                int zz = Math.min(z, Z_PAVILION);
                Ornament.pilaster(m, 0, zz, ROW, CEIL_Y - 1);
                for (int y = 5; y <= 8; y++) {
                    if (zz - 1 >= 0) m.set(0, y, zz - 1, ROD_UP);
                    if (zz + 1 < SZ) m.set(0, y, zz + 1, ROD_UP);
                }
            }
            // Bays are at z 3, 8, 13 and 18 on wall x 1, with the outer parts at x 0.
            for (int z = 3; z <= 19; z += 5) sideBay(m, false, z, X_WALL, 0);
            // Rear wall: the same pilasters and bays.
            for (int x = X_WALL; x <= CX; x += 5) {
                Ornament.pilaster(m, x, 0, ROW, CEIL_Y - 1);
                for (int y = 5; y <= 8; y++) { if (x-1 >= 0) m.set(x-1, y, 0, ROD_UP); m.set(x+1, y, 0, ROD_UP); }
            }
            // Rear bays start at x 3, 8 and 13, plus their mirrors.
            for (int x = 3; x <= 17; x += 5) sideBay(m, true, x, Z_BACK, 0);
            // Pavilion front: tall corner pilasters with end rods outside them.
            for (int x : new int[]{X_WALL, X_COLONNADE}) {
                Ornament.pilaster(m, x, Z_PAVILION + 1, ROW, CEIL_Y + 3);
                for (int y = 5; y <= CEIL_Y + 3; y++) { m.set(x == X_WALL ? 0 : 8, y, Z_PAVILION + 1, ROD_UP); }
            }
            // Uplights in front of the pavilion and the loggia.
            for (int x : new int[]{3, 5}) m.set(x, FLOOR_Y, Z_PAVILION + 1, m.palette().block(Role.UPLIGHT));
            for (int x : new int[]{9, 11, 13, 15}) m.set(x, FLOOR_Y, Z_LOGGIA + 1, m.palette().block(Role.UPLIGHT));
        });

        // Rear door with a lamp and a hood above it.
        b.set(CX, ROW, Z_BACK, BlockSpec.mc("dark_oak_door", "facing", "north", "half", "lower", "hinge", "left", "open", "false", "powered", "false"));
        b.set(CX, ROW + 1, Z_BACK, BlockSpec.mc("dark_oak_door", "facing", "north", "half", "upper", "hinge", "left", "open", "false", "powered", "false"));
        b.set(CX, ROW + 2, Z_BACK - 1, lantern(b, false));
        b.set(CX, ROW + 1, Z_BACK - 1, b.palette().get(Role.CORNICE).slab("top"));
    }

    /** Tables, slot banks and service machines, with a chandelier over every table. */
    static void games(Blueprint b) {
        // Hall tables in two groups of four either side of the aisle.
        Kits.tablePod(Game.ROULETTE, null).apply(b, 11, ROW, 11, Facing.SOUTH);
        Kits.tablePod(Game.ROULETTE, null).apply(b, 16, ROW, 11, Facing.SOUTH);
        Kits.tablePod(Game.CRAPS, null).apply(b, 11, ROW, 17, Facing.NORTH);
        // Only the baccarat table gets its own dealer.
        Kits.tablePod(Game.BACCARAT, NpcRole.BACCARAT_DEALER).apply(b, 16, ROW, 17, Facing.NORTH);
        Kits.tablePod(Game.BLACKJACK, null).apply(b, 24, ROW, 11, Facing.SOUTH);
        Kits.tablePod(Game.BLACKJACK, null).apply(b, 29, ROW, 11, Facing.SOUTH);
        Kits.tablePod(Game.UTH, null).apply(b, 24, ROW, 17, Facing.NORTH);
        Kits.tablePod(Game.POKER, null).apply(b, 29, ROW, 17, Facing.NORTH);
        // Slot banks on the side walls.
        Kits.slotBank(Game.SLOTS_COPPER, 3).apply(b, 2, ROW, 19, Facing.EAST);
        Kits.slotBank(Game.SLOTS_COPPER, 3).apply(b, 38, ROW, 17, Facing.WEST);

        // Rear gallery games.
        b.game(Game.SLOTS_NETHERITE, 9, ROW2, 4, Facing.SOUTH);
        b.game(Game.SLOTS_NETHERITE, SX - 10, ROW2, 4, Facing.SOUTH);
        Kits.tablePod(Game.POKER, null).apply(b, 13, ROW2, 4, Facing.SOUTH);
        Kits.tablePod(Game.UTH_PLAYER_BANKED, null).apply(b, 20, ROW2, 4, Facing.SOUTH);
        Kits.tablePod(Game.BACCARAT_PLAYER_BANKED, null).apply(b, 27, ROW2, 4, Facing.SOUTH);

        // Services: cashier and wheel in the lobby, plinko in the west pavilion.
        Kits.cashierCage(Game.CASHIER).apply(b, CX - 8, ROW, Z_INNER + 2, Facing.SOUTH);
        // 40 − (CX − 8) = 28 places the wheel at the mirror position of the cashier at x 12.
        Kits.machineAlcove(Game.WHEEL).apply(b, SX - 1 - (CX - 8), ROW, Z_INNER + 2, Facing.SOUTH);
        Kits.machineAlcove(Game.PLINKO).apply(b, X_WALL + 1, ROW, Z_INNER + 3, Facing.EAST);

        // Gold slot banks at the front of the hall and in the east pavilion.
        Kits.slotBank(Game.SLOTS_GOLD, 3).apply(b, CX - 9, ROW, Z_HALL1, Facing.NORTH);
        Kits.slotBank(Game.SLOTS_GOLD, 3).apply(b, CX + 11, ROW, Z_HALL1, Facing.NORTH);
        Kits.slotBank(Game.SLOTS_GOLD, 4).apply(b, SX - 3, ROW, 26, Facing.WEST);

        // A chandelier over every table game.
        for (Piece.GameSpot s : b.games())
            if (s.game().tableGame() != null)
                tableChandelier(b, s.pos().x(), s.pos().y(), s.pos().z());
    }

    /** Interior spaces, the centre aisle and the forecourt entry. */
    static void registerSpaces(Blueprint b) {
        // The hall is split at the MEZZ_Y deck: ground level y 3..7, gallery level y 9..13.
        b.interior(X_WALL + 1, ROW, Z_BACK + 1, SX - 3, MEZZ_Y - 1, Z_HALL1);   // hall, ground level
        b.interior(X_WALL + 1, ROW2, Z_BACK + 1, SX - 3, CEIL_Y - 1, Z_HALL1);  // hall, gallery level
        b.interior(X_COLONNADE + 1, ROW, Z_INNER + 1, SX - 2 - X_COLONNADE, MEZZ_Y - 1, Z_FRONT - 1); // lobby
        b.mirrorX(AX2, m -> m.interior(X_WALL + 1, ROW, Z_INNER + 1, X_COLONNADE - 1, CEIL_Y - 1,
                Z_PAVILION - 1));                                               // pavilions
        // The aisle covers x 19..21, z 22..36, the same span as the lobby and loggia runner.
        b.aisle(CX - 1, ROW, Z_INNER, CX + 1, Z_PAVILION);                      // centre aisle
        // This entry at z 42 is on the forecourt edge, the end farthest from the bar.
        b.entry(CX, ROW, SZ - 1);
    }
}
