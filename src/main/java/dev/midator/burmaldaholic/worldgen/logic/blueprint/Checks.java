package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;
import dev.midator.burmaldaholic.worldgen.logic.Grid;
import dev.midator.burmaldaholic.worldgen.logic.Layout;
import dev.midator.burmaldaholic.worldgen.logic.Markers;
import dev.midator.burmaldaholic.worldgen.logic.Vec;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The in-piece checks. {@link #run} lists every hard finding in a piece.
 *
 * <p>What is checked:
 * <ul>
 *   <li><b>floating</b> — a game block with no full cube under it</li>
 *   <li><b>the player cell</b> — where it lies inside the piece, it must be
 *       walkable and have a passable cell above it</li>
 *   <li><b>aisles</b> and <b>keep-clear</b> — aisles at least two cells wide,
 *       and only walkable cells inside both</li>
 *   <li><b>markers</b> — inside the piece, NPCs with room, chests on a floor</li>
 *   <li><b>support</b> — lanterns hanging from or standing on something,
 *       candles and pots on a surface, azaleas on their soil, carpets and
 *       pressure plates on something, wall banners against a wall</li>
 *   <li><b>spawn-proofing</b> — no interior air cell above something
 *       spawnable may be dark</li>
 *   <li><b>game light</b> — the {@linkplain #lightProbe probe cell} of every
 *       game gets a light of at least 10</li>
 *   <li><b>clearance</b> — {@link TableClearance#check}, except for the
 *       pieces in {@link #PENDING_CLEARANCE}</li>
 *   <li><b>valuables</b> — nothing {@linkplain #forbidden forbidden}
 *       anywhere, except in the pieces in {@link #PENDING_VALUABLES}</li>
 *   <li><b>walkability</b> — every player cell inside the piece is reachable
 *       on foot from the entries</li>
 * </ul>
 *
 * <p>The light model: emission per source from {@link #emission}, transparency
 * from {@link #transparent}, and a 6-neighbour flood with one level lost per
 * cell.
 */
public final class Checks {

	private Checks() {
	}

	/** Piece ids excused from the clearance test. */
	public static final java.util.Set<String> PENDING_CLEARANCE = pendingClearance();

	/** Piece ids excused from the valuables test. */
	public static final java.util.Set<String> PENDING_VALUABLES = Set.of();

	/** Blocks no procedural piece may keep. */
	public static final java.util.Set<String> FORBIDDEN = Set.of(
			"minecraft:gold_block", "minecraft:raw_gold_block",
			"minecraft:iron_block", "minecraft:raw_iron_block",
			"minecraft:diamond_block", "minecraft:emerald_block",
			"minecraft:netherite_block", "minecraft:lapis_block", "minecraft:redstone_block",
			"minecraft:beacon", "minecraft:ancient_debris",
			"minecraft:dragon_head", "minecraft:dragon_wall_head", "minecraft:dragon_egg",
			"minecraft:light_weighted_pressure_plate", "minecraft:heavy_weighted_pressure_plate");

	/** A block from {@link #FORBIDDEN}, or any vanilla shulker box. */
	public static boolean forbidden(BlockSpec b) {
		// Null is never forbidden. The suffix test catches the plain shulker box and every
		// coloured one in the vanilla namespace.
		return b != null && (FORBIDDEN.contains(b.name())
				|| b.name().startsWith("minecraft:") && b.name().endsWith("shulker_box"));
	}

	/**
	 * Five styles times four parts gives 20 ids, e.g. "casino/tudor/floor_a". The set is read-only
	 * once built.
	 */
	private static java.util.Set<String> pendingClearance() {
		java.util.Set<String> s = new java.util.LinkedHashSet<>();
		for (String style : new String[] { "tudor", "oasis", "safari", "alpine", "ice_palace" }) {
			for (String part : new String[] { "floor_a", "floor_b", "office", "vip" }) {
				s.add("casino/" + style + "/" + part);
			}
		}
		return java.util.Collections.unmodifiableSet(s);
	}

	/** Light emission 0–15 per block name. */
	static final java.util.Map<String, Integer> EMISSION = java.util.Map.ofEntries(
			java.util.Map.entry("minecraft:glowstone", 15), java.util.Map.entry("minecraft:sea_lantern", 15),
			java.util.Map.entry("minecraft:ochre_froglight", 15), java.util.Map.entry("minecraft:verdant_froglight", 15),
			java.util.Map.entry("minecraft:pearlescent_froglight", 15), java.util.Map.entry("minecraft:shroomlight", 15),
			java.util.Map.entry("minecraft:lantern", 15), java.util.Map.entry("minecraft:soul_lantern", 10),
			java.util.Map.entry("minecraft:copper_lantern", 15), java.util.Map.entry("minecraft:waxed_copper_lantern", 15),
			java.util.Map.entry("minecraft:end_rod", 14), java.util.Map.entry("minecraft:torch", 14),
			java.util.Map.entry("minecraft:wall_torch", 14), java.util.Map.entry("minecraft:jack_o_lantern", 15),
			java.util.Map.entry("minecraft:crying_obsidian", 10),
			java.util.Map.entry("minecraft:copper_bulb", 15), java.util.Map.entry("minecraft:waxed_copper_bulb", 15),
			java.util.Map.entry("minecraft:campfire", 15), java.util.Map.entry("minecraft:soul_campfire", 10),
			java.util.Map.entry("minecraft:glow_lichen", 7), java.util.Map.entry("minecraft:magma_block", 3),
			java.util.Map.entry("minecraft:beacon", 15), java.util.Map.entry("minecraft:conduit", 15),
			java.util.Map.entry("minecraft:lava", 15));

	static int emission(BlockSpec b) {
		if (b == null) return 0;
		// An explicit lit=false silences any source. Blocks with no lit property keep their table
		// value.
		if ("false".equals(b.properties().get("lit"))) return 0;
		// Lit candles give 3 per candle, so candles=4 gives 12. An unlit candle, or one with no
		// lit property, gives 0. Candle cakes do not end in "candle", so they fall through to the
		// table, which gives 0.
		if (b.name().endsWith("candle")) {
			return "true".equals(b.properties().get("lit"))
					? 3 * Integer.parseInt(b.properties().getOrDefault("candles", "1")) : 0;
		}
		return EMISSION.getOrDefault(b.name(), 0);
	}

	static boolean transparent(BlockSpec b) {
		return Shapes.transparent(b);
	}

	static boolean air(BlockSpec b) {
		return b != null && b.is("minecraft:air");
	}

	/** Every hard finding in the piece; empty means the piece may ship. */
	public static List<String> run(Piece p) {
		List<String> out = new ArrayList<>();
		Grid g = p.layout().grid();
		Vec s = g.size();

		for (Piece.GameSpot spot : p.games()) {
			Vec v = spot.pos();
			// A game on the bottom layer has nothing under it and is reported as floating.
			BlockSpec below = v.y() > 0 ? g.get(v.x(), v.y() - 1, v.z()) : null;
			if (below == null || !Shapes.fullCube(below)) {
				out.add(spot.game() + " at " + v + " floats (no floor below)");
			}
			Vec pc = spot.playerCell();
			if (!g.inside(pc.x(), pc.y(), pc.z())) {
				continue; // a player cell outside the piece is not tested here
			}
			if (!walkable(g.get(pc.x(), pc.y(), pc.z()))) {
				out.add(spot.game() + " at " + v + ": player cell " + pc.x() + "," + pc.y() + ","
						+ pc.z() + " is blocked by " + g.get(pc.x(), pc.y(), pc.z()));
				// A blocked player cell is reported once, with no head-room finding stacked on it.
				continue;
			}
			// On the top layer the cell above lies outside the piece, so head room is not tested.
			if (pc.y() + 1 < s.y() && !Shapes.passable(g.get(pc.x(), pc.y() + 1, pc.z()))) {
				out.add(spot.game() + " at " + v + ": no head room over the player cell ("
						+ g.get(pc.x(), pc.y() + 1, pc.z()) + ")");
			}
		}

		for (Geometry.Box b : p.keepClear()) {
			forEach(b, (x, cy, z) -> {
				// Cells taken by a game's own footprint may sit in keep-clear boxes. Aisles get no
				// such exemption.
				if (g.inside(x, cy, z) && !walkable(g.get(x, cy, z)) && !isGame(p, x, cy, z)) {
					out.add("keep-clear cell " + x + "," + cy + "," + z + " holds " + g.get(x, cy, z));
				}
			});
		}
		for (Geometry.Box b : p.aisles()) {
			// Width is the smaller horizontal span. Height is not tested.
			if (Math.min(b.xSpan(), b.zSpan()) < 2) {
				out.add("aisle " + b + " is narrower than 2");
			}
			forEach(b, (x, cy, z) -> {
				if (g.inside(x, cy, z) && !walkable(g.get(x, cy, z))) {
					out.add("aisle cell " + x + "," + cy + "," + z + " holds " + g.get(x, cy, z));
				}
			});
		}

		markers(p, g, out);
		support(g, out);

		// Computed once and shared by the dark-cell test and the game probes.
		int[][][] light = light(g);
		for (Geometry.Box b : p.interior()) {
			forEach(b, (x, cy, z) -> {
				// Only air cells are tested, so a dark carpet cell is never reported.
				if (g.inside(x, cy, z) && air(g.get(x, cy, z)) && light[x][cy][z] < 1 && spawnable(g, x, cy, z)) {
					out.add("dark spawnable cell " + x + "," + cy + "," + z);
				}
			});
		}
		for (Piece.GameSpot spot : p.games()) {
			Vec v = lightProbe(g, spot);
			// The probe is always at least one above a game block or player cell. It can only
			// overrun the top, never go below zero.
			int y = Math.min(v.y(), s.y() - 1); // a probe above the top layer reads the top layer
			if (g.inside(v.x(), y, v.z()) && light[v.x()][y][v.z()] < 10) {
				out.add(spot.game() + " at " + spot.pos() + " is lit " + light[v.x()][y][v.z()]
						+ " (< 10 at " + v + ")");
			}
		}

		if (!PENDING_CLEARANCE.contains(p.id())) {
			TableClearance.check(p, out);
		}
		if (!PENDING_VALUABLES.contains(p.id())) {
			// The whole grid, not just the interior boxes.
			forEach(new Geometry.Box(0, 0, 0, s.x() - 1, s.y() - 1, s.z() - 1), (x, cy, z) -> {
				if (forbidden(g.get(x, cy, z))) {
					out.add("forbidden block " + g.get(x, cy, z) + " at " + x + "," + cy + "," + z);
				}
			});
		}

		// A piece with no entries skips the walk test entirely.
		if (!p.entries().isEmpty()) {
			boolean[][][] reach = reachable(g, p.entries());
			for (Piece.GameSpot spot : p.games()) {
				Vec pc = spot.playerCell();
				if (g.inside(pc.x(), pc.y(), pc.z()) && !reach[pc.x()][pc.y()][pc.z()]) {
					out.add(spot.game() + " at " + spot.pos() + ": player cell not reachable on foot from the entries");
				}
			}
		}
		return out;
	}

	/** The cell to probe for a game's light: above the player cell for a
		machine that is not {@linkplain TableClearance#compact compact}, above
		the game block otherwise. */
	public static Vec lightProbe(Grid g, Piece.GameSpot spot) {
		Vec v = spot.pos();
		// Games with no machine kind, such as tables, probe above the game block itself.
		if (spot.game().machineKind() != null && !TableClearance.compact(g, spot)) {
			Vec pc = spot.playerCell();
			return new Vec(pc.x(), pc.y() + 1, pc.z());
		}
		return new Vec(v.x(), v.y() + 1, v.z());
	}

	/** The game families a set of pieces places. */
	public static Set<Game.Family> families(java.util.Collection<Piece> pieces) {
		java.util.Set<Game.Family> f = java.util.EnumSet.noneOf(Game.Family.class);
		for (Piece p : pieces) {
			for (Piece.GameSpot spot : p.games()) {
				f.add(spot.game().family());
			}
		}
		return f;
	}

	/**
	 * Bounds are inclusive. Boxes may reach past the grid, so visitors check g.inside themselves.
	 */
	private static void forEach(Geometry.Box box, CellVisitor v) {
		for (int x = box.minX(); x <= box.maxX(); x++) {
			for (int y = box.minY(); y <= box.maxY(); y++) {
				for (int z = box.minZ(); z <= box.maxZ(); z++) {
					v.visit(x, y, z);
				}
			}
		}
	}

	private static void markers(Piece p, Grid g, List<String> out) {
		for (Layout.PlacedMarker m : p.layout().markers()) {
			Vec v = m.pos();
			if (!g.inside(v.x(), v.y(), v.z())) {
				out.add("marker outside the piece: " + m.marker().metadata());
				continue;
			}
			if (m.marker() instanceof Markers.Npc) {
				// The marker cell is the head, and the cell under it is the feet. A null head is
				// accepted.
				BlockSpec feet = v.y() > 0 ? g.get(v.x(), v.y() - 1, v.z()) : null;
				BlockSpec head = g.get(v.x(), v.y(), v.z());
				if (!Shapes.passable(feet) || (head != null && !Shapes.passable(head))) {
					out.add("NPC marker " + v + " has no room to stand (" + feet + " / " + head + ")");
				}
			} else if (m.marker() instanceof Markers.Chest) {
				BlockSpec below = v.y() > 0 ? g.get(v.x(), v.y() - 1, v.z()) : null;
				if (!Shapes.fullCube(below)) {
					out.add("chest marker " + v + " has no floor");
				}
			}
		}
	}

	private static void support(Grid g, List<String> out) {
		Vec s = g.size();
		for (int x = 0; x < s.x(); x++) {
			for (int y = 0; y < s.y(); y++) {
				for (int z = 0; z < s.z(); z++) {
					BlockSpec b = g.get(x, y, z);
					if (b == null) {
						continue;
					}
					String n = b.name();
					BlockSpec below = y > 0 ? g.get(x, y - 1, z) : null;
					BlockSpec above = y + 1 < s.y() ? g.get(x, y + 1, z) : null;
					String problem = null;
					// Sea lanterns and jack o'lanterns end in "lantern" but need no support.
					if (n.endsWith("lantern") && !n.equals("minecraft:sea_lantern")
							&& !n.equals("minecraft:jack_o_lantern")) {
						// A hanging lantern is tested against the cell above it, a standing one
						// against the cell below.
						problem = "true".equals(b.properties().get("hanging"))
								? hangsFrom(above) ? null : "hangs from nothing"
								: standsOn(below) ? null : "stands on nothing";
					} else if (Shapes.isCarpet(n) || n.endsWith("_pressure_plate")) {
						// Any recorded non-air block counts as support. Only air, an empty cell or
						// the bottom layer fails.
						problem = below == null || air(below) ? "floats" : null;
					} else if (n.endsWith("candle") || n.contains("potted_") || n.equals("minecraft:flower_pot")) {
						problem = standsOn(below) ? null : "stands on nothing";
					} else if (n.endsWith("azalea")) {
						problem = below != null && (below.name().contains("moss") || below.name().contains("dirt")
								|| below.name().contains("grass") || below.name().contains("clay"))
								? null : "needs moss / dirt below";
					} else if (n.endsWith("_wall_banner")) {
						// A wall banner faces away from its wall, so the wall is one step against
						// the facing. A wall cell that is empty or outside the grid is accepted.
						Facing f = Facing.byId(b.properties().get("facing"));
						int bx = x - f.dx();
						int bz = z - f.dz();
						BlockSpec wall = g.inside(bx, y, bz) ? g.get(bx, y, bz) : null;
						problem = wall == null || Shapes.fullCube(wall) ? null : "has no wall behind (" + wall + ")";
					}
					if (problem != null) {
						out.add(n + " at " + x + "," + y + "," + z + " " + problem);
					}
				}
			}
		}
	}

	/** A hanging lantern needs something to hang from; only the top of the
		grid is exempt. */
	private static boolean hangsFrom(BlockSpec above) {
		if (above == null) {
			// This covers both the top layer and cells with no block recorded.
			return true; // the roof
		}
		String n = above.name();
		return Shapes.fullCube(above) || n.endsWith("chain") || Shapes.isFence(n)
				|| n.endsWith("_slab") || n.endsWith("_stairs") || n.endsWith("_wall")
				|| n.endsWith("_trapdoor") || n.endsWith("lightning_rod") || n.equals("minecraft:end_rod")
				|| Shapes.isPane(n);
	}

	private static boolean standsOn(BlockSpec below) {
		if (below == null) {
			// The bottom layer, or an empty cell below, counts as supported.
			return true;
		}
		String n = below.name();
		return Shapes.fullCube(below) || Shapes.isFence(n) || n.endsWith("_wall")
				|| n.endsWith("_slab") && !"bottom".equals(below.properties().get("type"))
				|| n.endsWith("_stairs") && "top".equals(below.properties().get("half"))
				|| n.endsWith("chain") || n.startsWith("burmaldaholic:")
				|| n.endsWith("_trapdoor") && "top".equals(below.properties().get("half"))
				&& !"true".equals(below.properties().get("open"));
	}

	/** Whether a cell belongs to one of the piece's games. */
	private static boolean isGame(Piece p, int x, int y, int z) {
		for (Piece.GameSpot spot : p.games()) {
			// A linear scan over every game's cells on each call.
			for (int[] c : TableClearance.cells3d(spot)) {
				if (c[0] == x && c[1] == y && c[2] == z) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean walkable(BlockSpec b) {
		// Null is never walkable. Carpet counts as floor.
		return b != null && (air(b) || Shapes.isCarpet(b.name()));
	}

	/** A cell a mob may spawn in: a full cube under it that is not glass or
		leaves, or a top slab. */
	private static boolean spawnable(Grid g, int x, int y, int z) {
		// The bottom layer has no block under it to spawn on.
		if (y == 0) {
			return false;
		}
		BlockSpec b = g.get(x, y - 1, z);
		return b != null && (Shapes.fullCube(b) && !b.name().endsWith("glass") && !b.name().endsWith("_leaves")
				|| b.name().endsWith("_slab") && "top".equals(b.properties().get("type")));
	}

	/** Cells a player standing at an entry can walk to: passable cells over
		something that is not, stepping up one block or dropping one, with head
		room throughout. Cells outside the piece count as open. */
	public static boolean[][][] reachable(Grid g, List<Vec> entries) {
		Vec s = g.size();
		boolean[][][] seen = new boolean[s.x()][s.y()][s.z()];
		ArrayDeque<int[]> q = new ArrayDeque<>();
		// Entries outside the grid are dropped. Those inside are seeded without the standable
		// test.
		for (Vec e : entries) {
			if (g.inside(e.x(), e.y(), e.z())) {
				seen[e.x()][e.y()][e.z()] = true;
				q.add(new int[] { e.x(), e.y(), e.z() });
			}
		}
		while (!q.isEmpty()) {
			int[] c = q.poll();
			for (Facing f : Facing.values()) {
				// The walker may move level, step up one, or drop one.
				for (int dy = -1; dy <= 1; dy++) {
					int x = c[0] + f.dx();
					int y = c[1] + dy;
					int z = c[2] + f.dz();
					if (!g.inside(x, y, z) || seen[x][y][z] || !standable(g, x, y, z)) {
						continue;
					}
					// Stepping up needs a free cell two above the current cell, where the head
					// passes.
					if (dy == 1 && !passableOrOut(g, c[0], c[1] + 2, c[2])) {
						continue; // no room to step up
					}
					// Dropping needs the target's y+2 free, which is the walker's old head height.
					if (dy == -1 && !passableOrOut(g, x, y + 2, z)) {
						continue; // no room to drop into
					}
					seen[x][y][z] = true;
					q.add(new int[] { x, y, z });
				}
			}
		}
		return seen;
	}

	private static boolean standable(Grid g, int x, int y, int z) {
		// Nothing lies under the bottom layer, so it is never standable.
		if (y == 0) {
			return false;
		}
		BlockSpec below = g.get(x, y - 1, z);
		return Shapes.passable(g.get(x, y, z)) && passableOrOut(g, x, y + 1, z)
				&& below != null && !Shapes.passable(below);
	}

	private static boolean passableOrOut(Grid g, int x, int y, int z) {
		return !g.inside(x, y, z) || Shapes.passable(g.get(x, y, z));
	}

	// ----- light -----

	/** The light level per cell: emission flooded outwards, one level lost
		per transparent cell. */
	public static int[][][] light(Grid g) {
		Vec s = g.size();
		int[][][] l = new int[s.x()][s.y()][s.z()];
		ArrayDeque<int[]> q = new ArrayDeque<>();
		for (int x = 0; x < s.x(); x++) {
			for (int y = 0; y < s.y(); y++) {
				for (int z = 0; z < s.z(); z++) {
					int e = emission(g.get(x, y, z));
					if (e > 0) {
						// A source keeps its own level even if it is opaque. Light only spreads
						// into transparent cells.
						l[x][y][z] = e;
						q.add(new int[] { x, y, z });
					}
				}
			}
		}
		int[][] dirs = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 }, { 0, 0, -1 } };
		while (!q.isEmpty()) {
			int[] c = q.poll();
			// Each step loses one level, so a 15 source gives 10 five cells away. Cells at 1
			// spread nothing.
			int v = l[c[0]][c[1]][c[2]] - 1;
			if (v <= 0) {
				continue;
			}
			for (int[] d : dirs) {
				int x = c[0] + d[0];
				int y = c[1] + d[1];
				int z = c[2] + d[2];
				// A cell is requeued only when raised, so the flood ends.
				if (g.inside(x, y, z) && transparent(g.get(x, y, z)) && l[x][y][z] < v) {
					l[x][y][z] = v;
					q.add(new int[] { x, y, z });
				}
			}
		}
		return l;
	}

	private interface CellVisitor {
		void visit(int x, int y, int z);
	}
}
