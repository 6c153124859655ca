package dev.midator.burmaldaholic.worldgen.logic;

import dev.midator.burmaldaholic.worldgen.logic.blueprint.Blueprint;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Game;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Kits;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palettes;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Piece;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Role;

import java.util.List;

/**
 * The placeholder pieces for one style: entrance, two floor variants, bar, office and VIP room.
 * Each piece is built from a {@link Blueprint} on a shared shell and carries jigsaw connectors
 * with "burmaldaholic:casino/"-prefixed names so the pieces join to each other.
 */
public final class PlaceholderPieces {

    /** The ground plane (y) every piece sits on; interiors rise from here. */
    static final int FLOOR_Y = 2;
    static final int ROW = 3;

    private PlaceholderPieces() {}

    /** The style's piece set. */
    public static List<Piece> style(String style) {
        // The order here is the order the style's piece list is returned in; both floor variants
        // go in, with only the mirrored flag differing.
        return List.of(entrance(style), floor(style, "floor_a", false),
                floor(style, "floor_b", true), bar(style), office(style), vip(style));
    }

    private static String id(String style, String piece) {
        return "casino/" + style + "/" + piece;
    }

    private static String conn(String name) {
        // Connector names carry the "burmaldaholic:" namespace, while piece ids from id() do not;
        // a connector's target must equal another piece's connector name exactly.
        return "burmaldaholic:casino/" + name;
    }

    /** The shared shell: foundation below the floor, framed room above, lights on the ceiling
     *  grid. Coordinates are piece-local. */
    private static Blueprint shell(String style, String piece, int sx, int sy, int sz,
                                   int ceilingY) {
        Blueprint b = Blueprint.of(id(style, piece), CasinoKind.CASINO, sx, sy, sz, Palettes.TUDOR)
                .compactTables(true);
        // Foundation fills the layers below the floor, up to y = FLOOR_Y - 1 = 1.
        b.foundation(0, 0, sx - 1, sz - 1, FLOOR_Y - 1);
        b.room(0, FLOOR_Y, 0, sx - 1, ceilingY, sz - 1).frame(5).done();
        // Lights go every 4 blocks from 2 and stop short of the far wall; for sx = 31 that is x =
        // 2, 6, ..., 26, so seven per row.
        for (int x = 2; x < sx - 1; x += 4) {
            for (int z = 2; z < sz - 1; z += 4) b.set(x, ceilingY, z, Role.LIGHT);
        }
        return b;
    }

    /** Carve one passage out of a south wall centered on {@code x} and register its jigsaw. */
    private static void entry(Blueprint b, int x, int sz, String name) {
        // The opening is 3 wide (x-1..x+1) and 3 tall above the floor, with the jigsaw at floor
        // level under its middle.
        b.clear(x - 1, FLOOR_Y + 1, sz - 1, x + 1, FLOOR_Y + 3, sz - 1);
        // Target and pool are "minecraft:empty", so this connector only receives a piece and
        // generates nothing further from this side.
        b.jigsaw(x, FLOOR_Y, sz - 1, Facing.SOUTH, conn(name),
                "minecraft:empty", "minecraft:empty", b.palette().block(Role.FLOOR));
    }

    // ---------- entrance: the marquee gate ----------

    /** Marquee gate: open front, back door to the floor, cashier cage, two games, marquee. */
    static Piece entrance(String style) {
        final int sx = 31;
        final int sz = 11;
        Blueprint b = shell(style, "entrance", sx, 18, sz, 10);
        // 5 wide and 4 tall, centered on x = 15, the middle of a 31-wide piece.
        b.clear(13, FLOOR_Y + 1, sz - 1, 17, FLOOR_Y + 4, sz - 1); // the open front

        // Inward door into the casino floor.
        b.clear(14, FLOOR_Y + 1, 0, 16, FLOOR_Y + 3, 0);
        // Targets "floor_front", the name each floor variant registers on its south entry, and
        // draws from this style's floor pool.
        b.jigsaw(15, FLOOR_Y, 0, Facing.NORTH, conn("entrance_back"),
                conn("floor_front"), PackFiles.stylePoolId(style, "floor"),
                b.palette().block(Role.FLOOR));

        b.kit(Kits.cashierCage(Game.CASHIER), 15, FLOOR_Y + 1, 5, Facing.SOUTH);

        // The two games, one per side.
        b.game(Game.WHEEL, 3, FLOOR_Y + 1, 2, Facing.SOUTH);
        // 27 mirrors the wheel at x = 3 about the center x = 15.
        b.game(Game.PLINKO, 13 + 14, FLOOR_Y + 1, 2, Facing.SOUTH);

        // y = FLOOR_Y + 14 = 16 puts the marquee above the ceiling at y = 10 but inside the
        // 18-high piece, on the open front wall.
        b.marquee("CASINO", 15, FLOOR_Y + 14, sz - 1);

        b.anchor(15, FLOOR_Y + 4, 8);
        return b.build();
    }

    // ---------- floor pieces: a table hall ----------

    /**
     * The casino floor: front entry on the south wall, side exit to the bar on the east wall,
     * back exit to the rear pieces on the north wall. Two rows of table pods and two slot banks;
     * {@code mirrored} swaps the game layout.
     */
    static Piece floor(String style, String piece, boolean mirrored) {
        final int sx = 31;
        final int sz = 17;
        Blueprint b = shell(style, piece, sx, 14, sz, 12);

        // The name matches the entrance's "entrance_back" target.
        entry(b, 15, sz, "floor_front");

        // East side exit to the bar
        b.clear(sx - 1, FLOOR_Y + 1, 7, sx - 1, FLOOR_Y + 3, 9);
        // Targets "bar_side", which the bar piece registers on its own entry.
        b.jigsaw(sx - 1, FLOOR_Y, 8, Facing.EAST,
                conn("floor_side"), conn("bar_side"),
                PackFiles.stylePoolId(style, "bar"), b.palette().block(Role.FLOOR));

        // North wall exit to the rear pieces
        b.clear(14, FLOOR_Y + 1, 0, 16, FLOOR_Y + 3, 0);
        // The office and the VIP room both register "rear_front", so the rear pool may attach
        // either one here.
        b.jigsaw(15, FLOOR_Y, 0, Facing.NORTH, conn("floor_back"), conn("rear_front"),
                PackFiles.stylePoolId(style, "rear"), b.palette().block(Role.FLOOR));

        // heavy indexes tx and must have at most 4 entries; light uses only tx[0] and tx[1], so
        // the z = 11 row sits on the west half.
        List<Game> heavy = mirrored ? List.of(Game.POKER, Game.UTH, Game.BACCARAT, Game.CRAPS)
                : List.of(Game.BLACKJACK, Game.ROULETTE, Game.CRAPS, Game.BACCARAT);
        List<Game> light = mirrored ? List.of(Game.ROULETTE, Game.BLACKJACK)
                : List.of(Game.UTH, Game.POKER);
        // Pod x positions are symmetric about x = 15 (4/26 and 9/21).
        int[] tx = {4, 9, 21, 26};
        for (int i = 0; i < heavy.size(); i++) {
            Game g = heavy.get(i);
            // Only baccarat pods get a dealer role; every other pod gets null.
            b.kit(Kits.tablePod(g, g == Game.BACCARAT ? NpcRole.BACCARAT_DEALER : null),
                    tx[i], FLOOR_Y + 1, 5, Facing.SOUTH);
        }
        for (int i = 0; i < light.size(); i++) {
            b.kit(Kits.tablePod(light.get(i), null),
                    tx[i], FLOOR_Y + 1, 11, Facing.SOUTH);
        }

        // Slot banks along the north wall.
        b.kit(Kits.slotBank(Game.SLOTS_COPPER, 6), 18, FLOOR_Y + 1, 1, Facing.SOUTH);
        b.kit(Kits.slotBank(Game.SLOTS_GOLD, 4), 24, FLOOR_Y + 1, 1, Facing.SOUTH);
        return b.build();
    }

    // ---------- side and rear pieces ----------

    static Piece bar(String style) {
        final int sx = 17;
        final int sz = 13;
        Blueprint b = shell(style, "bar", sx, 11, sz, 9);

        entry(b, 8, sz, "bar_side");

        b.kit(Kits.slotBank(Game.SLOTS_GOLD, 3), 2, FLOOR_Y + 1, 1, Facing.SOUTH);

        b.npc(NpcRole.LOAN_SHARK, 8, FLOOR_Y + 1, 6, Facing.SOUTH);
        return b.build();
    }

    static Piece office(String style) {
        final int sx = 15;
        final int sz = 9;
        Blueprint b = shell(style, "office", sx, 9, sz, 7);

        // The name shared with the VIP room lets either answer the floor's "floor_back" connector.
        entry(b, 7, sz, "rear_front");

        b.chest(CasinoLoot.Table.VILLAGE_CASINO, 7, FLOOR_Y + 1, 1, Facing.SOUTH);
        return b.build();
    }

    static Piece vip(String style) {
        final int sx = 17;
        final int sz = 13;
        Blueprint b = shell(style, "vip", sx, 12, sz, 10);

        entry(b, 8, sz, "rear_front");

        b.kit(Kits.slotBank(Game.SLOTS_NETHERITE, 2), 2, FLOOR_Y + 1, 1, Facing.SOUTH);
        return b.build();
    }

}
