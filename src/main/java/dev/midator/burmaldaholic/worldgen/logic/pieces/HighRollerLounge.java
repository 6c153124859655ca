package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.CasinoKind;
import dev.midator.burmaldaholic.worldgen.logic.CasinoLoot;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.NpcRole;
import dev.midator.burmaldaholic.worldgen.logic.Vec;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Blueprint;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Facades;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Game;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Kits;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Material;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Ornament;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palette;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Piece;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Role;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.SignFont;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.TableClearance;

/**
 * The High Roller Lounge: a glazed hall of high-stakes tables on a raised
 * foundation skirt, opening south onto a terrace with a central stair, and
 * capped by a stepped glass crown.
 */
public final class HighRollerLounge {

    public static final String ID = "casino/lounge";

    /** Full footprint X. */
    public static final int SX = 25;
    /** Height of the foundation skirt. */
    public static final int SKIRT = 4;
    /** Top course of the foundation skirt. */
    static final int SKIRT_TOP = SKIRT - 1;
    /** The floor slab of the hall and terrace. */
    public static final int FLOOR = SKIRT;
    /** The level one stands on inside the hall. */
    public static final int FR = FLOOR + 1;
    /** The hall's ceiling. */
    static final int CEIL = FR + 7;
    /** Full height of the piece. */
    public static final int SY = 43;

    /** The terrace's outer edge (z). */
    public static final int PZ = 24;
    /** Full footprint Z, including the stair apron. */
    public static final int SZ = PZ + 5;
    /** The hall's south curtain wall (z). */
    static final int FZ = PZ - 4;
    /** Centerline X. */
    public static final int CX = 12;

    /** The hall's east wall plane. */
    static final int AX2 = 24;
    /** Centre Z of the crown. */
    static final int TZ = 9;

    static final int SHAFT = 6;

    /** The hall's doorway onto the terrace. */
    public static final Vec DOOR = new Vec(CX, FR, FZ);
    /** The terrace's outer edge, on the centerline. */
    public static final Vec TERRACE_EDGE = new Vec(CX, FR, PZ);

    /** Foot of the stair, on the apron past the terrace. */
    public static final Vec STAIR_FOOT = new Vec(CX, 1, SZ - 1);

    private HighRollerLounge() {}

    // ===================================================================
    // The whole thing
    // ===================================================================

    public static Piece build() { return build(OtherworldPalettes.LOUNGE); }

    static Piece build(Palette p) {
        Blueprint b = Blueprint.of(
                ID, CasinoKind.HIGH_ROLLER,
                SX, SY, SZ, p).compactTables(false);

        skirt(b, p);
        // hall clears everything from FR to the top over z 0..PZ. So it runs after skirt, which
        // stays below FR, and before terrace, whose rails and fountain sit at FLOOR + 1 = FR and
        // would otherwise be wiped.
        hall(b, p);
        terrace(b, p);
        stair(b, p);

        // Games go in before interior because the carpet pass skips every cell that is already
        // filled and asks b.games() for dealer cells. In the other order the carpet would go down
        // first and the tables and dealer stands would be laid over it.
        games(b);
        interior(b, p);
        b.uplightGames();
        roof(b, p);
        sign(b, p);
        crown(b, p);

        // The interior box is x 1..23, y 5..11, z 1..19: just inside the curtain walls and below
        // the ceiling deck.
        b.interior(1, FR, 1, PZ - 1, CEIL - 1, FZ - 1);
        // The entry is the outer end of the approach carpet, at floor height FR.
        b.entry(TERRACE_EDGE.x(), TERRACE_EDGE.y(), TERRACE_EDGE.z());

        // Anchor inside the hall, on the centerline below the ceiling.
        b.anchor(CX, CEIL - 3, FZ - 4);

        return b.build();
    }

    static final BlockSpec ROD_UP = BlockSpec.mc("end_rod", "facing", "up");

    /** The palette's hanging light as a lantern block. */
    static BlockSpec lantern(Blueprint b, boolean hanging) {
        // hanging true is what the chained lanterns over the tables use.
        return BlockSpec.of(b.palette().get(Role.LIGHT_HANGING).full(),
                "hanging", Boolean.toString(hanging), "waterlogged", "false");
    }

    private static void skirt(Blueprint b, Palette p) {
        // Foundation course, corner to corner.
        b.fill(0, 0, 0, SX - 1, SKIRT_TOP, SX - 1, Role.FOUNDATION);
        // The skirt's outer faces: a column every 6th bay, coffered plaster
        // between them under a sill course (see {@link #face}).
        for (int y = 0; y <= SKIRT_TOP; y++) {
            // Each face runs the full 25 blocks, so corners are written twice; face gives them a
            // column either way.
            for (int t = 0; t < SX; t++) {
                face(b, p, t, y, 0, t);       // north face (z = 0)
                face(b, p, t, y, SX - 1, t);  // south face
            }
            for (int t = 0; t <= SX - 1; t++) {
                face(b, p, 0, y, t, t);       // west face (x = 0)
                face(b, p, SX - 1, y, t, t);  // east face (x = AX2)
            }
        }
        // The floor slab over the skirt.
        b.fill(0, SKIRT, 0, SX - 1, SKIRT, SX - 1, Role.FOUNDATION);
        // The hall's floor.
        b.fill(1, FLOOR, 1, PZ - 1, FLOOR, FZ - 1, Role.FLOOR);
    }

    /**
     * One block of the skirt's face, its bay determined by the distance
     * {@code t} along the face. Corners and every 6th bay are columns; the
     * rest are coffered plaster with a sill course on top.
     */
    private static void face(Blueprint b, Palette p, int x, int y, int z, int t) {
        boolean corner = (x == 0 || x == SX - 1) && (z == 0 || z == SX - 1);
        // Bays at t = 0, 6, 12, 18 and 24 become columns, so one lands on CX. With SX = 25 both
        // ends of every face are already columns, and the corner test only decides anything if SX
        // changes.
        if (corner || Math.floorMod(t, 6) == 0) {
            b.set(x, y, z, Ornament.upright(b, Role.COLUMN));
            return;
        }
        // Only the top course gets the sill; courses 0 to 2 are coffer.
        if (y == SKIRT_TOP) {
            b.set(x, y, z, Role.WALL_BASE); // sill course
        } else {
            b.set(x, y, z, Role.COFFER);    // solid plaster
        }
    }

    /**
     * The central stair up to the terrace: four steps descending south off
     * the terrace edge, flanked by two newel columns capped with slabs.
     */
    private static void stair(Blueprint b, Palette p) {
        Material path = p.get(Role.PATH);
        // Step i sits at z = PZ + 1 + i with its tread at y = 3 - i. The treads run from y 3, one
        // below the floor slab, down to y 0 at z = SZ - 1.
        for (int i = 0; i < 4; i++) {
            int z = PZ + 1 + i;                 // the apron past the terrace edge
            int top = SKIRT_TOP - i;
            for (int x = CX - 1; x <= CX + 1; x++) {
                for (int y = 0; y < top; y++) b.set(x, y, z, Role.FOUNDATION); // the mass is built up
                b.set(x, top, z, path.stairs(Facing.NORTH, false));
            }
            // Newels: columns from the ground up to the step, capped by a slab.
            for (int x : new int[]{CX - 2, CX + 2}) {
                // Newels rise to the tread and carry a slab one above it, one column outside the
                // three-wide flight.
                for (int y = 0; y <= top; y++) b.set(x, y, z, Ornament.upright(b, Role.COLUMN));
                b.set(x, top + 1, z, path.slab("bottom"));
            }
        }
    }

    /**
     * One block of the hall's curtain wall: a frame every 6th bay, a base
     * course at floor level, and above it glass with an end rod every 3rd bay.
     */
    private static BlockSpec curtain(Blueprint b, int t, int y) {
        // The frame test comes first, so frames run down through the base course. Rods fall on the
        // odd multiples of 3 (3, 9, 15, 21) between frames.
        if (Math.floorMod(t, 6) == 0) return Ornament.upright(b, Role.FRAME); // bay frame
        if (y == FR) return b.palette().block(Role.WALL_BASE);                 // base course
        return Math.floorMod(t, 3) == 0 ? ROD_UP : b.palette().block(Role.GLASS);
    }

    // ===================================================================
    // The hall: glazed curtain walls under a coffered ceiling, opening
    // south onto the terrace.
    // ===================================================================

    private static void hall(Blueprint b, Palette p) {
        // The clear starts at FR, so the skirt and the slab at FLOOR survive it.
        b.clear(0, FR, 0, SX - 1, SY - 1, PZ);

        // The curtain walls, floor to ceiling.
        for (int y = FR; y < CEIL; y++) {
            for (int x = 0; x < SX; x++) {
                b.set(x, y, 0, curtain(b, x, y));              // north wall (z = 0)
                b.set(x, y, FZ, curtain(b, x, y));             // south wall (z = FZ)
            }
            for (int z = 0; z <= FZ; z++) {
                b.set(0, y, z, curtain(b, z, y));              // west wall (x = 0)
                b.set(SX - 1, y, z, curtain(b, z, y));         // east wall (x = AX2)
            }
        }

        // The doorway onto the terrace, framed by columns under a lintel.
        b.clear(CX - 1, FR, FZ, CX + 1, FR + 2, FZ);
        // Columns at CX ± 2 replace the curtain beside the three-wide, three-high opening, and the
        // lintel at FR + 3 spans both.
        for (int y = FR; y <= FR + 2; y++) {
            b.set(CX - 2, y, FZ, Ornament.upright(b, Role.COLUMN));
            b.set(CX + 2, y, FZ, Ornament.upright(b, Role.COLUMN));
        }
        for (int x = CX - 2; x <= CX + 2; x++) b.set(x, FR + 3, FZ, Role.TRIM); // lintel

        // The roof deck over the hall, with an eave of upside-down stairs
        // along the terrace side.
        Material roof = p.get(Role.ROOF);
        for (int x = 0; x < SX; x++) {
            for (int z = 0; z <= FZ; z++) b.set(x, CEIL, z, Role.ROOF);
        }
        for (int x = 0; x < SX; x++) {
            // The eave hangs one block past the south wall, over the terrace.
            b.set(x, CEIL, FZ + 1, roof.stairs(Facing.NORTH, true));    // the eave
        }

        // The hall's COFFERED ceiling.
        Ornament.coffers(b, 1, 1, SX - 2, FZ - 1, CEIL, 4, p.block(Role.LIGHT));
    }

    /**
     * The terrace south of the hall: a checkered deck edged by balustrades,
     * with a small fountain on each side of the centerline.
     */
    private static void terrace(Blueprint b, Palette p) {
        // The deck: path and floor blocks in a checker.
        for (int x = 0; x < SX; x++) {
            for (int z = FZ + 1; z <= PZ; z++) {
                // The checker goes by the parity of x + z, with PATH on even sums. It overwrites
                // the skirt's slab at FLOOR.
                b.set(x, FLOOR, z, Math.floorMod(x + z, 2) == 0 ? p.block(Role.PATH) : p.block(Role.FLOOR));
            }
        }

        // Each half mirrored across the centerline: the rail, its end rods,
        // and a fountain.
        b.mirrorX(SX - 1, m -> {
            // The front run stops at CX - 2, leaving CX - 1..CX + 1 open where the stair meets the
            // terrace; the newels below stand at CX ± 2.
            Ornament.balustrade(m, 0, PZ, CX - 2, PZ, FLOOR + 1, 4);  // front run
            Ornament.balustrade(m, 0, FZ + 1, 0, PZ, FLOOR + 1, 0);  // side end
            m.set(CX - 2, FLOOR + 3, PZ, ROD_UP);  // end posts
            m.set(0, FLOOR + 3, PZ, ROD_UP);
            // The fountain: an accent rim around a water source lit from below,
            // with amethyst clusters on the rim's corners.
            int fx = 6, fz = FZ + 2;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    m.set(fx + dx, FLOOR + 1, fz + dz, Role.ACCENT);
                }
            }
            // The water source sits inside the rim at FLOOR + 1, and the sea lantern replaces the
            // deck block under it.
            m.set(fx, FLOOR + 1, fz, BlockSpec.mc("water", "level", "0"));
            m.set(fx, FLOOR, fz, BlockSpec.mc("sea_lantern"));
            for (int[] d : new int[][]{{-1, -1}, {1, -1}, {-1, 1}, {1, 1}}) {
                m.set(fx + d[0], FLOOR + 2, fz + d[1],
                        BlockSpec.mc("amethyst_cluster", "facing", "up", "waterlogged", "false"));
            }
        });

        // The approach carpet from the door to the terrace edge.
        for (int z = FZ + 1; z <= PZ; z++) {
            for (int x = CX - 1; x <= CX + 1; x++) {
                b.set(x, FR, z, x == CX ? p.block(Role.CARPET_PATTERN) : p.block(Role.CARPET));
            }
        }
    }

    // ===================================================================
    // The games
    // ===================================================================

    static void games(Blueprint b) {
        // Back row: blackjack, roulette, baccarat.
        Kits.tablePod(Game.BLACKJACK_HIGH_ROLLER, null).apply(b, CX - 6, FR, 7, Facing.SOUTH);
        // Pods sit on CX and CX ± 6, in rows at z 7 and 13, all facing south toward the door.
        Kits.tablePod(Game.ROULETTE_HIGH_ROLLER, null).apply(b, CX, FR, 7, Facing.SOUTH);
        Kits.tablePod(Game.BACCARAT_HIGH_ROLLER, NpcRole.BACCARAT_DEALER).apply(b, CX + 6, FR, 7, Facing.SOUTH);
        // Front row: Ultimate Texas Hold'em, craps, poker.
        Kits.tablePod(Game.UTH_HIGH_ROLLER, null).apply(b, CX - 6, FR, 13, Facing.SOUTH);
        Kits.tablePod(Game.CRAPS, null).apply(b, CX, FR, 13, Facing.SOUTH);
        Kits.tablePod(Game.POKER, null).apply(b, CX + 6, FR, 13, Facing.SOUTH);

        // West wall: the cashier in an alcove with its own counter, bars
        // and an Ender handler.
        b.game(Game.CASHIER, 2, FR, 10, Facing.EAST);
        Material counter = b.palette().get(Role.COUNTER);
        for (int z : new int[]{8, 12}) {
            b.set(2, FR, z, counter.slab("double"));
            b.set(1, FR, z, counter.slab("double"));
            b.set(2, FR + 1, z, BlockSpec.mc("iron_bars"));
        }
        b.set(1, FR, 9, counter.slab("double")); // the alcove's inner corners
        b.set(1, FR, 11, counter.slab("double"));
        // The croupier stands at x 1, behind the cashier block at x 2, inside the ring of
        // counters.
        b.npc(NpcRole.ENDER_CROUPIER, 1, FR, 10, Facing.EAST);
        b.npc(NpcRole.MERCHANT, 3, FR, 12, Facing.EAST);
        // The alcove's canopy, with a neon block over the cashier.
        for (int z = 8; z <= 12; z++) {
            b.set(2, FR + 2, z, counter.slab("top"));
            b.set(1, FR + 2, z, counter.slab("top"));
            b.set(1, FR + 3, z, z == 10 ? b.palette().block(Role.NEON_A) : b.palette().block(Role.TRIM));
        }
        // Keeps the two-high space at x 3 in front of the cashier (z 9..11) open. The merchant at
        // z 12 stands just outside it.
        b.keepClear(3, FR, 9, 3, FR + 1, 11);

        // Machines along the inside of the south wall.
        Kits.machineAlcove(Game.PLINKO).apply(b, 4, FR, FZ - 1, Facing.NORTH);
        Kits.machineAlcove(Game.WHEEL).apply(b, 20, FR, FZ - 1, Facing.NORTH);
        Kits.slotBank(Game.SLOTS_NETHERITE, 2).apply(b, 8, FR, FZ - 1, Facing.NORTH);
        Kits.slotBank(Game.SLOTS_NETHERITE, 2).apply(b, 17, FR, FZ - 1, Facing.NORTH);

        // Hang a chained lantern with end rods over each table game.
        for (Piece.GameSpot s : b.games()) {
            // Only table games get a lantern; machines and the cashier have no tableGame and are
            // skipped. This loop reads b.games(), so every game has to be placed above it.
            if (s.game().tableGame() == null) continue;
            int x = s.pos().x(), z = s.pos().z();
            // Two chain links at CEIL - 1 and CEIL - 2 hang the lantern at CEIL - 3, the anchor's
            // height. The end rods sit beside the lower link, each pointing away from it.
            for (int y = CEIL - 1; y > CEIL - 3; y--) b.set(x, y, z, BlockSpec.mc("iron_chain", "axis", "y", "waterlogged", "false"));
            b.set(x, CEIL - 3, z, lantern(b, true));
            for (Facing f : Facing.values()) {
                b.set(x + f.dx(), CEIL - 2, z + f.dz(),
                        BlockSpec.mc("end_rod", "facing", f.id()));
            }
        }
    }

    // ===================================================================
    // The hall's fixtures: carpet, bar, seating, chest, columns.
    // ===================================================================

    static void interior(Blueprint b, Palette p) {
        // The carpet field under the tables, with a patterned border.
        for (int x = 1; x <= SX - 2; x++) {
            // The field covers x 4..20 and z 5..17, with its border ring on x 4, x 20, z 5 and z
            // 17. Cells outside x 4..20 get no carpet at all, which leaves the cashier alcove at x
            // 1..3 and the east pedestals bare.
            for (int z = FR; z <= FZ - 3; z++) {
                BlockSpec at = b.at(x, FR, z);
                // Anything already placed, such as tables or counters, keeps its block.
                if (at != null && !at.is("minecraft:air")) continue;
                if (dealerCell(b, x, z)) continue; // leave the dealer their stand
                boolean border = x == 1 + 3 || x == SX - 2 - 3 || z == 5 || z == FZ - 3;
                boolean inField = x >= 1 + 3 && x <= SX - 2 - 3;
                if (inField) b.set(x, FR, z, border ? p.block(Role.CARPET_PATTERN) : p.block(Role.CARPET));
            }
        }

        // A runner carpet from the field to the doorway.
        for (int z = FZ - 5; z <= FZ; z++)
            for (int x = CX - 1; x <= CX + 1; x++)
                b.set(x, FR, z, x == CX ? p.block(Role.CARPET_PATTERN) : p.block(Role.CARPET));

        // The bar along the north wall.
        Kits.bar(9).apply(b, CX - 4, FR, 3, Facing.SOUTH);
        // VIP seating and plants in both north corners.
        b.mirrorX(SX - 1, m -> {
            Kits.vipSofa(3).apply(m, 2, FR, 1, Facing.SOUTH);
            Kits.pottedPlant().apply(m, 1, FR, 4, Facing.SOUTH);
        });
        // The high roller's loot chest.
        b.chest(CasinoLoot.Table.HIGH_ROLLER, SX - 7, FR, 2, Facing.SOUTH);
        // Two column pedestals with glazed terracotta on the east wall.
        b.set(23, FR, 10, Ornament.upright(b, Role.COLUMN));
        // The pedestals stand at x 23, just inside the east wall, with the terracotta facing west
        // into the hall.
        b.set(23, FR + 1, 10, BlockSpec.mc("magenta_glazed_terracotta", "facing", "west"));
        b.set(23, FR, 14, Ornament.upright(b, Role.COLUMN));
        b.set(23, FR + 1, 14, BlockSpec.mc("magenta_glazed_terracotta", "facing", "west"));
    }

    /**
     * Is any game's dealer standing cell here? Uses
     * {@link TableClearance#dealer} so the carpet leaves exactly that cell free.
     */
    private static boolean dealerCell(Blueprint b, int x, int z) {
        for (Piece.GameSpot s : b.games()) {
            int[] d = TableClearance.dealer(s);
            // A null result means that game has no cell to keep free.
            if (d != null && d[0] == x && d[1] == z) return true;
        }
        return false;
    }

    // ===================================================================
    // The roof: a parapet around the hall's roof deck.
    // ===================================================================

    private static void roof(Blueprint b, Palette p) {
        // The parapet stands on the roof deck on the north, west and east edges only; the south
        // edge is left to the sign.
        int deck = CEIL + 1;
        // The parapet along the north, west and east edges, topped with slabs.
        Material rail = p.get(Role.RAIL);
        for (int x = 0; x < SX; x++) {
            b.set(x, deck, 0, Role.WALL);
            b.set(x, deck + 1, 0, rail.slab("bottom"));
        }
        for (int z = 0; z <= FZ; z++) {
            b.set(0, deck, z, Role.WALL);
            b.set(0, deck + 1, z, rail.slab("bottom"));
            b.set(SX - 1, deck, z, Role.WALL);
            b.set(SX - 1, deck + 1, z, rail.slab("bottom"));
        }
        // End rods on the two north corners.
        for (int[] c : new int[][]{{0, 0}, {SX - 1, 0}}) b.set(c[0], deck + 1, c[1], ROD_UP);
    }

    /** The neon "CASINO" sign over the doorway, backed by wall and capped with trim. */
    private static void sign(Blueprint b, Palette p) {
        int bottom = CEIL + 1;
        SignFont.Plan plan = SignFont.SMALL.line("CASINO");
        // The sign's bottom row stands on the roof deck at CEIL + 1, in the plane of the south
        // wall.
        Facades.SignBox box = Ornament.neon(b, plan, Facing.SOUTH, CX, bottom, FZ, (SX - plan.width()) / 2, false);
        for (int x = box.alongFrom(); x <= box.alongTo(); x++) {
            for (int y = box.y0(); y <= box.y1(); y++) {
                // The backing sits one block north of the sign plane, over the box's full width
                // and height.
                b.set(x, y, FZ - 1, Role.WALL);
            }
            b.set(x, box.y1() + 1, FZ, p.get(Role.TRIM).slab("bottom"));
            b.set(x, box.y1() + 1, FZ - 1, p.get(Role.TRIM).slab("bottom"));
        }
        b.set(CX, box.y1() + 2, FZ, ROD_UP);
    }

    /** Height of a circular arc of radius {@code half} at offset {@code d}, never negative. */
    static int arc(int d, int half) {
        // Clamping to 0 stops |d| > half from taking the root of a negative number. Example: half
        // 6, d 3 gives floor(√27) = 5, and d 6 gives 0.
        return (int) Math.floor(Math.sqrt(Math.max(0, half * half - d * d)));
    }

    /**
     * The crown: a glazed lantern box on the roof, stacked with shrinking
     * domed tiers, a capital and a spire of end rods to the top of the piece.
     */
    private static void crown(Blueprint b, Palette p) {
        int base = CEIL + 1;
        int x0 = 6;
        int x1 = 18;
        int z0 = 3;
        int z1 = 15;
        int top = base + 7;
        // The box spans CX ± 6 by TZ ± 6 from y 13 to 20, and only its shell is set. The inside
        // stays as the hall's clear left it.
        for (int y = base; y <= top; y++) {
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    boolean edgeX = x == x0 || x == x1;
                    boolean edgeZ = z == z0 || z == z1;
                    if (edgeX || edgeZ) {
                        // Offsets are measured from the centreline, and floorMod keeps negative
                        // offsets on the same pattern. So rods fall at 0 and ±3 on every side; ±6
                        // are the corners, which take frames.
                        int t = edgeZ ? x - CX : z - TZ;
                        BlockSpec s = edgeX && edgeZ ? Ornament.upright(b, Role.FRAME)
                                : y == top ? p.block(Role.TRIM)
                                : Math.floorMod(t, 3) == 0 ? ROD_UP : p.block(Role.GLASS);
                        b.set(x, y, z, s);
                    }
                }
            }
        }
        b.set(CX, base + 1, TZ, Role.LIGHT);
        // Tiers as {half-width, base y}.
        int[][] tiers = {{6, top + 1}, {5, top + 5}, {4, top + 9}, {3, top + 12}, {2, top + 15}};
        int crownTop = 0;
        for (int[] t : tiers) {
            // With these tiers the apexes are 27, 30, 33, 35 and 37. The capital lands at 38 and
            // the rods fill 39 to 42, ending at SY - 1.
            crownTop = Math.max(crownTop, tier(b, p, t[0], t[1]));
        }
        int y = crownTop + 1;
        b.set(CX, y, TZ, Role.CAPITAL);
        for (int i = 1; y + i < SY; i++) {
            b.set(CX, y + i, TZ, ROD_UP);
        }
    }

    /** Whether a cell of a tier's side lies in an alternating 20-degree sunray sector. */
    static boolean sunray(int along, int up, int half) {
        double ang = Math.atan2(up - 0.5, along);
        // Sectors are the 20 degrees of the Javadoc in radians, counted from the along axis. The
        // caller only asks when up is at least 1, so the angle lies in (0, π) and the sector is 0
        // to 8, never negative for the odd test. Example: along 2, up 2 gives atan2(1.5, 2) ≈
        // 0.64, sector 1, glass. Along 0, up 1 gives sector 4, wall.
        int sector = (int) Math.floor(ang / 0.3490658503988659);
        // The distance floor keeps the cells nearest the bottom middle of a side solid.
        return sector % 2 == 1 && Math.hypot(along, up) >= 1.5;
    }

    /**
     * One domed tier of the crown, centred on (CX, TZ): a dome shell over a
     * hollow, with framed corners, a neon rim and sunray glass on the sides.
     * Returns the highest y it reached.
     */
    private static int tier(Blueprint b, Palette p, int half, int y0) {
        int apex = y0;
        for (int x = CX - half; x <= CX + half; x++) {
            for (int z = TZ - half; z <= TZ + half; z++) {
                int dx = x - CX;
                int dz = z - TZ;
                // On a side face the height follows the arc across that face and falls to 0 at the
                // corners, so a corner is one frame block at y0. Inside, the lower of the two arcs
                // rounds the dome in both directions; for half 6 the centre peaks at y0 + 6.
                int h = Math.abs(dx) == half ? arc(dz, half)
                        : Math.abs(dz) == half ? arc(dx, half)
                        : Math.min(arc(dx, half), arc(dz, half));
                boolean edgeX = Math.abs(dx) == half;
                boolean edgeZ = Math.abs(dz) == half;
                for (int y = y0; y <= y0 + h; y++) {
                    BlockSpec s;
                    // Inner cells are hollow: dome only on the surface, a light on the floor at
                    // the centre, air between.
                    if (!edgeX && !edgeZ) {
                        if (y == y0 + h) {
                            s = p.block(Role.DOME);
                        } else if (y == y0 && dx == 0 && dz == 0) {
                            s = p.block(Role.LIGHT);
                        } else {
                            s = Blueprint.AIR;
                        }
                    } else {
                        int along = edgeZ ? dx : dz;
                        boolean rim = y == y0 + h;
                        boolean corner = edgeX && edgeZ;
                        if (corner) {
                            s = Ornament.upright(b, Role.FRAME);
                        } else if (rim) {
                            s = p.block(Role.NEON_A);
                        } else if (y > y0 && sunray(along, y - y0, half)) {
                            s = BlockSpec.mc("magenta_stained_glass");
                        } else {
                            s = p.block(Role.WALL);
                        }
                    }
                    b.set(x, y, z, s);
                }
                apex = Math.max(apex, y0 + h);
            }
        }
        return apex;
    }
}
