package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.core.table.parts.LocalCell;
import dev.midator.burmaldaholic.core.table.parts.MachineKind;
import dev.midator.burmaldaholic.core.table.parts.TableFootprint;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Grid;
import dev.midator.burmaldaholic.worldgen.logic.Vec;

import java.util.ArrayList;
import java.util.List;

/**
 * Table and game placement rules: {@code R1} the exact footprint (TableFootprint gives the
 * cell-to-part mapping), {@code R2} on real floor, {@code R3} a walkable player walkway,
 * {@code R4} a free dealer cell, {@code R5} no overlap or touch with other games,
 * {@code R6} free space above the table zone.
 */
public final class TableClearance {
    /** Free blocks required above a table zone. */
    public static final int HEADROOM = 3;

    private TableClearance() {}

    /** Height of the clearance required beside a machine, in blocks. */
    public static int machineRows(Game g) {
        // WHEEL and PLINKO need three rows of side clearance; every other family needs two.
        return switch (g.family()) {
            case WHEEL, PLINKO -> 3;
            default -> 2;
        };
    }

    /** Free blocks required above a machine. */
    public static int machineHead(Game g) {
        return switch (g.family()) {
            case WHEEL -> 3;
            case PLINKO -> 2;
            default -> 1;
        };
    }

    /** Floor cells (x, z) a game occupies: a machine's centred row, a table's cells, or the spot itself. */
    public static List<int[]> footprint(Piece.GameSpot s) {
        List<int[]> out = new ArrayList<>();
        TableGame tg = s.game().tableGame();
        MachineKind mk = s.game().machineKind();
        if (mk != null) {
            Facing f = s.playerSide();
            // Offsets run from -(width / 2) to width / 2 in integer division, so a width of 3
            // gives -1, 0 and 1, centred on the spot.
            for (int r = -(mk.width() / 2); r <= mk.width() / 2; r++) {
                // Row 0 is the machine's own row; row 1, used by machineWalkway, is the row in
                // front of it.
                int[] o = TableFootprint.cellOffset(r, 0, f.dx(), f.dz());
                out.add(new int[] {s.pos().x() + o[0], s.pos().z() + o[1]});
            }
        } else if (tg == null) {
            // A game that is neither a machine nor a table takes up only its own cell.
            out.add(new int[] {s.pos().x(), s.pos().z()});
        } else {
            Facing f = s.playerSide();
            for (TableFootprint.Cell c : TableFootprint.cells(tg, f.dx(), f.dz())) {
                out.add(new int[] {s.pos().x() + c.dx(), s.pos().z() + c.dz()});
            }
        }
        return out;
    }

    /** The cells (x, y, z) a game occupies in three dimensions. */
    public static List<int[]> cells3d(Piece.GameSpot s) {
        List<int[]> out = new ArrayList<>();
        MachineKind mk = s.game().machineKind();
        // Machine cells carry their own y offsets; table cells all stay on the spot's height.
        if (mk != null) {
            Facing f = s.playerSide();
            for (LocalCell c : mk.localCells()) {
                int[] o = c.offset(f.dx(), f.dz());
                out.add(new int[] {s.pos().x() + o[0], s.pos().y() + o[1], s.pos().z() + o[2]});
            }
        } else {
            for (int[] c : footprint(s)) {
                out.add(new int[] {c[0], s.pos().y(), c[1]});
            }
        }
        return out;
    }

    /** The row in front of a machine where a player stands. */
    public static List<int[]> machineWalkway(Piece.GameSpot s) {
        List<int[]> out = new ArrayList<>();
        MachineKind mk = s.game().machineKind();
        // A game that is not a machine has no front walkway.
        if (mk == null) {
            return out;
        }
        Facing f = s.playerSide();
        for (int r = -(mk.width() / 2); r <= mk.width() / 2; r++) {
            int[] o = TableFootprint.cellOffset(r, 1, f.dx(), f.dz());
            out.add(new int[] {s.pos().x() + o[0], s.pos().z() + o[1]});
        }
        return out;
    }

    /**
     * Whether a machine stands as a single block: no block at its spot, or one without a
     * multi-block {@code part}.
     */
    static boolean compact(Grid g, Piece.GameSpot s) {
        // A spot outside the grid counts as compact.
        BlockSpec b = g.inside(s.pos().x(), s.pos().y(), s.pos().z())
                ? g.get(s.pos().x(), s.pos().y(), s.pos().z())
                : null;
        return b == null || !b.properties().containsKey("part") || "single".equals(b.properties().get("part"));
    }

    /** The three cells in front of a table's player side; {@code R3} keeps them passable. */
    public static List<int[]> walkway(Piece.GameSpot s) {
        List<int[]> out = new ArrayList<>();
        // A game that is not a table has no walkway.
        if (s.game().tableGame() == null) {
            return out;
        }
        Facing f = s.playerSide();
        // Always three cells, centred on the spot, whatever the width of the table.
        for (int r = -1; r <= 1; r++) {
            int[] o = TableFootprint.cellOffset(r, 1, f.dx(), f.dz());
            out.add(new int[] {s.pos().x() + o[0], s.pos().z() + o[1]});
        }
        return out;
    }

    /** The dealer's stand cell in world space (R4). */
    public static int[] dealer(Piece.GameSpot s) {
        TableGame tg = s.game().tableGame();
        // Callers must handle null for games that are not tables.
        if (tg == null) {
            return null;
        }
        int[] o = TableFootprint.dealerOffset(
                tg, s.playerSide().dx(), s.playerSide().dz());
        return new int[] {s.pos().x() + o[0], s.pos().z() + o[1]};
    }

    /** A table's zone: footprint plus walkway. */
    public static List<int[]> zone(Piece.GameSpot s) {
        // footprint builds a new list each time, so adding the walkway to it changes nothing
        // shared.
        List<int[]> out = footprint(s);
        out.addAll(walkway(s));
        return out;
    }

    /** Whether a player can walk through this block; pressure plates count as walkable. */
    static boolean walkable(BlockSpec b) {
        return Checks.walkable(b) || (b != null && b.name().endsWith("_pressure_plate"));
    }

    /** What a player can stand ON: a full cube, a non-bottom slab or a top-half stair. */
    static boolean supports(BlockSpec b) {
        if (b == null) {
            return false;
        }
        String n = b.name();
        if (n.endsWith("_slab")) {
            // Top slabs, double slabs and slabs without a type all count as support.
            return !"bottom".equals(b.properties().get("type"));
        }
        if (n.endsWith("_stairs")) {
            return "top".equals(b.properties().get("half"));
        }
        return Shapes.fullCube(b);
    }

    /** Adds a message per clearance problem of the piece's games. */
    static void check(Piece p, List<String> out) {
        Grid g = p.layout().grid();
        // With no entries there is nothing to walk from, so the reachability checks are skipped.
        // The array is indexed [x][y][z].
        boolean[][][] reach = p.entries().isEmpty() ? null : Checks.reachable(g, p.entries());
        for (Piece.GameSpot spot : p.games()) {
            // Tables, then multi-block machines, then single-block machines; cashiers skip these
            // checks but are still spaced below.
            if (spot.game().tableGame() != null) {
                table(g, spot, reach, out);
            } else if (spot.game().machineKind() != null && !compact(g, spot)) {
                uprightMachine(g, spot, reach, out);
            } else if (spot.game().family() != Game.Family.CASHIER) {
                machine(p, g, spot, out);
            }
        }
        // Spacing covers every game, cashiers included.
        spacing(p, out);
    }

    private static String at(Piece.GameSpot s) {
        return s.game() + " at " + s.pos();
    }

    private static void table(Grid g, Piece.GameSpot spot, boolean[][][] reach, List<String> out) {
        Vec v = spot.pos();
        int y = v.y();
        Facing f = spot.playerSide();
        TableGame tg = spot.game().tableGame();
        for (TableFootprint.Cell c : TableFootprint.cells(tg, f.dx(), f.dz())) {
            int x = v.x() + c.dx(), z = v.z() + c.dz();
            // An out-of-grid cell is reported once, and its contents and support are not checked.
            if (!g.inside(x, y, z)) {
                out.add(at(spot) + ": R1 footprint cell " + x + "," + y + "," + z + " (" + c.part()
                        + ") is outside the piece");
                continue;
            }
            BlockSpec b = g.get(x, y, z);
            if (b == null
                    || !b.name().equals(spot.game().blockId())
                    || !f.id().equals(b.properties().get("facing"))
                    || !c.part().getSerializedName().equals(b.properties().get("part"))) {
                out.add(at(spot) + ": R1 footprint cell " + x + "," + y + "," + z + " should be " + c.part()
                        + " facing " + f.id() + " but holds " + b);
            }
            // A cell at y 0 has nothing beneath it, so it is always reported as unsupported.
            BlockSpec below = y > 0 ? g.get(x, y - 1, z) : null;
            if (!supports(below)) {
                out.add(at(spot) + ": R2 footprint cell " + x + "," + y + "," + z + " (" + c.part()
                        + ") has no support (" + below + ")");
            }
        }
        for (int[] c : walkway(spot)) {
            // Both feet level (dy 0) and head level (dy 1) must be walkable.
            for (int dy = 0; dy <= 1; dy++) {
                // Walkway cells outside the grid are not reported.
                if (g.inside(c[0], y + dy, c[1]) && !walkable(g.get(c[0], y + dy, c[1]))) {
                    out.add(at(spot) + ": R3 walkway cell " + c[0] + "," + (y + dy) + "," + c[1] + " holds "
                            + g.get(c[0], y + dy, c[1]));
                }
            }
            if (reach != null && g.inside(c[0], y, c[1]) && !reach[c[0]][y][c[1]]) {
                out.add(at(spot) + ": R3 walkway cell " + c[0] + "," + y + "," + c[1]
                        + " is not reachable on foot from the entries");
            }
        }
        // Not null, since only tables reach this method.
        int[] d = dealer(spot);
        if (g.inside(d[0], y, d[1])) {
            BlockSpec feet = g.get(d[0], y, d[1]);
            // The dealer cell must hold air; being walkable, as a pressure plate is, is not
            // enough.
            if (!Checks.air(feet)) {
                out.add(at(spot) + ": R4 dealer cell " + d[0] + "," + y + "," + d[1] + " holds " + feet);
            }
            if (g.inside(d[0], y + 1, d[1]) && !Checks.air(g.get(d[0], y + 1, d[1]))) {
                out.add(at(spot) + ": R4 dealer cell " + d[0] + "," + (y + 1) + "," + d[1] + " holds "
                        + g.get(d[0], y + 1, d[1]));
            }
        } else {
            out.add(at(spot) + ": R4 dealer cell " + d[0] + "," + y + "," + d[1] + " is outside the piece");
        }
        // the whole zone (footprint + walkway) must be free HEADROOM blocks up (R6)
        for (int[] c : zone(spot)) {
            // Checks start one block above the table, so the table blocks at y do not count
            // against it.
            for (int dy = 1; dy <= HEADROOM; dy++) {
                if (g.inside(c[0], y + dy, c[1]) && !Checks.air(g.get(c[0], y + dy, c[1]))) {
                    out.add(
                            at(spot) + ": R6 headroom cell " + c[0] + "," + (y + dy) + "," + c[1] + " holds "
                                    + g.get(c[0], y + dy, c[1]));
                }
            }
        }
    }

    /** R5: games on the same height plane keep one blank block between their footprints. */
    private static void spacing(Piece p, List<String> out) {
        List<Piece.GameSpot> games = p.games();
        for (int i = 0; i < games.size(); i++) {
            Piece.GameSpot a = games.get(i);
            for (int j = i + 1; j < games.size(); j++) {
                Piece.GameSpot b = games.get(j);
                // Only games on the same y are compared.
                if (a.pos().y() != b.pos().y()) {
                    continue;
                }
                // two slot machines may stand side by side as a bank
                boolean bank = a.game().family() == Game.Family.SLOTS && b.game().family() == Game.Family.SLOTS;
                // A gap of 0 means a shared cell and 1 means the cells touch, diagonals included.
                // Footprints at x 0 and x 2 have a gap of 2 and pass.
                int gap = gap(footprint(a), footprint(b));
                if (gap < 2 && !bank) {
                    out.add("R5 " + at(a) + " and " + at(b) + ": footprints "
                            + (gap == 0 ? "overlap" : "touch") + " (need ≥ 1 free cell between them)");
                }
                // Zones are compared only between two tables; a machine has no zone walkway.
                if (a.game().tableGame() != null
                        && b.game().tableGame() != null
                        && gap(zone(a), zone(b)) == 0) {
                    out.add("R5 " + at(a) + " and " + at(b) + ": zones (footprint ∪ walkway) overlap");
                }
                // a dealer stand may not lie in the other game's zone
                for (Piece.GameSpot[] pair : new Piece.GameSpot[][] {{a, b}, {b, a}}) {
                    int[] d = dealer(pair[0]);
                    if (d != null && contains(zone(pair[1]), d)) {
                        out.add("R5 dealer cell " + d[0] + "," + d[1] + " of " + at(pair[0])
                                + " lies in the zone of " + at(pair[1]));
                    }
                }
            }
        }
    }

    /** Chebyshev distance between the closest cells of two footprints. */
    static int gap(List<int[]> a, List<int[]> b) {
        // If either list is empty the result stays Integer.MAX_VALUE, so no spacing problem is
        // reported.
        int best = Integer.MAX_VALUE;
        for (int[] u : a) {
            for (int[] v : b) {
                best = Math.min(best, Math.max(Math.abs(u[0] - v[0]), Math.abs(u[1] - v[1])));
            }
        }
        return best;
    }

    private static boolean contains(List<int[]> cells, int[] c) {
        for (int[] u : cells) {
            if (u[0] == c[0] && u[1] == c[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks a multi-block machine: every cell holds its part facing the player, the bottom
     * cells rest on support, and the front row is walkable and reachable.
     */
    private static void uprightMachine(Grid g, Piece.GameSpot spot, boolean[][][] reach, List<String> out) {
        MachineKind mk = spot.game().machineKind();
        Facing f = spot.playerSide();
        Vec v = spot.pos();
        for (LocalCell c : mk.localCells()) {
            int[] o = c.offset(f.dx(), f.dz());
            int x = v.x() + o[0], y = v.y() + o[1], z = v.z() + o[2];
            if (!g.inside(x, y, z)) {
                out.add(at(spot) + ": machine cell " + x + "," + y + "," + z + " (" + c.part()
                        + ") is outside the piece");
                continue;
            }
            BlockSpec b = g.get(x, y, z);
            if (b == null
                    || !b.name().equals(spot.game().blockId())
                    || !f.id().equals(b.properties().get("facing"))
                    || !c.part().getSerializedName().equals(b.properties().get("part"))) {
                out.add(at(spot) + ": machine cell " + x + "," + y + "," + z + " should be " + c.part()
                        + " but holds " + b);
            }
            // Only cells whose u() is 0 are checked for support.
            if (c.u() == 0 && !supports(y > 0 ? g.get(x, y - 1, z) : null)) {
                out.add(at(spot) + ": machine cell " + x + "," + y + "," + z + " has no support");
            }
        }
        for (int[] c : machineWalkway(spot)) {
            for (int dy = 0; dy <= 1; dy++) {
                if (g.inside(c[0], v.y() + dy, c[1]) && !walkable(g.get(c[0], v.y() + dy, c[1]))) {
                    out.add(at(spot) + ": front walkway cell " + c[0] + "," + (v.y() + dy) + "," + c[1] + " holds "
                            + g.get(c[0], v.y() + dy, c[1]));
                }
            }
            if (reach != null && g.inside(c[0], v.y(), c[1]) && !reach[c[0]][v.y()][c[1]]) {
                out.add(at(spot) + ": front walkway cell " + c[0] + "," + v.y() + "," + c[1]
                        + " is not reachable on foot from the entries");
            }
        }
    }

    /** Clearance beside and above a single-block machine. */
    private static void machine(Piece p, Grid g, Piece.GameSpot spot, List<String> out) {
        Vec v = spot.pos();
        Facing front = spot.playerSide();
        Game game = spot.game();
        // the cells on both sides of the machine must be walkable
        Facing right = front.rotate(-1);
        for (int side : new int[] {-1, 1}) {
            int x = v.x() + side * right.dx(), z = v.z() + side * right.dz();
            // a slot machine may have another slot machine right beside it
            if (game.family() == Game.Family.SLOTS && slotsAt(p, x, v.y(), z)) {
                continue;
            }
            for (int dy = 0; dy < machineRows(game); dy++) {
                int y = v.y() + dy;
                // Side cells use Checks.walkable directly, not the local walkable, which also
                // accepts pressure plates.
                if (g.inside(x, y, z) && !Checks.walkable(g.get(x, y, z))) {
                    out.add(at(spot) + ": side cell " + x + "," + y + "," + z + " (r" + side + ") holds "
                            + g.get(x, y, z));
                }
            }
        }
        // free space above the machine
        for (int dy = 1; dy <= machineHead(game); dy++) {
            int y = v.y() + dy;
            if (g.inside(v.x(), y, v.z()) && !Checks.air(g.get(v.x(), y, v.z()))) {
                out.add(at(spot) + ": cell " + v.x() + "," + y + "," + v.z() + " above the machine holds "
                        + g.get(v.x(), y, v.z()));
            }
        }
    }

    /** Whether the game at this exact cell, if any, is a slot machine. */
    private static boolean slotsAt(Piece p, int x, int y, int z) {
        for (Piece.GameSpot o : p.games()) {
            // The first game found at this cell decides the answer.
            if (o.pos().x() == x && o.pos().y() == y && o.pos().z() == z) {
                return o.game().family() == Game.Family.SLOTS;
            }
        }
        return false;
    }
}
