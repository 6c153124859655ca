/*
 * Builds a fixed-size casino piece by running a series of stamping passes over one Blueprint and
 * then freezing it with build(). shell lays the foundation, stamps the manor skeleton and opens
 * the front yard. gut carves the two wings and the central hall. games, interior, exterior, gate
 * and backDoor then furnish and dress the piece. Order matters because each b.set overwrites
 * earlier blocks: interior reads the games already placed to skip dealer cells, and the lantern
 * loop in games scans the shell for the first solid block above each table. The only shared state
 * is the blueprint and the layout constants.
 */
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

/** Piglin parlor casino: a nether hall with a gated front yard and a back door. */
public final class PiglinParlor {

    /**
     * Identifier handed to Blueprint.of for the built piece.
     */
    public static final String ID = "casino/parlor";

    /**
     * Piece size in blocks. Valid indices run 0..SX-1, 0..SY-1 and 0..SZ-1, so the last x is 26
     * and the last z is 27.
     */
    public static final int SX = 27, SY = 20, SZ = 28;
    /** Height of the floor blocks. */
    static final int FLOOR = 3;
    /**
     * Standing level, one above FLOOR. Interior floors are filled at FR - 1, which equals FLOOR
     * (3), and furniture sits at FR (4).
     */
    static final int FR = 4;
    /**
     * Z of the front wall. The hall spans FZ - 12 to FZ - 4 (5..13), and the open yard runs from
     * FZ + 1 to SZ - 1 (18..27).
     */
    static final int FZ = 17;
    /**
     * Centre x of the 0..26 width; tables, the cashier and the runners are laid out symmetrically
     * around it.
     */
    static final int CX = 13;
    /**
     * Last x index (SX - 1). It is the upper bound of every full-width clear and fill, and the
     * width passed to mirrorX.
     */
    static final int AX2 = 26;
    /** Ceiling height of the wings. */
    static final int WING_CEIL = 9;
    static final int SIGN_Y = 9;
    /**
     * Z of the gate line. The sign and the outer post row stand at 25, with their backing row at
     * GATE_Z - 1 = 24.
     */
    static final int GATE_Z = 25;
    /**
     * Equals CX - 5, the west column of the two-wide back doorway that backDoor cuts at x 8..9.
     */
    static final int BACK_X = 8;

    /**
     * Resolves to (13, 3, 27): the centre of the last yard row, at floor height, in line with the
     * gate runner.
     */
    public static final Vec FRONT_ENTRY = new Vec(CX, FLOOR, FZ + 10);
    /**
     * Resolves to (8, 4, 0): the outer row of the back doorway, at standing height.
     */
    public static final Vec BACK_ENTRY = new Vec(BACK_X, FLOOR + 1, 0);

    private PiglinParlor() {}

    public static Piece build() { return build(OtherworldPalettes.PARLOR); }

    /**
     * Pass order is significant. games must run before interior, whose carpet loop asks dealerCell
     * about placed games, and before uplightGames. backDoor runs late so its air blocks cut
     * through anything the earlier passes placed.
     */
    static Piece build(Palette p) {
        Blueprint b = Blueprint.of(ID, CasinoKind.PIGLIN_PARLOR, SX, SY, SZ, p)
                                .compactTables(false);
        shell(b, p);
        gut(b, p);
        games(b);
        interior(b, p);
        b.uplightGames();
        exterior(b, p);
        gate(b, p);
        backDoor(b, p);
        // These three boxes are the same volumes gut clears (north wing, south wing, hall). If
        // gut's carve changes, they must change with it.
        b.interior(2, FR, 2, AX2 - 2, WING_CEIL - 1, 4);
        b.interior(2, FR, 14, AX2 - 2, WING_CEIL - 1, 16);
        b.interior(5, FR, FZ - 12, AX2 - 5, WING_CEIL + 3, FZ - 4);
        b.entry(FRONT_ENTRY.x(), FRONT_ENTRY.y(), FRONT_ENTRY.z());
        b.entry(BACK_ENTRY.x(), BACK_ENTRY.y(), BACK_ENTRY.z());
        // Anchor at (13, 7, 15).
        b.anchor(CX, 7, GATE_Z - 10);
        return b.build();
    }

    static final BlockSpec ROD_UP = BlockSpec.mc("end_rod", "facing", "up");

    static BlockSpec lantern(String id, boolean hanging) {
        // Used with both "lantern" and "soul_lantern"; hanging = true suits ceiling mounts and
        // false suits lanterns standing on a post.
        return BlockSpec.mc(id, "hanging", Boolean.toString(hanging), "waterlogged", "false");
    }

    static BlockSpec chain() {
        return BlockSpec.mc("iron_chain", "axis", "y", "waterlogged", "false");
    }

    // ---- shell ----

    static void shell(Blueprint b, Palette p) {
        // Wipes the whole footprint first, so nothing left in the blueprint survives under the
        // stamped skeleton.
        b.clear(0, 0, 0, AX2, SY - 1, SZ - 1);
        // Foundation occupies y 0 to FLOOR - 2 (0..1); y 2 is left for the skeleton or the yard
        // path.
        b.fill(0, 0, 0, AX2, FLOOR - 2, SZ - 1, Role.FOUNDATION);
        // The skeleton's netherrack and nylium become the palette foundation.
        PiglinManorShell.stamp(b, 0, 0, 0, s -> {
            String n = s.name();
            // Every block other than these two is passed through unchanged.
            if (!n.equals("minecraft:netherrack") && !n.equals("minecraft:crimson_nylium")) return s;
            return p.block(Role.FOUNDATION);
        });
        // Fills any null or air cell the skeleton left in y 0..1 with foundation, so the base is
        // solid under the entire footprint.
        for (int x = 0; x < SX; x++)
            for (int z = 0; z < SZ; z++)
                for (int y = 0; y <= FLOOR - 2; y++) {
                    BlockSpec at = b.at(x, y, z);
                    if (at == null || at.is("minecraft:air")) b.set(x, y, z, Role.FOUNDATION);
                }
        // Removes all skeleton blocks from z 18 to 27 at and above FLOOR, opening the yard
        // directly in front of the wall at FZ = 17.
        b.clear(0, FLOOR, SZ - 10, AX2, SY - 1, SZ - 1);
        b.fill(0, 0, SZ - 10, AX2, FLOOR - 2, SZ - 1, Role.FOUNDATION);
        // Path layer at y 2 under the yard, laid over the foundation refilled on the line above.
        b.fill(0, FLOOR - 1, SZ - 10, AX2, FLOOR - 1, SZ - 1, Role.PATH);
        // Foundation posts at the back corners.
        for (int y = 0; y <= FLOOR - 1; y++) {
            b.set(0, y, 0, Role.FOUNDATION);
            b.set(AX2, y, 0, Role.FOUNDATION);
        }
    }

    static void gut(Blueprint b, Palette p) {
        b.clear(2, FR, 2, AX2 - 2, WING_CEIL - 1, 4);
        b.clear(2, FR, 14, AX2 - 2, WING_CEIL - 1, 16);
        // The hall (x 5..21, z 5..13) is cleared up to WING_CEIL + 3 = 12, three blocks higher
        // than the wings, which stop at y 8.
        b.clear(5, FR, FZ - 12, AX2 - 5, WING_CEIL + 3, FZ - 4);
        // Beam posts on both sides of the hall.
        for (int x : new int[] {4, AX2 - 4})
            for (int y = FR; y <= FR + 8; y++) b.set(x, y, 9, Ornament.upright(b, Role.BEAM));
        // Central hall: quad columns.
        for (int[] c : new int[][] {{5, FZ - 12}, {21, FZ - 12}, {5, FZ - 4}, {21, FZ - 4}}) {
            for (int y = FR; y <= FR + 4; y++) b.set(c[0], y, c[1],
                      Ornament.upright(b, Role.COLUMN));
            // The capital replaces the top upright at y 8. A ceiling block goes one higher at y 9
            // in the loop at the end of gut.
            b.set(c[0], FR + 4, c[1], Role.CAPITAL);
        }
        // Floors of the wings, the hall and the step to the front.
        b.fill(2, FR - 1, 2, AX2 - 2, FR - 1, 4, Role.FLOOR);
        b.fill(2, FR - 1, 14, AX2 - 2, FR - 1, 16, Role.FLOOR);
        b.fill(5, FR - 1, FZ - 12, AX2 - 5, FR - 1, FZ - 4, Role.FLOOR);
        // Single step row at x 12..14 in the front-wall plane z = 17, joining the hall floor to
        // the yard.
        b.fill(12, FR - 1, FZ, 14, FR - 1, FZ, Role.FLOOR);
        // Lit coffers in both wing ceilings.
        Ornament.coffers(b, 2, 2, AX2 - 2, 4,
                WING_CEIL, 3, p.block(Role.LIGHT));
        Ornament.coffers(b, 2, 14, AX2 - 2, 16,
                WING_CEIL, 3, p.block(Role.LIGHT));
        for (int[] c : new int[][] {{5, FZ - 12}, {21, FZ - 12}, {5, FZ - 4}, {21, FZ - 4}})
            b.set(c[0], FR + 5, c[1], Role.CEILING);
    }

    // ---- games ----

    static void games(Blueprint b) {
        // Two rows of three pods at x 8, 13 and 18, at z 7 and 11. Only baccarat and poker are
        // given a dealer role; the others receive null.
        Kits.tablePod(Game.BLACKJACK, null).apply(b, CX - 5, FR, FZ - 10, Facing.SOUTH);
        Kits.tablePod(Game.ROULETTE, null).apply(b, CX, FR, FZ - 10, Facing.SOUTH);
        Kits.tablePod(Game.BACCARAT, NpcRole.PIGLIN_DEALER)
                .apply(b, CX + 5, FR, FZ - 10, Facing.SOUTH);
        Kits.tablePod(Game.CRAPS, null).apply(b, CX - 5, FR, FZ - 6, Facing.SOUTH);
        Kits.tablePod(Game.POKER, NpcRole.PIGLIN_DEALER)
                .apply(b, CX, FR, FZ - 6, Facing.SOUTH);
        Kits.tablePod(Game.UTH, null).apply(b, CX + 5, FR, FZ - 6, Facing.SOUTH);
        // Cashier cage in the north wing.
        b.game(Game.NETHER_CASHIER, CX, FR, 3, Facing.SOUTH);
        Material counter = b.palette().get(Role.COUNTER);
        // Counter posts with bars on either side of the cashier.
        for (int x : new int[] {CX - 2, CX + 2}) {
            b.set(x, FR, 3, counter.slab("double"));
            b.set(x, FR, 2, counter.slab("double"));
            b.set(x, FR + 1, 3, BlockSpec.mc("iron_bars"));
        }
        b.npc(NpcRole.PIGLIN_DEALER, CX, FR, 2, Facing.SOUTH);
        b.npc(NpcRole.MERCHANT, CX + 2, FR, 4, Facing.SOUTH);
        b.npc(NpcRole.PIT_BOSS, CX - 8, FR, 10, Facing.EAST);
        // Counter top over the cage, neon at the centre.
        for (int x = CX - 2; x <= CX + 2; x++) {
            b.set(x, FR + 2, 3, counter.slab("top"));
            b.set(x, FR + 2, 2, counter.slab("top"));
            b.set(x, FR + 3, 3, x == CX
                    ? b.palette().block(Role.NEON_A) : b.palette().block(Role.TRIM));
        }
        // South wing: wheel and plinko at the ends.
        b.game(Game.WHEEL, CX - 9, FR, 16, Facing.NORTH);
        b.game(Game.PLINKO, CX + 9, FR, 16, Facing.NORTH);
        // Slot banks between them.
        Kits.slotBank(Game.SLOTS_GOLD, 2).apply(b, CX - 4, FR, 16, Facing.NORTH);
        Kits.slotBank(Game.SLOTS_GOLD, 2).apply(b, CX + 5, FR, 16, Facing.NORTH);
        // A chained lantern with a trapdoor shade over each table game.
        for (Piece.GameSpot s : b.games()) {
            if (s.game().tableGame() == null) continue;
            // The chain top starts at FR + 9 = 13 and climbs while the cell above is null or air,
            // stopping at SY - 1 = 19. If y 14 is solid, top stays 13 and the chain fills y 9..13.
            // The lantern hangs at y 8 and four open trapdoors ring the chain at y 9.
            int x = s.pos().x(), z = s.pos().z(), top = FR + 9;
            while (top < SY - 1
                    && (b.at(x, top + 1, z) == null || b.at(x, top + 1, z).is("minecraft:air"))) top++;
            for (int y = FR + 5; y <= top; y++) b.set(x, y, z, chain());
            b.set(x, FR + 4, z, lantern("lantern", true));
            for (var f : Facing.values())
                b.set(x + f.dx(), FR + 5, z + f.dz(),
                        BlockSpec.mc("crimson_trapdoor", "facing", f.id(), "half", "top",
                                    "open", "true", "powered", "false", "waterlogged", "false"));
        }
    }

    // ---- interior ----

    static void interior(Blueprint b, Palette p) {
        // Carpet the hall with a patterned border, leaving dealer cells clear.
        for (int x = 5; x <= 21; x++)
            for (int z = FZ - 12; z <= FZ - 4; z++) {
                BlockSpec at = b.at(x, FR, z);
                // Only empty cells are carpeted, so the tables, columns and dealer cells already
                // placed are left alone.
                if ((at == null || at.is("minecraft:air")) && !dealerCell(b, x, z)) {
                    boolean border = x == 6 || x == 20 || z == FZ - 4;
                    // Skips columns x 5 and 21 so the column line stays bare. The border is then x
                    // 6, x 20 and the front row z 13.
                    if (x < 6 || x > 20) continue;
                    b.set(x, FR, z, border ? p.block(Role.CARPET_PATTERN)
                                           : p.block(Role.CARPET));
                }
            }
        // Carpet runner from the hall to the front, patterned down the centre.
        for (int z = FZ - 4; z <= FZ; z++)
            for (int x = CX - 1; x <= CX + 1; x++)
                b.set(x, FR, z, x == CX ? p.block(Role.CARPET_PATTERN)
                                        : p.block(Role.CARPET));
        // Lava under glass beside the runner.
        for (int x : new int[] {CX - 3, CX + 3})
            for (int z = FZ - 3; z <= FZ - 1; z++) {
                // Lava sits at y 2 under a glass floor block at y 3, in columns x 10 and 16 for z
                // 14..16.
                b.set(x, FR - 2, z, BlockSpec.mc("lava", "level", "0"));
                b.set(x, FR - 1, z, BlockSpec.mc("orange_stained_glass"));
            }
        Material gilt = p.get(Role.GILT);
        // Moneylender's corner in the north-west wing.
        b.npc(NpcRole.PIGLIN_MONEYLENDER, 6, FR, 3, Facing.EAST);
        b.chest(CasinoLoot.Table.PIGLIN_PARLOR, 2, FR, 2, Facing.EAST);
        b.set(2, FR, 3, BlockSpec.mc("barrel", "facing", "up", "open", "false"));
        b.set(2, FR + 1, 3, gilt.slab("bottom"));
        b.set(3, FR, 2, BlockSpec.mc("barrel", "facing", "up", "open", "false"));
        b.set(3, FR + 1, 2, gilt.slab("bottom"));
        b.set(2, FR, 4, BlockSpec.mc("barrel", "facing", "east", "open", "false"));
        // Bars at y 5 along x 4 for z 2..4, sitting on the counter blocks placed just below.
        for (int z = 2; z <= 4; z++)
            b.set(4, FR + 1, z, BlockSpec.mc("iron_bars"));
        // The moneylender's counter.
        b.set(4, FR, 2, counter(p));
        b.set(4, FR, 4, counter(p));
        b.set(4, FR, 3, p.get(Role.COUNTER).slab("top"));
        b.set(4, FR + 1, 3, BlockSpec.mc("candle", "candles", "2",
                                             "lit", "true", "waterlogged", "false"));
        // ---- bar in the north-east wing: stair counter, barrels, brewing stands ----
        for (int z = 2; z <= 4; z++) {
            // Bar layout: a stair counter at x 22, barrels at x 24, and on each barrel a brewing
            // stand, except a light block at z 3.
            b.set(AX2 - 4, FR, z, p.get(Role.COUNTER).stairs(Facing.WEST, true));
            b.set(AX2 - 2, FR, z, BlockSpec.mc("barrel", "facing", "west", "open", "false"));
            b.set(AX2 - 2, FR + 1, z, z == 3 ? p.block(Role.LIGHT)
                    : BlockSpec.mc("brewing_stand", "has_bottle_0", "true",
                                   "has_bottle_1", "true", "has_bottle_2", "false"));
        }
        b.set(AX2 - 4, FR + 1, 3, BlockSpec.mc("candle", "candles", "3",
                                                  "lit", "true", "waterlogged", "false"));
        // Potted plants on both sides of the south wing.
        for (int x : new int[] {6, AX2 - 6}) {
            Kits.pottedPlant().apply(b, x, FR, 16, Facing.NORTH);
        }
    }

    static BlockSpec counter(Palette p) { return p.get(Role.COUNTER).slab("double"); }

    /** True if (x, z) is the dealer cell of any placed game. */
    private static boolean dealerCell(Blueprint b, int x, int z) {
        // Linear scan over all placed games. TableClearance.dealer may return null, and those
        // games are skipped. The result holds x at index 0 and z at index 1.
        for (Piece.GameSpot s : b.games()) {
            int[] d = TableClearance.dealer(s);
            if (d != null && d[0] == x && d[1] == z) return true;
        }
        return false;
    }

    /** Front wall dressing and the roof and wall lights, mirrored across the width. */
    static void exterior(Blueprint b, Palette p) {
        Material wall = p.get(Role.WALL);
        // Stairs at x 12..14 just outside the front wall (z 18), in front of the step laid in gut.
        for (int x = CX - 1; x <= CX + 1; x++)
            b.set(x, FLOOR, FZ + 1, wall.stairs(Facing.NORTH, false));
        // Lava pillars under glass on the front wall, topped with a soul campfire.
        b.mirrorX(AX2, m -> {
            // The west pillar is at x 9. For y 3..10 the ends are capitals; between them a lava
            // core at z 18 is boxed by glass at x 8, x 10 and z 19.
            for (int gx : new int[] {CX - 4}) {
                for (int gy = FLOOR; gy <= FLOOR + 7; gy++) {
                    boolean end = gy == FLOOR || gy == FLOOR + 7;
                    m.set(gx, gy, FZ + 1,
                          end ? p.block(Role.CAPITAL) : BlockSpec.mc("lava", "level", "0"));
                    m.set(gx - 1, gy, FZ + 1, end ? p.block(Role.CAPITAL)
                            : BlockSpec.mc("orange_stained_glass"));
                    m.set(gx + 1, gy, FZ + 1, end ? p.block(Role.CAPITAL)
                            : BlockSpec.mc("orange_stained_glass"));
                    m.set(gx, gy, FZ + 2, end ? p.block(Role.CAPITAL)
                            : BlockSpec.mc("orange_stained_glass"));
                    // On the wall plane z 17, the end rows get back whatever block is already
                    // there, so only y 4..9 are replaced with wall.
                    m.set(gx, gy, FZ, end ? m.at(gx, gy, FZ) : p.block(Role.WALL));
                }
                // Campfire at y 11, directly above the capital at y 10.
                m.set(gx, FLOOR + 8, FZ + 1, BlockSpec.mc("soul_campfire",
                       "facing", "south", "lit", "true", "signal_fire", "false",
                       "waterlogged", "false"));
            }
            // Soul campfires on pads up on the roof.
            for (int bz : new int[] {3, 15}) {
                // Roof pads at y 15 cover x 2..4 over each wing's rows (z 2..4 and 14..16), with a
                // campfire centred on each at y 16.
                m.fill(2, FLOOR + 12, bz - 1, 4, FLOOR + 12, bz + 1, Role.FOUNDATION);
                m.set(3, FLOOR + 13, bz, BlockSpec.mc("soul_campfire",
                       "facing", "south", "lit", "true", "signal_fire", "false",
                       "waterlogged", "false"));
            }
            // Hanging soul lanterns along the side wall.
            for (int lz : new int[] {6, 12})
                m.set(2, FR + 3, lz, lantern("soul_lantern", true));
            m.set(2, FLOOR, 9, p.block(Role.UPLIGHT));
        });
    }

    /** The front gate: CASINO sign, gate posts, yard trees and the approach. */
    static void gate(Blueprint b, Palette p) {
        SignFont.Plan plan = SignFont.SMALL.line("CASINO");
        Facades.SignBox box = Ornament.neon(b, plan, Facing.SOUTH, CX, SIGN_Y, GATE_Z,
                (GATE_Z - plan.width()) / 2, false);
        // Wall backing behind the sign, slabs above it and a stair lip below.
        for (int x = box.alongFrom(); x <= box.alongTo(); x++) {
            for (int y = box.y0(); y <= box.y1(); y++)
                b.set(x, y, GATE_Z - 1, Role.WALL);
            b.set(x, box.y1() + 1, GATE_Z, p.get(Role.WALL).slab("bottom"));
            b.set(x, box.y1() + 1, GATE_Z - 1, p.get(Role.WALL).slab("bottom"));
            b.set(x, box.y0() - 1, GATE_Z, p.get(Role.WALL).stairs(Facing.NORTH, true));
        }
        // Gate posts topped with soul campfires, mirrored on both sides.
        b.mirrorX(AX2, m -> {
            // Posts stand at the west edge x 0, in rows z 25 and 24. The columns rise from y 4 to
            // y1 + 1, with capitals at y1 + 2 and a campfire at y1 + 3 on the z 25 post only.
            int gx = 0;
            m.set(gx, FLOOR, GATE_Z, Role.CAPITAL);
            m.set(gx, FLOOR, GATE_Z - 1, Role.CAPITAL);
            for (int gy = FLOOR + 1; gy <= box.y1() + 1; gy++) {
                m.set(gx, gy, GATE_Z, Ornament.upright(m, Role.COLUMN));
                m.set(gx, gy, GATE_Z - 1, Ornament.upright(m, Role.COLUMN));
            }
            m.set(gx, box.y1() + 2, GATE_Z, Role.CAPITAL);
            m.set(gx, box.y1() + 2, GATE_Z - 1, Role.CAPITAL);
            m.set(gx, box.y1() + 3, GATE_Z, BlockSpec.mc("soul_campfire",
                   "facing", "south", "lit", "true", "signal_fire", "false",
                   "waterlogged", "false"));
            // Balusters with standing soul lanterns along the approach.
            for (int tz : new int[] {FZ + 3, FZ + 6}) {
                m.set(9, FLOOR, tz, p.block(Role.BALUSTER));
                m.set(9, FLOOR + 1, tz, BlockSpec.mc("soul_lantern",
                        "hanging", "false", "waterlogged", "false"));
            }
            // A small crimson fungus tree in the yard.
            int mx = 4, mz = GATE_Z - 4;
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    m.set(mx + dx, FLOOR, mz + dz, dx == 0 && dz == 0
                            ? BlockSpec.mc("crimson_nylium")
                            : p.get(Role.WALL).slab("bottom"));
            for (int gy = FLOOR + 1; gy <= FLOOR + 3; gy++)
                m.set(mx, gy, mz, BlockSpec.mc("crimson_stem", "axis", "y"));
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    m.set(mx + dx, FLOOR + 4, mz + dz, dx == 0 && dz == 0
                            ? BlockSpec.mc("shroomlight") : BlockSpec.mc("nether_wart_block"));
            m.set(mx, FLOOR + 5, mz, BlockSpec.mc("nether_wart_block"));
            m.set(mx - 1, FLOOR + 3, mz, BlockSpec.mc("weeping_vines_plant"));
            m.set(mx + 1, FLOOR + 3, mz + 1, BlockSpec.mc("weeping_vines", "age", "20"));
        });
        // Checkered yard floor.
        Ornament.checker(b, 1, FZ + 1, AX2 - 1, SZ - 1, 2, p.block(Role.FLOOR),
                p.block(Role.PATH));
        // Carpet runner from the gate to the door, patterned at the edges.
        for (int z = FZ + 2; z <= SZ - 1; z++)
            for (int x = CX - 2; x <= CX + 2; x++)
                b.set(x, FLOOR, z, Math.abs(x - CX) == 2 ? p.block(Role.CARPET_PATTERN)
                                                      : p.block(Role.CARPET));
    }

    /** Back door through the north wall. */
    static void backDoor(Blueprint b, Palette p) {
        // Two-wide doorway at x 8..9, with z 0 outside and z 1 in the wall.
        int x0 = CX - 5, x1 = CX - 4;
        for (int z = 0; z <= 1; z++)
            for (int x = x0; x <= x1; x++) {
                // Path on the outer row, floor on the inner row, solid foundation beneath both,
                // and air at y 4..6 for the opening.
                b.set(x, FLOOR, z, z == 0 ? p.block(Role.PATH) : p.block(Role.FLOOR));
                b.fill(x, 0, z, x, FLOOR - 1, z, Role.FOUNDATION);
                // Doorway opening.
                for (int y = FR; y <= FR + 2; y++) b.set(x, y, z, Blueprint.AIR);
            }
        // Door jambs, lintel and threshold.
        for (int y = FR; y <= FR + 2; y++) {
            // Jambs at x 7 and x 10, set in the wall row z 1.
            b.set(x0 - 1, y, 1, Ornament.upright(b, Role.COLUMN));
            b.set(x1 + 1, y, 1, Ornament.upright(b, Role.COLUMN));
        }
        // Lintel capitals at y 7 in row z 1, with top slabs in front at z 0. The threshold row at
        // y 3 is rewritten so the jamb columns x 7 and 10 become foundation.
        for (int x = x0 - 1; x <= x1 + 1; x++) {
            b.set(x, FR + 3, 1, Role.CAPITAL);
            b.set(x, FR + 3, 0, p.get(Role.WALL).slab("top"));
            b.set(x, FLOOR, 0, x == x0 - 1 || x == x1 + 1 ? p.block(Role.FOUNDATION) : p.block(Role.PATH));
        }
        // Soul lanterns on either side of the door.
        b.set(x0 - 1, FR + 2, 0, lantern("soul_lantern", true));
        b.set(x1 + 1, FR + 2, 0, lantern("soul_lantern", true));
        // Clear the passage into the wing.
        for (int z = 2; z <= 3; z++)
            for (int x = x0; x <= x1; x++)
                for (int y = FR; y <= FR + 1; y++) b.set(x, y, z, Blueprint.AIR);
    }
}
