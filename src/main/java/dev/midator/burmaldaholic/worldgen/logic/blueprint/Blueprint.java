package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.core.table.parts.LocalCell;
import dev.midator.burmaldaholic.core.table.parts.MachineKind;
import dev.midator.burmaldaholic.core.table.parts.TableFootprint;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.CasinoKind;
import dev.midator.burmaldaholic.worldgen.logic.CasinoLoot;
import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;
import dev.midator.burmaldaholic.worldgen.logic.Grid;
import dev.midator.burmaldaholic.worldgen.logic.Layout;
import dev.midator.burmaldaholic.worldgen.logic.Layouts;
import dev.midator.burmaldaholic.worldgen.logic.Markers;
import dev.midator.burmaldaholic.worldgen.logic.Nbt;
import dev.midator.burmaldaholic.worldgen.logic.NpcRole;
import dev.midator.burmaldaholic.worldgen.logic.Vec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Draw a building instead of listing its cubes.
 *
 * <p>Calls chain: floors, walls, roofs, signs, games and markers are drawn
 * into a grid.  {@link #finish()} then settles the shapes that depend on
 * neighbours (fences, panes, walls and stairs), and {@link #build()} returns
 * the layout together with the games, reservations, interiors, aisles and
 * entries drawn along the way.
 *
 * <h2>East-West mirror</h2>
 * Wrap a draw in {@link #mirrorX(int, Consumer)} to draw it once as given and
 * once reflected in x; coordinates, facings, boxes and markers are all
 * reflected together.
 */
public final class Blueprint {

    public static final BlockSpec AIR = BlockSpec.mc("air");

    private final String id;
    private final CasinoKind kind;
    private final Palette palette;
    private final Grid grid;

    private final List<Layout.PlacedMarker> markers = new ArrayList<>();
    private final List<Layout.Jigsaw> jigsaws = new ArrayList<>();
    private final List<Piece.GameSpot> games = new ArrayList<>();
    private final List<Geometry.Box> keepClear = new ArrayList<>();
    private final List<Geometry.Box> interior = new ArrayList<>();
    private final List<Geometry.Box> aisles = new ArrayList<>();
    private final List<Vec> entries = new ArrayList<>();
    /**
     * Keyed by grid coordinate, in insertion order.
     */
    private final Map<Vec, Map<String, Object>> blockNbt = new java.util.LinkedHashMap<>();

    /**
     * When true, {@link #game} stamps a single {@code facing} cube instead
     * of the multi-part models.
     */
    private boolean compactTables;

    private Blueprint(String id, CasinoKind kind, int sx, int sy, int sz, Palette palette) {
        this.id = id;
        this.kind = kind;
        this.palette = palette;
        this.grid = new Grid(sx, sy, sz);
    }

    /**
     * The usual entry point.  Starts compact when {@code id} is listed in
     * {@code Checks.PENDING_CLEARANCE}.
     */
    public static Blueprint of(String id, CasinoKind kind, int sx, int sy, int sz, Palette palette) {
        return new Blueprint(id, kind, sx, sy, sz, palette).compactTables(Checks.PENDING_CLEARANCE.contains(id));
    }

    public String id() { return id; }
    public boolean compactTables() { return compactTables; }
    public Blueprint compactTables(boolean compact) { this.compactTables = compact; return this; }
    public Palette palette() { return palette; }
    public Vec size() { return grid.size(); }
    public boolean inside(int x, int y, int z) { return grid.inside(tx(x), y, z); }

    /**
     * What is actually at these coordinates, read from the grid and seen
     * through the current mirror.
     */
    public BlockSpec at(int x, int y, int z) {
        BlockSpec b = grid.get(tx(x), y, z);
        // Reading back through Mirror.x keeps reads in the caller's frame. That way replace and
        // Room.band compare against the state they would have written, before set applies Mirror.x
        // again.
        return mirrored() ? Mirror.x(b) : b;
    }

    /** The axis east-west coordinates reflect around, or {@code Integer.MIN_VALUE} when not mirroring. */
    private int mirrorAxis2 = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE is the "off" value, so passing it as axis2 to mirrorX makes the second
     * draw unmirrored.
     */
    private boolean mirrored() { return mirrorAxis2 != Integer.MIN_VALUE; }
    /**
     * axis2 is twice the mirror line, so an axis through a cell and an axis between two cells both
     * work. With axis2 = 20, x = 3 maps to 17 and x = 10 maps to itself; with axis2 = 21, x = 10
     * and x = 11 swap.
     */
    private int tx(int x) { return mirrored() ? mirrorAxis2 - x : x; }
    // East and west swap while mirroring; north and south stay.
    private Facing tf(Facing f) {
        return mirrored() && (f == Facing.EAST || f == Facing.WEST) ? f.opposite() : f;
    }
    private Geometry.Box tbox(Geometry.Box b) {
        if (!mirrored()) return b;
        return new Geometry.Box(Math.min(tx(b.minX()), tx(b.maxX())), b.minY(), b.minZ(),
                Math.max(tx(b.minX()), tx(b.maxX())), b.maxY(), b.maxZ());
    }

    /**
     * Run {@code draw} twice: once as given, then once with every x reflected
     * as {@code axis2 - x} and east/west facings swapped.  Does not nest.
     */
    public Blueprint mirrorX(int axis2, Consumer<Blueprint> draw) {
        if (mirrored()) throw new IllegalStateException("mirrorX does not nest");
        // The first draw runs unmirrored and the second reflected. The finally resets the axis
        // even if the second draw throws, so a failed draw cannot leave later calls mirrored.
        // Everything the draw records (games, markers, boxes, entries) is recorded twice, once per
        // side. Cells on the axis itself are written twice, and the reflected write wins.
        draw.accept(this);
        mirrorAxis2 = axis2;
        try {
            draw.accept(this);
        } finally {
            mirrorAxis2 = Integer.MIN_VALUE;
        }
        return this;
    }

    // ------------------------------------------------------------------ cubes

    public Blueprint set(int x, int y, int z, BlockSpec b) {
        int mx = tx(x);
        // Tile data is keyed by grid coordinates after reflection, the same key that setNbt and
        // game use.
        grid.set(mx, y, z, mirrored() ? Mirror.x(b) : b);
        // A new block drops any tile data left by the one it replaces.
        blockNbt.remove(new Vec(mx, y, z));
        return this;
    }
    public Blueprint set(int x, int y, int z, Role r) { return set(x, y, z, palette.block(r)); }
    public Blueprint setIfInside(int x, int y, int z, BlockSpec b) {
        // inside reflects x too, so the bounds test is on the cell that set will actually write.
        return inside(x, y, z) ? set(x, y, z, b) : this;
    }

    /** Inclusive box.  Corner arguments may come in either order. */
    public Blueprint fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockSpec b) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) set(x, y, z, b);
        return this;
    }

    public Blueprint fill(int x0, int y0, int z0, int x1, int y1, int z1, Role r) {
        return fill(x0, y0, z0, x1, y1, z1, palette.block(r));
    }

    public Blueprint clear(int x0, int y0, int z0, int x1, int y1, int z1) {
        return fill(x0, y0, z0, x1, y1, z1, AIR);
    }

    /** One stair cube in the role's material. */
    public Blueprint stairs(int x, int y, int z, Role r, Facing facing, boolean top) {
        return set(x, y, z, palette.get(r).stairs(facing, top));
    }

    public Blueprint slab(int x, int y, int z, Role r, String type) {
        return set(x, y, z, palette.get(r).slab(type));
    }

    /** Replace every cube equal to {@code from} with {@code to} in the box. */
    public Blueprint replace(int x0, int y0, int z0, int x1, int y1, int z1, BlockSpec from, BlockSpec to) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++)
            for (int y = Math.min(y0, y1); y <= Math.max(y0, y1); y++)
                for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++)
                    if (from.equals(at(x, y, z))) set(x, y, z, to);
        return this;
    }

    /**
     * Place a cube together with its tile entity data.  A later {@link #set}
     * at the same cell drops the data again.
     */
    public Blueprint setNbt(int x, int y, int z, BlockSpec block, Map<String, Object> nbt) {
        set(x, y, z, block);
        // This must come after set, which clears the entry at this cell. The stored map is the
        // caller's own object and is not reflected.
        blockNbt.put(new Vec(tx(x), y, z), nbt);
        return this;
    }

    // ------------------------------------------------------------------ shell

    /** Foundation from y=0 up to {@code topY}. */
    public Blueprint foundation(int x0, int z0, int x1, int z1, int topY) {
        return fill(x0, 0, z0, x1, topY, z1, Role.FOUNDATION);
    }

    /**
     * A hollow room: {@code FLOOR} on the bottom, air inside, a
     * {@code WALL_BASE} ring in the first wall course and {@code WALL} above
     * it, and a {@code CEILING} on top.  The inside is recorded as interior.
     */
    public Room room(int x0, int y0, int z0, int x1, int y1, int z1) {
        fill(x0, y0, z0, x1, y0, z1, Role.FLOOR);
        clear(x0 + 1, y0 + 1, z0 + 1, x1 - 1, y1 - 1, z1 - 1);
        wallRing(x0, y0 + 1, z0, x1, y0 + 1, z1, palette.block(Role.WALL_BASE));
        // WALL appears only from the second wall course up, which needs y1 of at least y0 + 3.
        // Example: y0 = 0, y1 = 4 gives floor at 0, WALL_BASE at 1, WALL at 2..3 and ceiling at 4.
        if (y1 - 1 > y0 + 1) {
            wallRing(x0, y0 + 2, z0, x1, y1 - 1, z1, palette.block(Role.WALL));
        }
        fill(x0, y1, z0, x1, y1, z1, Role.CEILING);
        Geometry.Box inside = new Geometry.Box(x0 + 1, y0 + 1, z0 + 1, x1 - 1, y1 - 1, z1 - 1);
        // The interior is stored reflected, but the returned Room keeps the caller's box. Its
        // details follow whatever mirror state is active when they are called.
        interior.add(tbox(inside));
        return new Room(this, new Geometry.Box(x0, y0, z0, x1, y1, z1));
    }

    /** Perimeter of a box, one cube thick, for every y from {@code y0} to {@code y1}. */
    private void wallRing(int x0, int y0, int z0, int x1, int y1, int z1, BlockSpec b) {
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) { set(x, y, z0, b); set(x, y, z1, b); }
            for (int z = z0; z <= z1; z++) { set(x0, y, z, b); set(x1, y, z, b); }
        }
    }

    /** Declare an interior box without drawing anything. */
    public Blueprint interior(int x0, int y0, int z0, int x1, int y1, int z1) {
        interior.add(tbox(Geometry.Box.corners(new Vec(x0, y0, z0), new Vec(x1, y1, z1))));
        return this;
    }

    /** Stepped hip roof in {@link Role#ROOF}, apex capped. */
    public Blueprint hipRoof(int x0, int z0, int x1, int z1, int baseY, int layers) {
        return hipRoof(x0, z0, x1, z1, baseY, layers, Role.ROOF);
    }

    /**
     * Fill a box with the role's block; blocks that take an {@code axis}
     * are turned along the direction the beam runs.
     */
    public Blueprint beam(int x0, int y0, int z0, int x1, int y1, int z1, Role role) {
        // x if it spans x, else z if it spans z, else vertical.
        String axis = Math.abs(x1 - x0) > 0 ? "x" : Math.abs(z1 - z0) > 0 ? "z" : "y";
        BlockSpec b = palette.block(role);
        // x takes priority, so a flat 5x5 plate gets axis x. Example: (0,3,0)-(0,3,4) gets z, and
        // (2,0,2)-(2,5,2) gets y.
        return fill(x0, y0, z0, x1, y1, z1, Shapes.hasAxis(b.name())
                ? BlockSpec.of(b.name(), "axis", axis) : b);
    }

    /** Stepped hip roof in a chosen role, apex capped. */
    public Blueprint hipRoof(int x0, int z0, int x1, int z1, int baseY, int layers, Role role) {
        return hipRoof(x0, z0, x1, z1, baseY, layers, role, true);
    }

    /**
     * Stepped hip roof: each layer is a ring of stairs one block in and one
     * block up from the last.  When {@code cap} is set, the inside of the
     * top layer is filled with the role's block.
     */
    public Blueprint hipRoof(int x0, int z0, int x1, int z1, int baseY, int layers, Role role, boolean cap) {
        Material m = palette.get(role);
        for (int i = 0; i < layers; i++) {
            // Layer i is inset i on every side and raised i. Example: x 0..6, z 0..6 gives rings
            // at 0..6, 1..5 and 2..4, then a single-cell slab at 3 on the fourth layer.
            int ax = x0 + i, az = z0 + i, bx = x1 - i, bz = z1 - i, y = baseY + i;
            // Once the inset passes the middle (x 0..5 at i = 3, for example), nothing is drawn
            // and the roof stops.
            if (ax > bx || az > bz) break;
            if (ax == bx || az == bz) {
                // One row/column left: a ridge strip
                fill(ax, y, az, bx, y, bz, m.slab("bottom"));
                break;
            }
            // Stairs facing south along the north edge, north along the south
            // edge, east along the west edge and west along the east edge.
            for (int x = ax; x <= bx; x++) {
                set(x, y, az, m.stairs(Facing.SOUTH, false));
                set(x, y, bz, m.stairs(Facing.NORTH, false));
            }
            // Corners are skipped here. They keep the north/south stair from the x loop and get
            // their corner shape in finishShapes.
            for (int z = az + 1; z < bz; z++) {
                set(ax, y, z, m.stairs(Facing.EAST, false));
                set(bx, y, z, m.stairs(Facing.WEST, false));
            }
            // The cap goes only on the last requested layer, and only when that ring has an
            // inside. A roof that ends early in a ridge strip is not capped.
            if (cap && i == layers - 1 && ax + 1 <= bx - 1 && az + 1 <= bz - 1) {
                fill(ax + 1, y, az + 1, bx - 1, y, bz - 1, role);
            }
        }
        return this;
    }

    /**
     * Gable roof with its ridge along x or z: stairs step in from both sides
     * one row per layer, meeting in a slab ridge on odd widths.  With
     * {@code gableFill} the gable ends are filled under the slopes.
     *
     * @return the y of the topmost layer
     */
    public int gableRoof(int x0, int z0, int x1, int z1, int baseY, boolean ridgeAlongX,
                          Role role, Role gableFill) {
        Material m = palette.get(role);
        int lo = ridgeAlongX ? z0 : x0;
        int hi = ridgeAlongX ? z1 : x1;
        int y = baseY;
        int i = 0;
        // Example across 0..4: stairs at 0 and 4, then at 1 and 3, then a slab at 2, returning
        // baseY + 2. Across 0..3: stairs at 0 and 3, then at 1 and 2, and it stops there,
        // returning baseY + 1 with no slab.
        while (lo + i <= hi - i) {
            int near = lo + i, far = hi - i;
            for (int t = (ridgeAlongX ? x0 : z0); t <= (ridgeAlongX ? x1 : z1); t++) {
                if (near == far) setXZ(ridgeAlongX, t, y, near, m.slab("bottom"));
                else {
                    setXZ(ridgeAlongX, t, y, near, m.stairs(ridgeAlongX ? Facing.SOUTH : Facing.EAST, false));
                    setXZ(ridgeAlongX, t, y, far,  m.stairs(ridgeAlongX ? Facing.NORTH : Facing.WEST, false));
                }
            }
            // The two gable ends are filled between this layer's stairs. A layer with no cell
            // between its stairs gets nothing.
            if (gableFill != null && far - near >= 2) {
                for (int u = near + 1; u < far; u++) {
                    int e0 = ridgeAlongX ? x0 : z0, e1 = ridgeAlongX ? x1 : z1;
                    setXZ(ridgeAlongX, e0, y, u, palette.block(gableFill));
                    setXZ(ridgeAlongX, e1, y, u, palette.block(gableFill));
                }
            }
            // The break comes before the increment, so the returned y is the last layer drawn.
            if (near == far || near + 1 == far) break;
            i++; y++;
        }
        return y;
    }

    /**
     * When alongX is set, along is x and across is z; otherwise they swap.
     */
    private void setXZ(boolean alongX, int along, int y, int across, BlockSpec b) {
        if (alongX) set(along, y, across, b); else set(across, y, along, b);
    }

    /** Glass band around a box, see {@link #clerestory(int, int, int, int, int, int)}. */
    public Blueprint clerestory(Geometry.Box box) {
        return clerestory(box.minX(), box.minZ(), box.maxX(), box.maxZ(), box.minY(), box.maxY());
    }

    /**
     * Glass walls from {@code y0} to {@code y1} with a frame every third
     * block and at the corners, a beam ring at {@code y0 - 1}, and the inside
     * cleared and recorded as interior.
     */
    public Blueprint clerestory(int x0, int z0, int x1, int z1, int y0, int y1) {
        // The clear starts at y0 - 1, so the level of the beam ring is open inside as well; that
        // row is also part of the recorded interior.
        clear(x0 + 1, y0 - 1, z0 + 1, x1 - 1, y1, z1 - 1);
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                set(x, y, z0, (x - x0) % 3 == 0 ? palette.block(Role.FRAME) : palette.block(Role.GLASS));
                set(x, y, z1, (x - x0) % 3 == 0 ? palette.block(Role.FRAME) : palette.block(Role.GLASS));
            }
            for (int z = z0; z <= z1; z++) {
                set(x0, y, z, (z - z0) % 3 == 0 ? palette.block(Role.FRAME) : palette.block(Role.GLASS));
                set(x1, y, z, (z - z0) % 3 == 0 ? palette.block(Role.FRAME) : palette.block(Role.GLASS));
            }
        }
        // The z loop runs last and puts glass at the z1 corners when z1 - z0 is not a multiple of
        // 3 (z 0..7, for instance). This puts frame back on all four corners.
        for (int[] c : new int[][]{{x0, z0}, {x1, z0}, {x0, z1}, {x1, z1}})
            fill(c[0], y0, c[1], c[0], y1, c[1], Role.FRAME);
        // Beam ring under the glass.
        fill(x0, y0 - 1, z0, x1, y0 - 1, z0, Role.BEAM);
        fill(x0, y0 - 1, z1, x1, y0 - 1, z1, Role.BEAM);
        fill(x0, y0 - 1, z0, x0, y0 - 1, z1, Role.BEAM);
        fill(x1, y0 - 1, z0, x1, y0 - 1, z1, Role.BEAM);
        interior.add(tbox(new Geometry.Box(x0 + 1, y0 - 1, z0 + 1, x1 - 1, y1, z1 - 1)));
        return this;
    }

    // ----------------------------------------------------------------- signs

    /**
     * A lit sign: the word's pixels in alternating neon per letter on a
     * backing board at {@code z}, framed by bulbs.  {@code topY} is the
     * top row of the letters.
     */
    public Blueprint marquee(String word, int centerX, int topY, int z) {
        return marquee(word, centerX, topY, z, false);
    }

    /** {@code raised} puts the letters and bulbs one block in front of the board. */
    public Blueprint marquee(String word, int centerX, int topY, int z, boolean raised) {
        return marquee(word, centerX, topY, z, raised, 0);
    }

    /** {@code spacing} adds that many extra columns between letters. */
    public Blueprint marquee(String word, int centerX, int topY, int z, boolean raised, int spacing) {
        Layouts.Sign sign = Layouts.signPixels(word);
        int width = sign.width() + spacing * (word.length() - 1);
        // Example: a sign 11 columns wide centred on x = 20 gives left = 15, letters in 15..25 and
        // a board from 14 to 26. The board spans one row above topY and five rows below it.
        int left = centerX - width / 2;
        int x0 = left - 1, x1 = left + width;
        int y0 = topY - 5, y1 = topY + 1;
        // When raised, letters and bulbs go on z + 1, the +z side of the board.
        int lz = raised ? z + 1 : z;
        fill(x0, y0, z, x1, y1, z, Role.SIGN_BACK);
        for (Layouts.SignPixel px : sign.pixels()) {
            set(left + px.col() + px.letter() * spacing, topY - px.row(), lz,
                    px.letter() % 2 == 0 ? Role.NEON_A : Role.NEON_B);
        }
        // The vertical runs start at y0 and step by 2 over a six-row span, so they always hit y1.
        // That puts bulbs on all four corners even when x1 - x0 is odd.
        for (int x = x0; x <= x1; x += 2) { set(x, y0, lz, Role.BULB); set(x, y1, lz, Role.BULB); }
        for (int y = y0; y <= y1; y += 2) { set(x0, y, lz, Role.BULB); set(x1, y, lz, Role.BULB); }
        if (raised) {
            // In raised mode the gaps between bulbs are filled with board, so the front frame
            // stays a closed ring.
            for (int x = x0 + 1; x < x1; x += 2) { set(x, y0, lz, Role.SIGN_BACK); set(x, y1, lz, Role.SIGN_BACK); }
            for (int y = y0 + 1; y < y1; y += 2) { set(x0, y, lz, Role.SIGN_BACK); set(x1, y, lz, Role.SIGN_BACK); }
        }
        return this;
    }

    // --------------------------------------------------------------- banners

    /** The sixteen vanilla dye colours. */
    public static final List<String> DYES = List.of(
            "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black");

    /**
     * One banner layer.  {@code pattern} is a pattern path without namespace
     * ({@code minecraft:} is added); {@code color} is a dye.
     */
    public record BannerLayer(String pattern, String color) {
        public BannerLayer {
            if (!DYES.contains(color))
                throw new IllegalArgumentException("not a dye colour: " + color);
            // The namespace is prepended in banner, so a namespaced pattern would end up with two.
            if (pattern.contains(":")) throw new IllegalArgumentException("pattern without namespace please: " + pattern);
        }
    }

    public static BannerLayer layer(String pattern, String color) { return new BannerLayer(pattern, color); }

    /** Place a wall banner and store its pattern layers as block NBT. */
    public Blueprint banner(int x, int y, int z, Facing facing, String baseColor, BannerLayer... layers) {
        if (!DYES.contains(baseColor)) throw new IllegalArgumentException("not a dye colour: " + baseColor);
        // The base colour selects the block id; only the layers go into NBT.
        BlockSpec block = BlockSpec.mc(baseColor + "_wall_banner", "facing", facing.id());
        Map<String, Object> nbt = Nbt.compound();
        nbt.put("id", "minecraft:banner");
        List<Map<String, Object>> list = new ArrayList<>();
        for (BannerLayer l : layers) {
            Map<String, Object> e = Nbt.compound();
            e.put("color", l.color());
            e.put("pattern", "minecraft:" + l.pattern());
            list.add(e);
        }
        nbt.put("patterns", Nbt.TagList.compounds(list));
        return setNbt(x, y, z, block, nbt);
    }

    // ----------------------------------------------------------------- cards

    /** The four suits, as 7x7 masks (rows top to bottom). */
    public enum Suit {
        SPADE(   "...#...", "..###..", ".#####.", "#######", "##.#.##", "...#...", "..###.."),
        HEART(   ".##.##.", "#######", "#######", "#######", ".#####.", "..###..", "...#..."),
        DIAMOND( "...#...", "..###..", ".#####.", "#######", ".#####.", "..###..", "...#..."),
        CLUB(    "..###..", "..###..", "##.#.##", "#######", "##.#.##", "...#...", "..###..");

        public static final int SIZE = 7;
        private final String[] rows;
        Suit(String... rows) { this.rows = rows; }
        /**
         * Every row must be SIZE characters long. col and row run 0..6, with row 0 at the top.
         */
        public boolean pixel(int col, int row) { return rows[row].charAt(col) == '#'; }
        public boolean red() { return this == HEART || this == DIAMOND; }
    }

    /** A suit mark laid flat at height {@code y}, columns along x and rows along z. */
    public Blueprint inlay(Suit suit, int x, int y, int z, BlockSpec pixel) {
        // Row 0 lands at z, so the top of the mask points towards smaller z.
        for (int row = 0; row < Suit.SIZE; row++)
            for (int col = 0; col < Suit.SIZE; col++)
                if (suit.pixel(col, row)) set(x + col, y, z + row, pixel);
        return this;
    }

    /** Palette form of {@link #inlay(Suit, int, int, int, BlockSpec)}. */
    public Blueprint inlay(Suit suit, int x, int y, int z, Role pixel) {
        return inlay(suit, x, y, z, palette.block(pixel));
    }

    // ----------------------------------------------------------------- games

    /**
     * Place an interactive game and record it.  Machines stamp their local
     * cells and tables their footprint cells, unless {@link #compactTables}
     * is set, in which case a single facing cube is placed.
     */
    public Blueprint game(Game g, int x, int y, int z, Facing playerSide) {
        TableGame tg = g.tableGame();
        int mx = tx(x);
        Facing f = tf(playerSide);
        MachineKind mk = g.machineKind();
        // A machine kind wins over a table game when both are present. compactTables overrides
        // both and falls through to the single cube.
        if (mk != null && !compactTables) {
            for (LocalCell c : mk.localCells()) {
                int[] o = c.offset(f.dx(), f.dz());
                // Writes go straight to the grid rather than through set, because f and mx are
                // already reflected and set would reflect x and the state a second time. That is
                // also why tile data is dropped by hand here.
                grid.set(mx + o[0], y + o[1], z + o[2],
                        BlockSpec.of(g.blockId(), "facing", f.id(), "part", c.part().getSerializedName()));
                blockNbt.remove(new Vec(mx + o[0], y + o[1], z + o[2]));
            }
        } else if (tg != null && !compactTables) {
            for (TableFootprint.Cell c : TableFootprint.cells(tg, f.dx(), f.dz())) {
                grid.set(mx + c.dx(), y, z + c.dz(),
                        BlockSpec.of(g.blockId(), "facing", f.id(), "part", c.part().getSerializedName()));
                blockNbt.remove(new Vec(mx + c.dx(), y, z + c.dz()));
            }
        } else {
            grid.set(mx, y, z, BlockSpec.of(g.blockId(), "facing", f.id()));
            blockNbt.remove(new Vec(mx, y, z));
        }
        // The recorded position and side are in grid coordinates, already reflected.
        games.add(new Piece.GameSpot(g, new Vec(mx, y, z), f));
        return this;
    }

    public List<Piece.GameSpot> games() { return List.copyOf(games); }

    /** The two floor cells one below the game, under the footprint offsets {@code (-1, 1)} and {@code (1, 1)}. */
    public static List<Vec> uplightCells(Piece.GameSpot s) {
        List<Vec> out = new ArrayList<>();
        Facing f = s.playerSide();
        for (int r : new int[]{-1, 1}) {
            // Offsets are rotated by the player side, so the two cells turn with the game's
            // facing.
            int[] o = TableFootprint.cellOffset(r, 1, f.dx(), f.dz());
            out.add(new Vec(s.pos().x() + o[0], s.pos().y() - 1, s.pos().z() + o[1]));
        }
        return out;
    }

    public Blueprint uplightGames() { return uplightGames(false); }

    /**
     * Replace the floor under each game's {@link #uplightCells} with
     * {@link Role#UPLIGHT}, where the floor is a full cube and the cell above
     * is empty, air or carpet.  Carpet above is removed unless
     * {@code underCarpet} is set.
     */
    public Blueprint uplightGames(boolean underCarpet) {
        BlockSpec tile = palette.block(Role.UPLIGHT);
        for (Piece.GameSpot s : games) {
            for (Vec v : uplightCells(s)) {
                // GameSpot positions are grid coordinates, so this reads the grid directly instead
                // of at(). The result does not depend on whether a mirror is active.
                if (grid.inside(v.x(), v.y(), v.z()) && Shapes.fullCube(grid.get(v.x(), v.y(), v.z()))) {
                    BlockSpec above = grid.inside(v.x(), v.y() + 1, v.z()) ? grid.get(v.x(), v.y() + 1, v.z()) : null;
                    if (above != null && Shapes.isCarpet(above.name())) {
                        if (!underCarpet) grid.set(v.x(), v.y() + 1, v.z(), AIR);
                    } else if (above != null && !above.is("minecraft:air")) {
                        // Something other than carpet or air stands on the cell.
                        continue;
                    }
                    // Reached when the cell above is air, carpet, or above the top of the grid.
                    grid.set(v.x(), v.y(), v.z(), tile);
                }
            }
        }
        return this;
    }

    // ----------------------------------------------------------- reservations

    /** Reserve a box that must stay clear. */
    public Blueprint keepClear(int x0, int y0, int z0, int x1, int y1, int z1) {
        keepClear.add(tbox(Geometry.Box.corners(new Vec(x0, y0, z0), new Vec(x1, y1, z1))));
        return this;
    }

    /** A walkway two blocks high starting at {@code y}. */
    public Blueprint aisle(int x0, int y, int z0, int x1, int z1) {
        // Covers y and y + 1.
        Geometry.Box box = Geometry.Box.corners(new Vec(x0, y, z0), new Vec(x1, y + 1, z1));
        aisles.add(tbox(box));
        return this;
    }

    /** A starting point for reachability checks. */
    public Blueprint entry(int x, int y, int z) {
        // Entries, like all recorded boxes, are stored reflected.
        entries.add(new Vec(tx(x), y, z)); return this;
    }

    // --------------------------------------------------------------- markers

    public Blueprint marker(int x, int y, int z, Markers.Marker m) {
        // Npc and Chest facings are reflected along with the position. An Anchor has no facing and
        // is kept as is.
        Markers.Marker mm = switch (m) {
            case Markers.Npc n -> new Markers.Npc(n.role(), tf(n.facing()));
            case Markers.Chest c -> new Markers.Chest(c.table(), tf(c.facing()));
            case Markers.Anchor a -> a;
        };
        markers.add(new Layout.PlacedMarker(new Vec(tx(x), y, z), mm));
        return this;
    }

    public Blueprint npc(NpcRole role, int x, int y, int z, Facing facing) {
        // y is the floor cell; the marker goes one cell above it.
        return marker(x, y + 1, z, new Markers.Npc(role, facing)); // stand ON the floor
    }

    public Blueprint chest(CasinoLoot.Table table, int x, int y, int z, Facing facing) {
        return marker(x, y, z, new Markers.Chest(table, facing));
    }

    public Blueprint anchor(int x, int y, int z) { return marker(x, y, z, new Markers.Anchor(id)); }

    public Blueprint jigsaw(int x, int y, int z, Facing out, String name, String target, String pool, BlockSpec finalState) {
        // The orientation string is the outward facing plus "_up". The final state is reflected
        // the same way set reflects cubes.
        jigsaws.add(new Layout.Jigsaw(new Vec(tx(x), y, z), tf(out).id() + "_up", name, target, pool,
                (mirrored() ? Mirror.x(finalState) : finalState).toString(), "aligned"));
        return this;
    }

    // -------------------------------------------------------------- slotting

    /** Apply a {@link Kit} at the given position and facing. */
    public Blueprint kit(Kit kit, int x, int y, int z, Facing front) {
        // The kit draws through this blueprint, so it follows the current mirror state.
        kit.apply(this, x, y, z, front);
        return this;
    }

    // ---------------------------------------------------------------- finish

    /** Assemble.  The returned {@link Piece} owns {@link Layout} + everything the grid cannot say. */
    public Piece build() {
        // finish runs first so the layout carries settled shapes; later build calls do not run it
        // again.
        finish();
        Layout layout = new Layout(id, kind, grid, markers, jigsaws, blockNbt);
        return new Piece(layout, games, keepClear, interior, aisles, entries);
    }

    /** Settle neighbour-dependent shapes, in place.  Runs only once. */
    public Blueprint finish() {
        // The flag lets build and slice call this after an explicit finish without settling shapes
        // twice.
        if (!finished) {
            finishShapes();
            finished = true;
        }
        return this;
    }

    private boolean finished;

    // ------------------------------------------------------------- slicing

    /**
     * Cut the finished building into an independent Blueprint covering
     * {@code z0..z1}, with {@code z0} at local z=0.
     *
     * <p>Blocks, block NBT, markers and entries inside the range are copied;
     * reservation, interior and aisle boxes are clipped to it.  A game
     * whose anchor is inside the range but whose footprint crosses the cut
     * is refused with an exception.
     */
    public Blueprint slice(String newId, int z0, int z1) {
        finish();
        Vec s = grid.size();
        // Depth is z1 - z0 + 1 because both ends are inclusive. The compact flag carries over.
        Blueprint out = new Blueprint(newId, kind, s.x(), s.y(), z1 - z0 + 1, palette).compactTables(compactTables);
        // The copied cells were settled against the whole building. Running finishShapes on the
        // slice would recompute fences, walls and stairs at the cut against neighbours that are no
        // longer there.
        out.finished = true;
        for (int x = 0; x < s.x(); x++)
            for (int y = 0; y < s.y(); y++)
                for (int z = z0; z <= z1; z++)
                    out.grid.set(x, y, z - z0, grid.get(x, y, z));
        // Tile data maps are shared, not copied, between this blueprint and the slice, so changing
        // one changes the other.
        blockNbt.forEach((v, nbt) -> {
            if (v.z() >= z0 && v.z() <= z1) out.blockNbt.put(new Vec(v.x(), v.y(), v.z() - z0), nbt);
        });
        for (Layout.PlacedMarker m : markers) {
            if (m.pos().z() < z0 || m.pos().z() > z1) continue;
            out.markers.add(new Layout.PlacedMarker(new Vec(m.pos().x(), m.pos().y(), m.pos().z() - z0), m.marker()));
        }
        for (Piece.GameSpot g : games) {
            // A game anchored outside the range is left out even if its footprint reaches into the
            // slice; its cells are still copied.
            if (g.pos().z() < z0 || g.pos().z() > z1) continue;
            // The whole footprint must lie inside the slice.
            for (int[] c : TableClearance.footprint(g)) {
                // c[1] is the footprint cell's z, compared in this blueprint's coordinates before
                // the shift.
                if (c[1] < z0 || c[1] > z1)
                    throw new IllegalStateException(g.game() + " at " + g.pos() + " crosses the cut " + z0 + ".." + z1);
            }
            out.games.add(new Piece.GameSpot(g.game(), new Vec(g.pos().x(), g.pos().y(), g.pos().z() - z0), g.playerSide()));
        }
        clip(keepClear, out.keepClear, z0, z1);
        clip(interior, out.interior, z0, z1);
        clip(aisles, out.aisles, z0, z1);
        for (Vec e : entries) {
            if (e.z() >= z0 && e.z() <= z1) out.entries.add(new Vec(e.x(), e.y(), e.z() - z0));
        }
        return out;
    }

    /** Clamp to the slab and shift, dropping boxes that end up outside it. */
    private static void clip(List<Geometry.Box> from, List<Geometry.Box> to, int z0, int z1) {
        for (Geometry.Box b : from) {
            // Only z is clamped and shifted; x and y are kept. Example: a box with z 3..12 sliced
            // to 10..19 becomes z 0..2.
            int a = Math.max(b.minZ(), z0), c = Math.min(b.maxZ(), z1);
            if (a <= c) to.add(new Geometry.Box(b.minX(), b.minY(), a - z0, b.maxX(), b.maxY(), c - z0));
        }
    }

    /** Fences, panes, walls and stairs, in place. */
    void finishShapes() {
        Vec s = grid.size();
        // Fences, panes and walls connect to their neighbours in one pass.
        for (int y = 0; y < s.y(); y++)
            for (int z = 0; z < s.z(); z++)
                for (int x = 0; x < s.x(); x++) {
                    BlockSpec b = grid.get(x, y, z);
                    if (b == null) continue;
                    String n = b.name();
                    if (Shapes.isFence(n) || Shapes.isPane(n)) grid.set(x, y, z, connect(b, x, y, z));
                    else if (Shapes.isWall(n)) grid.set(x, y, z, connectWall(b, x, y, z));
                }
        // Stairs in a second pass, after the first has settled.
        for (int y = 0; y < s.y(); y++)
            for (int z = 0; z < s.z(); z++)
                for (int x = 0; x < s.x(); x++) {
                    // Shape depends only on the neighbours' name, facing and half, which this pass
                    // never changes. Writing in place during the scan therefore gives the same
                    // result in any order.
                    BlockSpec b = grid.get(x, y, z);
                    if (b == null || !Shapes.isStairs(b.name())) continue;
                    grid.set(x, y, z, with(b, "shape", stairShape(b, x, y, z)));
                }
    }

    /** Set {@code north/south/east/west} from the neighbour grid. */
    private BlockSpec connect(BlockSpec b, int x, int y, int z) {
        Map<String, String> p = new LinkedHashMap<>(b.properties());
        for (Facing f : Facing.values()) {
            int nx = x + f.dx(), nz = z + f.dz();
            BlockSpec n = grid.inside(nx, y, nz) ? grid.get(nx, y, nz) : null;
            p.put(f.id(), Boolean.toString(Shapes.connects(b.name(), n, f.opposite())));
        }
        p.putIfAbsent("waterlogged", "false");
        return new BlockSpec(b.name(), p);
    }

    /**
     * Wall blockstates: each side is {@code none}, {@code low} or
     * {@code tall} (tall when the wall is covered from above), and
     * {@code up} is set unless the run is straight, or always when a
     * lantern, torch, end rod or wall stands on it.
     */
    private BlockSpec connectWall(BlockSpec b, int x, int y, int z) {
        Map<String, String> p = new LinkedHashMap<>(b.properties());
        BlockSpec above = grid.inside(x, y + 1, z) ? grid.get(x, y + 1, z) : null;
        // Covered by a full cube, a bottom or double slab, or a bottom stair.
        boolean covered = above != null && (Shapes.fullCube(above)
                || above.name().endsWith("_slab") && !"top".equals(above.properties().get("type"))
                || Shapes.isStairs(above.name()) && "bottom".equals(above.properties().get("half")));
        // con is indexed by Facing ordinal, so it needs one slot per Facing value.
        boolean[] con = new boolean[4];
        for (Facing f : Facing.values()) {
            int nx = x + f.dx(), nz = z + f.dz();
            BlockSpec n = grid.inside(nx, y, nz) ? grid.get(nx, y, nz) : null;
            con[f.ordinal()] = Shapes.connects(b.name(), n, f.opposite());
            p.put(f.id(), con[f.ordinal()]
                    ? (covered ? "tall" : "low") : "none");
        }
        boolean n = con[Facing.NORTH.ordinal()], e = con[Facing.EAST.ordinal()],
                so = con[Facing.SOUTH.ordinal()], w = con[Facing.WEST.ordinal()];
        // Straight means exactly one opposite pair connects. An isolated post, an end, a corner, a
        // T or a cross all get the post.
        boolean straight = (n && so && !e && !w) || (e && w && !n && !so);
        // Matched by name suffix, so any block id ending in these words counts.
        boolean postOverride = above != null && (above.name().endsWith("lantern")
                || above.name().endsWith("torch") || above.name().endsWith("end_rod")
                || Shapes.isWall(above.name()));
        p.put("up", Boolean.toString(postOverride || !straight));
        p.putIfAbsent("waterlogged", "false");
        return new BlockSpec(b.name(), p);
    }

    /**
     * Stair shape from the neighbours of the same half: a perpendicular stair
     * behind makes an outer corner, one in front an inner corner.
     */
    private String stairShape(BlockSpec b, int x, int y, int z) {
        // A missing facing or half defaults to north and bottom.
        Facing facing = Facing.byId(b.properties().getOrDefault("facing", "north"));
        String half = b.properties().getOrDefault("half", "bottom");
        // The behind neighbour is the cell one step along the facing. The outer corner is checked
        // first and wins over an inner one.
        BlockSpec behind = stairAt(x + facing.dx(), y, z + facing.dz(), half);
        if (behind != null) {
            Facing bf = Facing.byId(behind.properties().get("facing"));
            // axis() differs only for perpendicular stairs. canTakeShape refuses the corner when
            // the side it would turn into continues this stair's straight run.
            if (axis(bf) != axis(facing) && canTakeShape(b, x, y, z, bf.opposite()))
                return bf == facing.rotate(-1) ? "outer_left" : "outer_right";
        }
        BlockSpec front = stairAt(x - facing.dx(), y, z - facing.dz(), half);
        if (front != null) {
            Facing ff = Facing.byId(front.properties().get("facing"));
            if (axis(ff) != axis(facing) && canTakeShape(b, x, y, z, ff))
                return ff == facing.rotate(-1) ? "inner_left" : "inner_right";
        }
        return "straight";
    }

    /** False when the neighbour on {@code face} is a stair with the same facing and half. */
    private boolean canTakeShape(BlockSpec b, int x, int y, int z, Facing face) {
        int nx = x + face.dx(), nz = z + face.dz();
        BlockSpec n = grid.inside(nx, y, nz) ? grid.get(nx, y, nz) : null;
        return n == null || !Shapes.isStairs(n.name())
                || !n.properties().get("facing").equals(b.properties().get("facing"))
                || !n.properties().get("half").equals(b.properties().get("half"));
    }

    private BlockSpec stairAt(int x, int y, int z, String half) {
        if (!grid.inside(x, y, z)) return null;
        BlockSpec n = grid.get(x, y, z);
        return n != null && Shapes.isStairs(n.name())
                && half.equals(n.properties().get("half")) ? n : null;
    }

    /**
     * True for the east-west axis, false for north-south.
     */
    private static boolean axis(Facing f) { return f == Facing.EAST || f == Facing.WEST; }

    static BlockSpec with(BlockSpec b, String key, String value) {
        Map<String, String> p = new LinkedHashMap<>(b.properties());
        p.put(key, value);
        return new BlockSpec(b.name(), p);
    }

    // ================================================================= Room

    /** A drawn room, for detailing it once you know where the doors went. */
    public static final class Room {
        private final Blueprint b;
        private final Geometry.Box box;
        Room(Blueprint b, Geometry.Box box) { this.b = b; this.box = box; }
        public Geometry.Box box() { return box; }

        /**
         * A door you can walk through: {@code width} wide, opening from the
         * floor.
         */
        public Room door(Facing side, int center, int width, int height) {
            // Even widths put the extra cell on the low side: centre 10 gives 9..11 for width 3
            // and 8..11 for width 4. Only the single wall layer is cleared, from the first course
            // above the floor up height cells.
            int lo = center - width / 2, hi = lo + width - 1;
            int y0 = box.minY() + 1, y1 = box.minY() + height;
            switch (side) {
                case SOUTH -> b.clear(lo, y0, box.maxZ(), hi, y1, box.maxZ());
                case NORTH -> b.clear(lo, y0, box.minZ(), hi, y1, box.minZ());
                case WEST -> b.clear(box.minX(), y0, lo, box.minX(), y1, hi);
                case EAST -> b.clear(box.maxX(), y0, lo, box.maxX(), y1, hi);
            }
            return this;
        }

        /** Window ribbon at {@code sill}, one pane wide. */
        public Room windows(Facing side, int every, int sill, int height) {
            return windows(side, every, sill, height, 1);
        }

        /** Windows {@code width} wide and {@code height} high, one starting every {@code every} blocks. */
        public Room windows(Facing side, int every, int sill, int height, int width) {
            boolean alongX = side == Facing.NORTH || side == Facing.SOUTH;
            // Panes are stamped already connected along the wall.
            BlockSpec pane = BlockSpec.of(b.palette.get(Role.PANE).full(),
                    "east", Boolean.toString(alongX), "west", Boolean.toString(alongX),
                    "north", Boolean.toString(!alongX), "south", Boolean.toString(!alongX),
                    "waterlogged", "false");
            // Two cells are kept clear at each end, the corner and its neighbour. Only windows
            // that fit whole before to are placed. Example: 0..12 with every 4 and width 2 gives
            // windows at 2..3 and 6..7; one at 10 would end at 11 and is skipped.
            int from = (alongX ? box.minX() : box.minZ()) + 2;
            int to = (alongX ? box.maxX() : box.maxZ()) - 2;
            // every must be at least 1; at 0 the loop never advances.
            for (int t0 = from; t0 + width - 1 <= to; t0 += every)
                for (int t = t0; t < t0 + width; t++)
                    for (int y = box.minY() + sill; y < box.minY() + sill + height; y++) {
                        switch (side) {
                            case SOUTH -> b.set(t, y, box.maxZ(), pane);
                            case NORTH -> b.set(t, y, box.minZ(), pane);
                            case WEST -> b.set(box.minX(), y, t, pane);
                            case EAST -> b.set(box.maxX(), y, t, pane);
                        }
                    }
            return this;
        }

        /** Vertical {@link Role#FRAME} strips around the perimeter every {@code every} blocks and at the corners. */
        public Room frame(int every) {
            int y0 = box.minY() + 1, y1 = box.maxY() - 1;
            // Strips run between floor and ceiling. The stride can miss the far edge (0..10 every
            // 4 hits 0, 4 and 8), which is why the corners are drawn separately. every must be at
            // least 1.
            for (int x = box.minX(); x <= box.maxX(); x += every) {
                b.fill(x, y0, box.minZ(), x, y1, box.minZ(), Role.FRAME);
                b.fill(x, y0, box.maxZ(), x, y1, box.maxZ(), Role.FRAME);
            }
            for (int z = box.minZ(); z <= box.maxZ(); z += every) {
                b.fill(box.minX(), y0, z, box.minX(), y1, z, Role.FRAME);
                b.fill(box.maxX(), y0, z, box.maxX(), y1, z, Role.FRAME);
            }
            for (int[] c : new int[][]{{box.minX(), box.minZ()}, {box.maxX(), box.minZ()},
                    {box.minX(), box.maxZ()}, {box.maxX(), box.maxZ()}}) {
                b.fill(c[0], y0, c[1], c[0], y1, c[1], Role.FRAME);
            }
            return this;
        }

        /** A band {@code dy} above the floor, skipping air and panes. */
        public Room band(int dy, Role role) {
            int y = box.minY() + dy;
            for (int x = box.minX(); x <= box.maxX(); x++) { bandCell(x, y, box.minZ(), role); bandCell(x, y, box.maxZ(), role); }
            for (int z = box.minZ(); z <= box.maxZ(); z++) { bandCell(box.minX(), y, z, role); bandCell(box.maxX(), y, z, role); }
            return this;
        }

        private void bandCell(int x, int y, int z, Role role) {
            BlockSpec cur = b.at(x, y, z);
            // Air and panes are skipped, so doors and windows cut earlier stay open.
            if (cur == null || Checks.air(cur) || Shapes.isPane(cur.name())) return;
            b.set(x, y, z, role);
        }

        public Blueprint done() { return b; }
    }
}
