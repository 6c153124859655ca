package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.CasinoKind;
import dev.midator.burmaldaholic.worldgen.logic.CasinoLoot;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.NpcRole;
import dev.midator.burmaldaholic.worldgen.logic.VillageStyle;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.BannerFont;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Blueprint;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Game;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Kits;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Material;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Ornament;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palette;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Piece;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Role;

/**
 * The village casino annex: a walled hall with a coffered ceiling, a roof
 * terrace, a marquee facade facing the street (local +Z) and a floor of
 * table pods, cabinets and a cashier cage.
 *
 * Footprint 17 x 15 x 17 at origin (0..16, 0..14, 0..16). The shell walls
 * stand at x1 / x15 and z0 / z14; the entry sits at local (8,1,16) on a
 * paved porch in front of the facade.
 */
public final class VillageAnnex {
    private VillageAnnex() {}

    public static final int SX = 17, SY = 15, SZ = 17;
    public static final int CX = 8, Y = 1;
    static final int AX2 = 16;                               // mirror axis (x + x' = 16)
    public static final int CEIL = Y + 6, FRONT = SZ - 3;   // 7 ; z14
    public static final int WEST = 1, EAST = SX - 2;         // shell columns

    /** Top course of the shell walls (the BAND course). */
    static final int WALL_TOP = Y + 7;                       // 8

    public static String id(VillageStyle v) { return "casino/annex/" + v.id(); }

    public static Piece build(VillageStyle v) {
        AnnexPalettes.Look look = AnnexPalettes.look(v);
        Blueprint b = Blueprint.of(id(v), CasinoKind.VILLAGE_CASINO, SX, SY, SZ, look.palette())
                .compactTables(false);

        // Order matters. ground() clears first, and every later step overwrites earlier blocks at
        // shared cells. The doorway and pods depend on this too: the doorway is cut after the
        // towers, and pods restore cells that interior() laid.
        ground(b);
        shell(b);               // four walls + coffered ceiling
        sides(b);               // west/east walls (mirrored)
        back(b);                // back wall (N, z0)
        roof(b);                // roof terrace + skylight
        front(b, look);         // facade + porch (S, z14)
        interior(b);            // carpets, floor, loot, loan shark
        games(b);               // table pods, cabinets, chandeliers
        b.uplightGames();
        b.interior(WEST + 1, Y, 1, EAST - 1, CEIL - 1, FRONT - 1);
        // This is the lane x 7..9, y 1..3, z 11..16: the doorway cut in front() plus the porch
        // carpet. It starts just past the cashier cage at z = 10.
        b.keepClear(7, Y, 11, 9, 3, SZ - 1); // entry lane: nothing overhangs it
        b.entry(CX, Y, SZ - 1);
        b.anchor(CX, Y + 4, FRONT - 2);
        // Street connection in front of the entry.
        b.jigsaw(CX, Y - 1, SZ - 1, Facing.SOUTH,
                "minecraft:street", "minecraft:street", "minecraft:empty",
                look.palette().block(Role.PATH));
        return b.build();
    }

    /** Upward end rod, used as a light accent on the facade. */
    static final BlockSpec ROD_UP = BlockSpec.mc("end_rod", "facing", "up");

    static BlockSpec lantern(Blueprint b, boolean hanging) {
        return BlockSpec.of(b.palette().get(Role.LIGHT_HANGING).full(),
                "hanging", Boolean.toString(hanging), "waterlogged", "false");
    }

    // ===== building volumes =====

    /** Clears the volume, lays the foundation, the hall floor and the porch path. */
    static void ground(Blueprint b) {
        // The clear covers y 1..14 and leaves y 0 for the foundation, floor and path layers laid
        // below.
        b.clear(0, Y, 0, SX - 1, Y + 13, SZ - 1);
        b.fill(0, 0, 0, SX - 1, 0, SZ - 1, Role.FOUNDATION);
        // This must follow the foundation fill. Inside the shell (x 2..14, z 1..13) the floor
        // replaces the foundation at y 0.
        b.fill(WEST + 1, 0, 1, EAST - 1, 0, FRONT - 1, Role.FLOOR);
        // Paved apron in front of the facade.
        b.fill(3, 0, FRONT + 1, 13, 0, SZ - 1, Role.PATH);
    }

    /** Four walls y Y..WALL_TOP (base course, wall, top band), the coffered
     * ceiling and the ceiling slab above it. */
    static void shell(Blueprint b) {
        BlockSpec base = b.palette().block(Role.WALL_BASE), wall = b.palette().block(Role.WALL);
        for (int y = Y; y <= WALL_TOP; y++) {
            // Courses are y 1-2 base, y 3-7 wall and y 8 band.
            BlockSpec s = y <= Y + 1 ? base
                    : y == WALL_TOP ? b.palette().block(Role.BAND) : wall;
            for (int z = 0; z <= FRONT; z++) { b.set(WEST, y, z, s); b.set(EAST, y, z, s); }
            for (int x = WEST; x <= EAST; x++) { b.set(x, y, 0, s); b.set(x, y, FRONT, s); }
        }
        Ornament.coffers(b, WEST + 1, Y, EAST - 1, FRONT - 1, CEIL, 4,
                b.palette().block(Role.LIGHT));
        b.fill(WEST + 1, WALL_TOP, Y, EAST - 1, WALL_TOP, FRONT - 1, Role.CEILING);
    }

    /** Side walls (mirrored): pilasters on a plinth run, three arched window
     * bays (the rear one sealed blind), a trapdoor-bracketed lantern and an
     * uplight per bay, and a cornice along the top. */
    static void sides(Blueprint b) {
        // With AX2 = 16 each west-side block is mirrored to x' = 16 - x, so WEST - 1 = 0 lands on
        // 16 and column z-runs repeat on the east face.
        b.mirrorX(AX2, m -> {
            for (int z : new int[]{0, 4, 8, 12}) {
                Ornament.pilaster(m, WEST - 1, z, Y, CEIL);
                m.set(WEST - 1, Y - 1, z, Role.PLINTH);          // plinth run
            }
            for (int bay : new int[]{1, 5, 9}) {
                boolean blind = bay == 9;
                GrandCasino.archWindow(m, false, bay, bay + 2, Y, Y + 2, Y + 3, 1.5);
                if (blind) {
                    // Re-seal it: glass -> wall so the bay reads as solid wall.
                    for (int z = bay; z <= bay + 2; z++)
                        for (int y = Y + 2; y <= Y + 4; y++) {
                            BlockSpec c = m.at(WEST, y, z);
                            // Only glass panes are swapped, so the frame and arch blocks placed by
                            // archWindow stay. Empty cells are skipped.
                            if (c != null && c.name().endsWith("glass_pane"))
                                m.set(WEST, y, z, Role.WALL_ALT);
                        }
                }
                // bay + 1 is the middle of each 3-wide bay, giving z 2, 6 and 10, on the outside
                // face at x = 0.
                m.set(WEST - 1, Y + 5, bay + 1, trapdoorBracket(m));
                m.set(WEST - 1, Y + 6, bay + 1, lantern(m, false));
                m.set(WEST - 1, Y - 1, bay + 1, Role.UPLIGHT);
            }
            Ornament.corniceRun(m, WEST, 0, Y, FRONT - 1, WALL_TOP + 1, Facing.WEST);
        });

    }

    /** East-facing top-half trapdoor in the frame wood, used as a lantern bracket. */
    static BlockSpec trapdoorBracket(Blueprint b) {
        return BlockSpec.mc(Kits.wood(b, Role.FRAME) + "_trapdoor", "facing",
                "east", "half", "top", "open", "false", "powered", "false",
                "waterlogged", "false");
    }

    /** Back wall (N, z0): mirrored columns with capitals, blind panels with a
     * gilt cap, and a neon strip on the centre line. */
    static void back(Blueprint b) {
        b.mirrorX(AX2, m -> {
            // The column runs y 1..7, and then both ends are overwritten with capitals, so the
            // capitals must be set after this loop. x 4 and 6 are mirrored to 12 and 10.
            for (int y = Y; y <= Y + 6; y++) m.set(CX - 4, y, 0, Ornament.upright(m, Role.COLUMN));
            m.set(CX - 4, Y, 0, Role.CAPITAL);     // base
            m.set(CX - 4, Y + 6, 0, Role.CAPITAL); // head
            for (int y = Y + 2; y <= Y + 4; y++) m.set(CX - 2, y, 0, Role.WALL_ALT);
            m.set(CX - 2, Y + 5, 0, Role.GILT);
        });
        // x = 8 lies on the mirror axis (8 + 8 = 16), so this strip is set once, outside mirrorX.
        for (int y = Y + 2; y <= Y + 5; y++) b.set(CX, y, 0, Role.NEON_B);
    }

    /** Flat roof deck above the ceiling with a slab railing along the side
     * and back edges, and a glazed skylight box in the middle. */
    static void roof(Blueprint b) {
        int deck = WALL_TOP + 1; // 9
        Material rail = b.palette().get(Role.RAIL);
        b.fill(WEST + 1, deck, 1, EAST - 1, deck, FRONT - 1, Role.ROOF_TRIM); // deck
        // No rail is set on the front edge, because the gable crest in front() fills z 13 and 14
        // from y 9 upward.
        for (int z = 0; z <= FRONT - 1; z++)              // side parapet rails
            for (int x : new int[]{WEST, EAST}) {
                b.set(x, deck, z, Role.WALL);
                b.set(x, deck + 1, z, rail.slab("bottom"));
            }
        for (int x = WEST; x <= EAST; x++) {
            b.set(x, deck, 0, Role.WALL);
            b.set(x, deck + 1, 0, rail.slab("bottom"));
        }
        // Skylight box centred on the hall.
        int x0 = CX - 2, x1 = CX + 2, z0 = 4, z1 = 9;
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            boolean edge = x == x0 || x == x1 || z == z0 || z == z1;
            boolean corner = (x == x0 || x == x1) && (z == z0 || z == z1);
            // Row deck+1: corner posts and glass sides; the inner deck is lit.
            if (corner) b.set(x, deck + 1, z, Ornament.upright(b, Role.COLUMN));
            else if (edge) b.set(x, deck + 1, z, Role.GLASS);
            else b.set(x, deck, z, Role.LIGHT);
            // Row deck+2: gilt rim around a glass top.
            b.set(x, deck + 2, z, edge ? b.palette().get(Role.GILT).slab("bottom")
                    : b.palette().block(Role.GLASS));
        }
    }

    /** S facade (z FRONT=14): corner towers with a "CASINO" banner, the
     * storefront around the doorway, the marquee sign over the entry, a
     * stepped gable crest, and the porch carpet and lanterns. */
    static void front(Blueprint b, AnnexPalettes.Look look) {
        Palette p = b.palette();
        Material gilt = p.get(Role.GILT);

        // --- corner towers (mirrored) ---
        b.mirrorX(AX2, m -> {
            // Each tower is x 0..2 (mirrored to 14..16), z 14..15, y 1..13, and it overwrites the
            // shell's front corner.
            for (int y = Y; y <= Y + 12; y++) {
                for (int x = WEST - 1; x <= WEST + 1; x++)
                    for (int z = FRONT; z <= FRONT + 1; z++)
                        m.set(x, y, z, y <= Y + 1 ? p.block(Role.PLINTH) : p.block(Role.WALL));
            }
            for (int x = WEST - 1; x <= WEST + 1; x++) {           // foundation + step
                m.set(x, 0, FRONT + 1, Role.FOUNDATION);
                m.set(x, 0, FRONT + 2, Role.FOUNDATION);
                m.set(x, Y, FRONT + 2,
                        p.get(Role.PLINTH).stairs(Facing.NORTH, false));
            }
            for (int y = Y + 1; y <= Y + 12; y++) {
                m.set(WEST - 1, y, FRONT + 1, Ornament.upright(m, Role.COLUMN));
                m.set(WEST + 1, y, FRONT + 1, Ornament.upright(m, Role.COLUMN));
                m.set(WEST, y, FRONT + 1, Role.LIGHT);
                m.set(WEST - 1, y, FRONT + 2, ROD_UP);
                m.set(WEST + 1, y, FRONT + 2, ROD_UP);
            }
            // These bulbs sit at y 3, 5, 7, 9 and 11 on the outer face.
            for (int y = Y + 2; y <= Y + 11; y += 2)
                m.set(WEST - 1, y, FRONT, Role.BULB);

            // Tower crown.
            m.set(WEST - 1, Y + 12, FRONT, gilt.slab("bottom"));
            m.set(WEST + 1, Y + 12, FRONT, gilt.slab("bottom"));
            m.set(WEST - 1, Y + 13, FRONT + 1, gilt.slab("bottom"));
            m.set(WEST + 1, Y + 13, FRONT + 1, gilt.slab("bottom"));
            m.set(WEST, Y + 12, FRONT, Role.BULB);
            m.set(WEST, Y + 13, FRONT + 1, ROD_UP);
            m.set(WEST, Y + 13, FRONT, ROD_UP);
            BannerFont.column(m, "CASINO", WEST, Y + 12, FRONT + 2, Facing.SOUTH, 2,
                    look.bannerBase(), look.bannerInk());
        });
        // The doorway (x 7..9, y 1..3) is cut after the towers and before the storefront, which
        // builds around it.
        b.clear(CX - 1, Y, FRONT, CX + 1, Y + 2, FRONT); // doorway
        // --- storefront (mirrored): columns, windows, steps ---
        b.mirrorX(AX2, m -> {
            for (int y = Y; y <= Y + 2; y++) {
                m.set(CX - 2, y, FRONT, Ornament.upright(m, Role.COLUMN));
                m.set(CX - 5, y, FRONT, Ornament.upright(m, Role.COLUMN));
            }
            m.set(CX - 5, Y + 3, FRONT, Role.CAPITAL);
            for (int x : new int[]{CX - 4, CX - 3}) {
                m.set(x, Y + 1, FRONT, BlockSpec.mc("glass_pane"));
                m.set(x, Y + 2, FRONT, BlockSpec.mc("glass_pane"));
            }
            m.set(CX - 4, Y, FRONT + 1, p.get(Role.PLINTH).stairs(Facing.NORTH, false));
            m.set(CX - 3, Y, FRONT + 1, p.get(Role.PLINTH).stairs(Facing.NORTH, false));
            for (int y = Y + 3; y <= Y + 12; y++)
                m.set(CX - 5, y, FRONT, Ornament.upright(m, Role.COLUMN));
        });
        // --- marquee sign over the entry ---
        int x0 = CX - 4, x1 = CX + 4;
        BlockSpec lintel = p.block(Role.SIGN_BACK);
        BlockSpec lamp = p.block(Role.BULB);
        for (int x = x0; x <= x1; x++) {
            b.set(x, Y + 3, FRONT + 1, gilt.slab("top"));
            // With x0 = 4, even offsets put bulbs at x 4, 6, 8, 10 and 12, with sign back between
            // them.
            b.set(x, Y + 3, FRONT + 2, (x - x0) % 2 == 0 ? lamp : lintel); // bottom bulb row
            for (int y = Y + 4; y <= Y + 7; y++)
                b.set(x, y, FRONT + 1, lintel);
            b.set(x, Y + 4, FRONT + 2, lintel);
            b.set(x, Y + 7, FRONT + 2, (x - x0) % 2 == 0 ? lamp : lintel); // top bulb row
            b.set(x, Y + 8, FRONT + 1, gilt.slab("bottom"));
            b.set(x, Y + 8, FRONT + 2, gilt.slab("bottom"));
        }
        // Sign edges: bulbs on the outermost columns.
        for (int x : new int[]{x0, x0 + 1, x1 - 1, x1}) {
            b.set(x, Y + 5, FRONT + 2, x != x0 && x != x1 ? lintel : lamp);
            b.set(x, Y + 6, FRONT + 2, x != x0 && x != x1 ? lintel : lintel);
        }
        // These set after the edge loop, so the outer columns get bulbs at y 7.
        b.set(x0, Y + 6, FRONT + 2, lamp);
        b.set(x1, Y + 6, FRONT + 2, lamp);
        for (int x = CX - 2; x <= CX + 2; x++)
            b.set(x, Y + 6, FRONT + 1, Role.LIGHT);
        // These lights replace the gilt top slabs set in the marquee loop at z 15.
        for (int x : new int[]{5, 8, 11})
            b.set(x, Y + 3, FRONT + 1, Role.LIGHT);
        BannerFont.row(b, "*777*", CX, Y + 6, FRONT + 2, Facing.SOUTH,
                look.bannerBase(), look.bannerInk());
        // --- stepped gable crest above the sign; crest[i] is the top y at distance 3+i from the edge ---
        int[] crest = {10, 11, 11, 12, 13, 13};
        for (int x = 3; x <= 13; x++) {
            // For x in 3..13, min(x, 16 - x) runs 3..8, giving index 0..5, which exactly fits the
            // six crest entries. For example, x = 3 gives 10, x = 6 gives 12 and x = 8 gives 13.
            // Widening the x range past 3..13 without extending crest will index out of bounds.
            int t = crest[Math.min(x, AX2 - x) - 3];
            for (int y = WALL_TOP + 1; y <= t; y++) {
                boolean flute = (x == 6 || x == 10) && y >= 10 && y < t;
                b.set(x, y, FRONT,
                        x != 3 && x != 13 ? flute ? p.block(Role.NEON_B) : p.block(Role.WALL)
                        : Ornament.upright(b, Role.COLUMN));
                b.set(x, y, FRONT - 1, Role.WALL);
            }
            b.set(x, t + 1, FRONT, gilt.slab("bottom"));
            b.set(x, t + 1, FRONT - 1, gilt.slab("bottom"));
        }
        for (int x : new int[]{6, 10}) {
            int t = crest[Math.min(x, AX2 - x) - 3];
            // This runs after the crest loop, so the lamp replaces the gilt slab at t + 1 = 13
            // above each flute (x 6 and 10, t = 12).
            b.set(x, t + 1, FRONT, lamp);
        }
        // The crest loop already put gilt slabs at y 14 for x 7..9 (t = 13). These three sets
        // replace them, and y 14 = SY - 1 is the top layer of the footprint.
        b.set(CX, 14, FRONT, ROD_UP);
        b.set(CX - 1, 14, FRONT, gilt.slab("bottom"));
        b.set(CX + 1, 14, FRONT, gilt.slab("bottom"));
        // This overwrites the crest wall on the centre line: a capital at y 9 and neon from y 10
        // to 13.
        for (int y = WALL_TOP + 1; y <= 13; y++)
            b.set(CX, y, FRONT, y >= 10 ? p.block(Role.NEON_A) : p.block(Role.CAPITAL));
        // --- porch carpet and lanterns ---
        for (int z = FRONT + 1; z <= SZ - 1; z++)
            for (int x = CX - 1; x <= CX + 1; x++)
                b.set(x, Y, z, Role.CARPET);
        b.mirrorX(AX2, m -> {
            // x = 3 mirrors to 13. The uplight at z 15 replaces a path block.
            m.set(3, Y, SZ - 1, p.block(Role.BALUSTER));
            m.set(3, Y + 1, SZ - 1, lantern(m, false));
            m.set(3, Y - 1, FRONT + 1, Role.UPLIGHT);
        });
    }

    // ===== interior =====

    static void interior(Blueprint b) {
        Palette p = b.palette();
        // Carpet over the gaming floor, patterned along its back and side edges.
        for (int x = WEST + 1; x <= EAST - 1; x++) for (int z = 1; z <= FRONT - 5; z++) {
            boolean border = x == WEST + 1 || x == EAST - 1 || z == 1;
            b.set(x, Y, z, border ? p.block(Role.CARPET_PATTERN) : p.block(Role.CARPET));
        }
        // Checkered lobby floor between the gaming floor and the front wall.
        Ornament.checker(b, WEST + 1, Y + 9, EAST - 1, FRONT - 1, Y - 1,
                p.block(Role.FLOOR), p.block(Role.FLOOR_ACCENT));
        // 3-wide carpet runner from the doorway into the hall, edged with pattern.
        for (int z = FRONT - 3; z <= FRONT; z++) {
            for (int x = 7; x <= 9; x++) b.set(x, Y, z, Role.CARPET);
            // z = 14 is the doorway cell in the wall line, so it gets runner carpet but no pattern
            // edge.
            if (z <= FRONT - 1) {
                b.set(6, Y, z, Role.CARPET_PATTERN);
                b.set(10, Y, z, Role.CARPET_PATTERN);
            }
        }
        // This cell sat under the front wall, so it had foundation. It becomes floor because it is
        // now the doorway.
        b.set(CX, Y - 1, FRONT, Role.FLOOR);

        // --- back corners: counter with planter (west) and loot chest (east) ---
        Material counter = p.get(Role.COUNTER);
        b.set(WEST + 1, Y, 1, counter.slab("double"));
        b.set(WEST + 1, Y + 1, 1, Role.PLANTER);
        // The counter is at (2, 1, 1) and the chest at (14, 1, 1), the two back corners inside the
        // shell.
        b.chest(CasinoLoot.Table.VILLAGE_CASINO, EAST - 1, Y, 1, Facing.SOUTH);
        Kits.pottedPlant().apply(b, WEST + 3, Y, FRONT - 4, Facing.SOUTH);
        b.npc(NpcRole.LOAN_SHARK, EAST - 3, Y, FRONT - 4, Facing.WEST);

    }

    // ===== games =====

    /** Six table pods in two rows, the cashier cage, two machine alcoves,
     * two slot banks, and a chandelier over every table game. */
    static void games(Blueprint b) {
        // The pods sit in two rows, z 3 and 7, at x 3, 8 and 13, which are symmetric about x = 8.
        // Only the baccarat pod gets a dealer.
        pod(b, Game.BLACKJACK, 3, 3, null);
        pod(b, Game.BACCARAT, 8, 3, NpcRole.BACCARAT_DEALER);
        pod(b, Game.ROULETTE, 13, 3, null);
        pod(b, Game.CRAPS, 3, 7, null);
        pod(b, Game.POKER, 8, 7, null);
        pod(b, Game.UTH, 13, 7, null);

        // Cashier cage on the centre line, in front of the pods.
        Kits.cashierCage(Game.CASHIER).apply(b, CX, Y, FRONT - 4, Facing.SOUTH);

        // Machine alcoves against the side walls, facing the room.
        Kits.machineAlcove(Game.WHEEL).apply(b, WEST + 1, Y, FRONT - 3, Facing.EAST);
        Kits.machineAlcove(Game.PLINKO).apply(b, EAST - 1, Y, FRONT - 3, Facing.WEST);

        // Two 3-wide slot banks along the front wall, facing into the hall.
        Kits.slotBank(Game.SLOTS_COPPER, 3).apply(b, CX - 2, Y, FRONT - 1, Facing.NORTH);
        Kits.slotBank(Game.SLOTS_GOLD, 3).apply(b, CX + 4, Y, FRONT - 1, Facing.NORTH);

        // A chandelier under the ceiling over every table game.
        for (Piece.GameSpot s : b.games()) {
            // Cashier, wheel, plinko and slot spots have no table game, so they get no chandelier.
            if (s.game().tableGame() != null)
                Kits.chandelier(2).apply(b, s.pos().x(), CEIL, s.pos().z(), Facing.SOUTH);
        }
    }

    /** Places a table pod, then restores the two blocks at (x±2, Y, z+1)
     * that the pod kit overwrites (to air if they were empty). */
    static void pod(Blueprint b, Game g, int x, int z, NpcRole dealer) {
        // The two cells are read before the kit runs because the kit overwrites them. For the
        // outer pods they are shell wall: x = 3 gives x - 2 = 1 = WEST and x = 13 gives x + 2 = 15
        // = EAST, so the restore keeps the side walls whole at z = 4 and z = 8. For the middle pod
        // it keeps the carpet at x 6 and 10, which is why interior() must run before games().
        BlockSpec[] keep = {b.at(x - 2, Y, z + 1), b.at(x + 2, Y, z + 1)};
        Kits.tablePod(g, dealer).apply(b, x, Y, z, Facing.SOUTH);
        b.set(x - 2, Y, z + 1, keep[0] == null ? Blueprint.AIR : keep[0]);
        b.set(x + 2, Y, z + 1, keep[1] == null ? Blueprint.AIR : keep[1]);
    }

}
