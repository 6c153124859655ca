package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.NpcRole;

import java.util.List;

/**
 * Reusable groups of blocks — table pods, slot banks, chandeliers, the bar, the fireplace. Parts
 * are placed by (r, f) offsets relative to the group's origin and mapped through the placement's
 * front face, so a kit works unchanged for every orientation.
 */
public final class Kits {
  /**
   * Not read anywhere in this file.
   */
  public static final int BOARD_CLEARANCE = 3;

  private Kits() {}

  /**
   * r steps sideways along front.rotate(-1) and f steps forward along front. For example, r = 0, f
   * = 1 is the cell directly in front of the origin, and r = 0, f = -1 the cell behind it.
   */
  static int lx(int x, Facing front, int r, int f) {
    return x + r * front.rotate(-1).dx() + f * front.dx();
  }

  static int lz(int z, Facing front, int r, int f) {
    return z + r * front.rotate(-1).dz() + f * front.dz();
  }

  private static void put(
      Blueprint b, int x, int y, int z, Facing front, int r, int f, BlockSpec s) {
    b.set(lx(x, front, r, f), y, lz(z, front, r, f), s);
  }

  private static void put(
      Blueprint b, int x, int y, int z, Facing front, int r, int f, Role role) {
    b.set(lx(x, front, r, f), y, lz(z, front, r, f), role);
  }

  static BlockSpec lantern(Blueprint b, boolean hanging) {
    return BlockSpec.of(
        b.palette().get(Role.LIGHT_HANGING).full(),
        "hanging", Boolean.toString(hanging),
        "waterlogged", "false");
  }

  static BlockSpec chain(String axis) {
    return BlockSpec.mc("iron_chain", "axis", axis, "waterlogged", "false");
  }

  // ─── prop builders ───────────────────────────────────────────────────────────

  private static final List<String> WOODS = List.of(
      "oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "pale_oak",
      "bamboo", "crimson", "warped");

  /** The wood species a role's block is made of, read off its id; dark oak if none matches. */
  public static String wood(Blueprint b, Role role) {
    // full() is the whole palette string, so any "[...]" state stays on it when the suffixes are
    // checked below.
    String n = b.palette().get(role).full();
    // Drops the namespace and any "stripped_" prefix so stripped variants match their species. For
    // example, "minecraft:stripped_spruce_log" becomes "spruce_log", which gives "spruce". An id
    // without ':' is kept whole, since indexOf gives -1 and substring starts at 0.
    String p = n.substring(n.indexOf(':') + 1).replace("stripped_", "");
    for (String suffix : new String[] {"_planks", "_log", "_wood", "_stem", "_hyphae", "_block"}) {
      // Both the suffix and the remaining species must match, so "stone_block" is rejected while
      // "bamboo_block" and "crimson_stem" are accepted.
      if (p.endsWith(suffix) && WOODS.contains(p.substring(0, p.length() - suffix.length()))) {
        return p.substring(0, p.length() - suffix.length());
      }
    }
    // The fallback keeps the fence and trapdoor ids built from this on a species that has them.
    return "dark_oak";
  }

  static BlockSpec fence(Blueprint b) {
    return BlockSpec.mc(wood(b, Role.FRAME) + "_fence");
  }

  static BlockSpec trapdoor(Blueprint b, Facing facing, boolean open, String half) {
    return BlockSpec.mc(
        wood(b, Role.FRAME) + "_trapdoor",
        "facing", facing.id(), "half", half, "open", Boolean.toString(open),
        "powered", "false", "waterlogged", "false");
  }

  /** A lit candle group; color null gives a plain candle. */
  static BlockSpec candle(String color, int count) {
    // count becomes the "candles" state; callers here pass 2 to 4.
    return BlockSpec.mc(
        color == null ? "candle" : color + "_candle",
        "candles", Integer.toString(count), "lit", "true", "waterlogged", "false");
  }

  // ─── table groups ────────────────────────────────────────────────────────────

  /**
   * The standard table pod: the game at (x,y,z), a carpet row in front of it, and the dealer
   * standing at the table's dealer position. Requested dealers are passed through
   * {@link #houseDealer}.
   */
  public static Kit tablePod(Game game, NpcRole requested) {
    // Resolved once, outside the lambda, so every placement of this kit uses the same role.
    final NpcRole dealer = houseDealer(requested);
    return (b, x, y, z, front) -> {
      // compact tables use the older, smaller pod
      if (b.compactTables()) {
        legacyPod(b, game, dealer, x, y, z, front);
        return;
      }
      b.game(game, x, y, z, front);
      for (int r = -1; r <= 1; r++) {
        put(b, x, y, z, front, r, 1, Role.CARPET_ACCENT); // carpet row in front
        put(b, x, y + 1, z, front, r, 1, Blueprint.AIR); // open above it
      }
      TableGame tg = game.tableGame();
      // Without a table game, the dealer stands at r = 0, f = -1, directly behind the origin.
      int dr = tg == null ? 0 : tg.dealerR();
      int df = tg == null ? -1 : tg.dealerF();
      int dx = lx(x, front, dr, df), dz = lz(z, front, dr, df);
      // The dealer cell and the one above it are always left as air.
      b.set(dx, y + 1, dz, Blueprint.AIR);
      if (dealer != null) {
        b.set(dx, y, dz, Blueprint.AIR); // room for the dealer to stand
        b.npc(dealer, dx, y, dz, front);
      } else {
        b.set(dx, y, dz, Blueprint.AIR);
      }
      // headroom over the table and the front row, then the front row itself at floor level
      int f0 = tg == null ? 0 : -1;
      b.keepClear(lx(x, front, -1, f0), y + 1, lz(z, front, -1, f0),
          lx(x, front, 1, 1), y + 3, lz(z, front, 1, 1));
      // The front row is kept open at floor and head height so players can stand at the table.
      b.keepClear(lx(x, front, -1, 1), y, lz(z, front, -1, 1),
          lx(x, front, 1, 1), y + 1, lz(z, front, 1, 1));
    };
  }

  /** A null dealer, a baccarat dealer and a piglin dealer all become {@link NpcRole#HOUSE_DEALER};
   *  any other role is kept. */
  public static NpcRole houseDealer(NpcRole dealer) {
    // Never returns null.
    return dealer != null && dealer != NpcRole.BACCARAT_DEALER && dealer != NpcRole.PIGLIN_DEALER
        ? dealer
        : NpcRole.HOUSE_DEALER;
  }

  /** The compact pod: carpet in front of the table, slab stools at both sides of it, the house
   *  dealer behind it. */
  private static void legacyPod(Blueprint b, Game game, NpcRole dealer, int x, int y, int z,
      Facing front) {
    b.game(game, x, y, z, front);
    Material stool = b.palette().get(Role.STOOL);
    for (int r = -1; r <= 1; r++) put(b, x, y, z, front, r, 1, Role.CARPET_ACCENT);
    // The stools sit at r = ±2 in the front row, just outside the 3-wide carpet.
    for (int r : new int[] {-2, 2}) put(b, x, y, z, front, r, 1, stool.slab("bottom"));
    // the dealer's spot behind the table
    b.set(lx(x, front, 0, -1), y, lz(z, front, 0, -1), Blueprint.AIR);
    b.set(lx(x, front, 0, -1), y + 1, lz(z, front, 0, -1), Blueprint.AIR);
    b.npc(houseDealer(dealer), lx(x, front, 0, -1), y, lz(z, front, 0, -1), front);
    // This box is symmetric about the origin, so it needs no mapping through front.
    b.keepClear(x - 1, y + 1, z - 1, x + 1, y + 3, z + 1);   // headroom over the table
    // This cell is the same as r = 0, f = 1 mapped through lx/lz.
    b.keepClear(x + front.dx(), y, z + front.dz(), x + front.dx(), y + 1, z + front.dz()); // the cell in front
  }

  /** A row of {@code count} slot machines running sideways from the origin, each with a neon
   *  block above and alternating lights on top. */
  public static Kit slotBank(Game slots, int count) {
    return (b, x, y, z, front) -> {
      // This is the same sideways direction lx uses for r, so the machines run toward positive r.
      Facing along = front.rotate(-1);
      for (int i = 0; i < count; i++) {
        int sx = x + i * along.dx();
        int sz = z + i * along.dz();
        b.game(slots, sx, y, sz, front);
        b.set(sx, y + 2, sz, Role.NEON_A);
        // The top alternates, starting with a light over the first machine.
        b.set(sx, y + 3, sz, i % 2 == 0 ? Role.LIGHT : Role.SIGN_BACK);
        b.keepClear(sx + front.dx(), y, sz + front.dz(), sx + front.dx(), y + 1, sz + front.dz());
        // In compact mode, the cell between the machine and the neon is cleared and reserved as
        // well.
        if (b.compactTables()) {
          b.set(sx, y + 1, sz, Blueprint.AIR);
          b.keepClear(sx, y + 1, sz, sx, y + 1, sz);
        }
      }
    };
  }

  // ─── props ───────────────────────────────────────────────────────────────────

  /** A cashier cage: counter and iron bars around the cashier game, a croupier behind it and a
   *  merchant beside it. Machine hosts outside compact mode get an open booth instead. */
  public static Kit cashierCage(Game cashier) {
    return (b, x, y, z, front) -> {
      b.game(cashier, x, y, z, front);
      BlockSpec bars = BlockSpec.mc("iron_bars");
      Material counter = b.palette().get(Role.COUNTER);
      // a booth leaves the middle of the front open; a cage closes all but the centre
      boolean booth = !b.compactTables() && cashier.machineKind() != null;
      // A cage fills r = ±2 and ±1, leaving only the centre r = 0 open. A booth fills only the
      // ends, leaving r -1..1 open.
      for (int[] r : booth ? new int[][] {{-2}, {2}} : new int[][] {{-2}, {-1}, {1}, {2}}) {
        put(b, x, y, z, front, r[0], 0, counter.slab("double"));
        put(b, x, y + 1, z, front, r[0], 0, bars);
      }
      for (int[] r : new int[][] {{-2}, {2}}) {
        put(b, x, y, z, front, r[0], -1, counter.slab("double"));
        put(b, x, y + 1, z, front, r[0], -1, bars);
        put(b, x, y + 2, z, front, r[0], -1, counter.slab("top"));
      }
      // the space behind the counter: clear at floor and chest height, slab roof above
      for (int r = -1; r <= 1; r++) {
        // The r = ±2 cells of this row were filled by the loop above and lie outside this range,
        // so that loop's order does not matter.
        put(b, x, y, z, front, r, -1, Blueprint.AIR);
        put(b, x, y + 1, z, front, r, -1, Blueprint.AIR);
        put(b, x, y + 2, z, front, r, -1, counter.slab("top"));
      }
      for (int r = -2; r <= 2; r++) {
        put(b, x, y + 2, z, front, r, 0, counter.slab("top"));
        // trim header with lights at both ends
        put(b, x, y + 3, z, front, r, 0, Math.abs(r) == 2
            ? b.palette().block(Role.LIGHT)
            : b.palette().block(Role.TRIM));
      }
      if (!booth) {
        put(b, x, y + 1, z, front, 0, 0, lantern(b, true)); // cage light; booths go without
      }
      // The croupier stands in the centre cell of the space cleared behind the counter.
      b.npc(NpcRole.CROUPIER, lx(x, front, 0, -1), y, lz(z, front, 0, -1), front);
      // The merchant stands in front of the right-hand end of the counter (r = 2, f = 1).
      b.npc(NpcRole.MERCHANT, lx(x, front, 2, 1), y, lz(z, front, 2, 1), front);
      b.keepClear(x + front.dx(), y, z + front.dz(), x + front.dx(), y + 1, z + front.dz());
    };
  }

  /** A 5-wide machine alcove: accent pillars with bulbs at both ends, a 3-wide opening for the
      machine, and a trim header with a neon centre and a bulb on top. */
  public static Kit machineAlcove(Game game) {
    return (b, x, y, z, front) -> {
      b.game(game, x, y, z, front);
      for (int r : new int[] {-2, 2}) {
        for (int dy = 0; dy <= 2; dy++) put(b, x, y + dy, z, front, r, 0, Role.ACCENT);
        put(b, x, y + 3, z, front, r, 0, Role.BULB);
      }
      // opening: cleared above the machine's height; in compact mode the sides clear to the floor
      int machineRows = b.compactTables() || game.machineKind() == null
          ? 1 : game.machineKind().height();
      for (int r = -1; r <= 1; r++) {
        // In compact mode, the side columns r = ±1 clear from the floor up; the centre always
        // keeps the machine's rows.
        boolean compactOpen = b.compactTables() && r != 0;
        for (int dy = compactOpen ? 0 : machineRows; dy <= 3; dy++) {
          put(b, x, y + dy, z, front, r, 0, Blueprint.AIR);
        }
      }
      // The header goes at y+4, just above the highest cleared row (dy 3).
      for (int r = -2; r <= 2; r++) put(b, x, y + 4, z, front, r, 0,
          r == 0 ? Role.NEON_A : Role.TRIM);
      put(b, x, y + 5, z, front, 0, 0, Role.BULB);
      put(b, x, y, z, front, 0, 1, Role.CARPET_ACCENT);  // floor mark in front of the machine
      // In compact mode, the space above the one-row machine is reserved up to y+3.
      if (b.compactTables()) b.keepClear(x, y + 1, z, x, y + 3, z);
      b.keepClear(x + front.dx(), y, z + front.dz(), x + front.dx(), y + 1, z + front.dz());
    };
  }

  /**
   * Hangs downward from y. For example, drop 3 places chains at y-1 and y-2 and the lantern at
   * y-3. A drop of 1 or less places no chain, and the lantern goes at y - drop.
   */
  public static Kit chandelier(int drop) {
    return (b, x, y, z, front) -> {
      for (int i = 1; i < drop; i++) b.set(x, y - i, z, chain("y"));
      b.set(x, y - drop, z, lantern(b, true));
    };
  }

  /** A large chandelier: a trim hub hanging {@code drop} below y on a chain, fence spokes to the
   *  four sides with lanterns under them, and four more lanterns on chains at the diagonals. */
  public static Kit grandChandelier(int drop) {
    return (b, x, y, z, front) -> {
      for (int i = 1; i < drop; i++) b.set(x, y - i, z, chain("y"));
      int hy = y - drop;
      b.set(x, hy, z, Role.TRIM);
      b.set(x, hy - 1, z, lantern(b, true)); // under the hub
      for (Facing f : Facing.values()) {
        b.set(x + f.dx(), hy, z + f.dz(), fence(b)); // spokes at the four sides
        b.set(x + f.dx(), hy - 1, z + f.dz(), lantern(b, true));
      }
      for (int[] d : new int[][] {{1, 1}, {1, -1}, {-1, 1}, {-1, -1}}) {
        // The diagonal lanterns hang at hub level from a chain one above, so they sit one higher
        // than the side lanterns.
        b.set(x + d[0], hy + 1, z + d[1], chain("y")); // diagonal lanterns
        b.set(x + d[0], hy, z + d[1], lantern(b, true));
      }
    };
  }

  /** A pendant lamp: a light block on a chain with open trapdoors around it. */
  public static Kit pendantLamp(int drop) {
    return (b, x, y, z, front) -> {
      for (int i = 1; i < drop; i++) b.set(x, y - i, z, chain("y"));
      int ly = y - drop;
      b.set(x, ly, z, Role.LIGHT);
      for (Facing f : Facing.values()) {
        b.set(x + f.dx(), ly, z + f.dz(), trapdoor(b, f, true, "top"));
      }
    };
  }

  /** A freestanding lamp post: fence shaft on a foundation block, a cross-arm with two hanging
      lanterns, and a standing lantern on top. */
  public static Kit lampPost(int height) {
    return (b, x, y, z, front) -> {
      put(b, x, y, z, front, 0, 0, Role.FOUNDATION);
      // The shaft runs y+1..y+height-1. With height 4, the arm is at y+3, the hanging lanterns are
      // at y+2 and the standing lantern is at y+4.
      for (int i = 1; i < height; i++) put(b, x, y + i, z, front, 0, 0, fence(b));
      int top = y + height - 1;
      put(b, x, top, z, front, -1, 0, fence(b)); // cross-arm
      put(b, x, top, z, front, 1, 0, fence(b));
      put(b, x, top - 1, z, front, -1, 0, lantern(b, true));
      put(b, x, top - 1, z, front, 1, 0, lantern(b, true));
      put(b, x, top + 1, z, front, 0, 0, lantern(b, false));
    };
  }

  /** A wall sconce: a closed top trapdoor with a standing lantern on it. */
  public static Kit wallSconce() {
    return (b, bx, by, bz, front) -> {
      b.set(bx, by, bz, trapdoor(b, front, false, "top"));
      b.set(bx, by + 1, bz, lantern(b, false));
    };
  }

  // ─── larger groups ───────────────────────────────────────────────────────────

  /** The bar: a counter of upside-down stairs with stools in front, an open strip behind it, and
   *  a back shelf of barrels, brewing stands, candles and plants. */
  public static Kit bar(int length) {
    return (b, x, y, z, front) -> {
      Material counter = b.palette().get(Role.COUNTER), stool = b.palette().get(Role.STOOL);
      // counter end cap
      put(b, x, y, z, front, -1, 0, counter.slab("double"));
      put(b, x, y, z, front, -1, -1, counter.slab("double"));
      put(b, x, y + 1, z, front, -1, 0, candle("red", 3));
      for (int r = 0; r < length; r++) {
        // Top-half stairs make an upside-down counter.
        put(b, x, y, z, front, r, 0, counter.stairs(front.opposite(), true));
        // Stools are placed on even r; odd r is cleared.
        put(b, x, y, z, front, r, 1, r % 2 == 0 ? stool.slab("bottom") : Blueprint.AIR);
        // the strip behind the counter stays walkable
        put(b, x, y, z, front, r, -1, Blueprint.AIR);
        put(b, x, y + 1, z, front, r, -1, Blueprint.AIR);
        // Every fourth cell from r = 1 gets a brewing stand and every fourth from r = 3 gets
        // candles. The candles are yellow at r = 3, 11, ... and white at r = 7, 15, ...
        BlockSpec onTop = switch (r % 4) {
          case 1 -> BlockSpec.mc("brewing_stand",
              "has_bottle_0", "true", "has_bottle_1", "false", "has_bottle_2", "true");
          case 3 -> candle(r % 8 == 3 ? "yellow" : "white", 2);
          default -> Blueprint.AIR;
        };
        put(b, x, y + 1, z, front, r, 0, onTop);
        // back shelf: barrels below, a mixed row above, barrels or lights on top
        put(b, x, y, z, front, r, -2, BlockSpec.mc("barrel", "facing", front.id(), "open", "false"));
        // This cycle repeats every 3 and the counter-top cycle every 4, so the combined pattern
        // repeats every 12.
        BlockSpec shelf = switch (r % 3) {
          case 0 -> BlockSpec.mc("brewing_stand",
              "has_bottle_0", "true", "has_bottle_1", "true", "has_bottle_2", "true");
          case 1 -> candle("orange", 4);
          default -> BlockSpec.mc("potted_fern");
        };
        put(b, x, y + 1, z, front, r, -2, shelf);
        // Lights sit above the candle cells (r % 3 == 1); barrels go everywhere else.
        put(b, x, y + 2, z, front, r, -2, r % 3 == 1
            ? b.palette().block(Role.LIGHT)
            : BlockSpec.mc("barrel", "facing", front.id(), "open", "false"));
      }
    };
  }

  /** A VIP sofa: a row of stair seats with trapdoor armrests and a slab table in front carrying
      a candle (and a potted tulip for even widths). */
  public static Kit vipSofa(int width) {
    return (b, x, y, z, front) -> {
      Material stool = b.palette().get(Role.STOOL);
      for (int r = 0; r < width; r++) {
        put(b, x, y, z, front, r, 0, stool.stairs(front.opposite(), false));
      }
      Facing right = front.rotate(-1);
      // The armrests sit just outside the seats, at r = -1 and r = width.
      put(b, x, y, z, front, -1, 0, trapdoor(b, right.opposite(), true, "bottom"));
      put(b, x, y, z, front, width, 0, trapdoor(b, right, true, "bottom"));
      // The table is centred two rows out (f = 2), leaving f = 1 free. For example, width 3 gives
      // one slab at r = 1, and width 4 gives slabs at r = 1 and 2.
      int mid = (width - 1) / 2;
      put(b, x, y, z, front, mid, 2, stool.slab("top"));
      put(b, x, y + 1, z, front, mid, 2, candle("red", 3));
      if (width % 2 == 0) {
        put(b, x, y, z, front, mid + 1, 2, stool.slab("top"));
        put(b, x, y + 1, z, front, mid + 1, 2, BlockSpec.mc("potted_red_tulip"));
      }
    };
  }

  /** A planter: moss with a flowering azalea, edged by open trapdoors. */
  public static Kit planter() {
    return (b, x, y, z, front) -> {
      b.set(x, y, z, BlockSpec.mc("moss_block"));
      b.set(x, y + 1, z, BlockSpec.mc("flowering_azalea"));
      for (Facing f : Facing.values()) {
        b.set(x + f.dx(), y, z + f.dz(), trapdoor(b, f, true, "bottom"));
      }
    };
  }

  public static Kit pottedPlant() {
    return (b, x, y, z, front) -> {
      b.set(x, y, z, b.palette().get(Role.COUNTER).slab("double"));
      b.set(x, y + 1, z, Role.PLANTER);
    };
  }

  /** A rope barrier: chain between end-rod posts at both ends and every fourth block. */
  public static Kit ropeBarrier(int length) {
    return (b, x, y, z, front) -> {
      Facing right = front.rotate(-1);
      // The chain's axis follows the sideways direction the barrier runs in.
      String axis = right.dx() != 0 ? "x" : "z";
      for (int r = 0; r < length; r++) {
        // For example, length 6 puts posts at r = 0, 4 and 5, and length 1 gives a single post.
        boolean post = r == 0 || r == length - 1 || r % 4 == 0;
        put(b, x, y, z, front, r, 0, post ? BlockSpec.mc("end_rod", "facing", "up") : chain(axis));
      }
    };
  }

  /** A sunken 5×5 pit: a ring of outward stairs, a green carpet floor, end rods on the corners. */
  public static Kit duelPit() {
    return (b, x, y, z, front) -> {
      Material counter = b.palette().get(Role.COUNTER);
      for (int dx = -2; dx <= 2; dx++) {
        for (int dz = -2; dz <= 2; dz++) {
          // The whole 5×5 is cleared for two rows. The pit floor itself is at y-1: ring stairs
          // there, with carpet on an accent block at y-2 inside.
          b.set(x + dx, y, z + dz, Blueprint.AIR);
          b.set(x + dx, y + 1, z + dz, Blueprint.AIR);
          boolean ring = Math.abs(dx) == 2 || Math.abs(dz) == 2;
          if (ring) {
            // Corners take the east/west branch, but the corner loop below replaces them
            // afterwards.
            Facing out = Math.abs(dx) == 2 ? dx > 0 ? Facing.EAST : Facing.WEST
                : dz > 0 ? Facing.SOUTH : Facing.NORTH;
            b.set(x + dx, y - 1, z + dz, counter.stairs(out, false));
          } else {
            b.set(x + dx, y - 2, z + dz, Role.FLOOR_ACCENT);
            b.set(x + dx, y - 1, z + dz, BlockSpec.mc("green_carpet"));
          }
        }
      }
      for (int[] d : new int[][] {{-2, -2}, {2, -2}, {-2, 2}, {2, 2}}) {
        b.set(x + d[0], y - 1, z + d[1], counter.slab("double"));
        b.set(x + d[0], y, z + d[1], BlockSpec.mc("end_rod", "facing", "up"));
      }
      // The inner 3×3 is reserved from carpet level up to y+1.
      b.keepClear(x - 1, y - 1, z - 1, x + 1, y + 1, z + 1);
    };
  }

  public static Kit chipStacks() {
    return (b, x, y, z, front) -> {
      b.set(x, y, z, b.palette().get(Role.COUNTER).slab("double"));
      b.set(x, y + 1, z, candle("red", 3));
    };
  }

  /** A fireplace: a wall-base chimney breast with an open hearth and a lit campfire, a stair
   *  mantel and candles at both ends. */
  public static Kit fireplace(int height) {
    return (b, x, y, z, front) -> {
      Material base = b.palette().get(Role.WALL_BASE);
      for (int r = -2; r <= 2; r++) {
        for (int f = -1; f <= 0; f++) {
          for (int dy = 0; dy < height; dy++) {
            // The opening is the lower two rows of the front row across r -1..1, plus the centre
            // back cell for the hearth.
            boolean opening = Math.abs(r) <= 1 && f == 0 && dy <= 1 || r == 0 && f == -1 && dy <= 1;
            // The breast is three wide in the front row and five wide in the back row. The
            // front-row ends (r = ±2) are filled only up to dy 1.
            boolean breast = Math.abs(r) <= 1 || f == -1;
            if (opening) {
              put(b, x, y + dy, z, front, r, f, Blueprint.AIR);
            } else if (dy <= 1 || breast) {
              put(b, x, y + dy, z, front, r, f, base.block());
            }
          }
        }
      }
      // The campfire goes into the back hearth cell that the opening left as air.
      put(b, x, y, z, front, 0, -1, BlockSpec.mc("campfire",
          "facing", front.id(), "lit", "true", "signal_fire", "false", "waterlogged", "false"));
      for (int r = -2; r <= 2; r++) {
        // The mantel at y+2 replaces the breast blocks in the front row and fills the ends, which
        // were left unset above dy 1.
        put(b, x, y + 2, z, front, r, 0, b.palette().get(Role.COUNTER).stairs(front.opposite(), true));
      }
      put(b, x, y + 3, z, front, -2, 0, candle("white", 3));
      put(b, x, y + 3, z, front, 2, 0, candle("white", 3));
      // Above the end candles, the front-row end cells are cleared up to height-1.
      for (int dy = 3; dy < height; dy++) {
        put(b, x, y + dy, z, front, -2, 0, dy == 3 ? candle("white", 3) : Blueprint.AIR);
        put(b, x, y + dy, z, front, 2, 0, dy == 3 ? candle("white", 3) : Blueprint.AIR);
      }
    };
  }

  /** A portico: columns along the front, a deck roof {@code depth} deep with a stair-capped
   *  edge, and hanging lanterns near the middle. */
  public static Kit portico(int width, int depth, int height) {
    return (b, x, y, z, front) -> {
      Material cap = b.palette().get(Role.ROOF_TRIM);
      for (int r = 0; r < width; r++) {
        // Paired columns stand at each end (r = 0, 2 and width-3, width-1). With width 5 or less,
        // the pairs overlap.
        boolean column = r == 0 || r == 2 || r == width - 3 || r == width - 1;
        for (int dy = 0; dy < height; dy++) {
          put(b, x, y + dy, z, front, r, 0, column ? b.palette().block(Role.ACCENT) : Blueprint.AIR);
        }
        // Runs depth rows back from the front (f = 0 to 1 - depth). A depth of 0 or less places no
        // deck.
        for (int f = 0; f > -depth; f--) {
          boolean edge = f == 0 || r == 0 || r == width - 1;
          // Edge cells are trim, except odd r in the front row, which get bulbs. Inner cells are
          // ceiling.
          BlockSpec deck = edge
              ? f == 0 && r % 2 == 1 ? b.palette().block(Role.BULB) : b.palette().block(Role.TRIM)
              : b.palette().block(Role.CEILING);
          put(b, x, y + height, z, front, r, f, deck);
          put(b, x, y + height + 1, z, front, r, f, edge
              ? cap.stairs(f == 0 ? front.opposite()
                  : r == 0 ? front.rotate(-1) : r == width - 1 ? front.rotate(1) : front.opposite(), false)
              : cap.slab("bottom"));
          // Behind the front row, the full height under the deck is cleared; the front row was set
          // by the column loop.
          for (int dy = 0; dy < height && f < 0; dy++) {
            put(b, x, y + dy, z, front, r, f, Blueprint.AIR);
          }
        }
        // The lanterns hang in the second row, two either side of the middle, unless that cell is
        // a column. For example, width 12 puts them at r = 4 and 8.
        if (!column && (r == width / 2 - 2 || r == width / 2 + 2)) {
          put(b, x, y + height - 1, z, front, r, -1, lantern(b, true));
        }
      }
    };
  }
}
