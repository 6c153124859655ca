/*
 * Maps table and machine cells between local steps and world block offsets for a facing given as
 * step x and z. Local r runs along the right vector (fz, -fx) and f along the facing; cellOffset
 * turns integer steps into offsets, toWorld and toLocal rotate points about a block centre, and
 * the BlockPos helpers apply offsets to the main block. seatPoint places seats by casting rays to
 * a rounded rectangle.
 */
package dev.midator.burmaldaholic.core.table.parts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class TableFootprint {

    public static final double SEAT_OUTSET = 0.35;

    public static final double SEAT_HEIGHT = 1.6;

    public static final double COMPACT_SEAT_RADIUS = 1.1;

    public record Cell(int dx, int dz, TablePart part) {
    }

    /**
     * Order of the table cells after MAIN in cells() and localCells().
     */
    public static final List<TablePart> PART_ORDER = List.of(TablePart.LEFT, TablePart.RIGHT, TablePart.BACK, TablePart.BACK_LEFT, TablePart.BACK_RIGHT);

    private TableFootprint() {
    }

    /**
     * Facing south (0, 1) gives right (1, 0); facing east (1, 0) gives (0, -1).
     */
    public static int rightX(int fx, int fz) {
        return fz;
    }

    public static int rightZ(int fx, int fz) {
        return -fx;
    }

    /**
     * Facing east, r 1 and f -2 give x = 1*0 + (-2)*1 = -2 and z = 1*(-1) + (-2)*0 = -1.
     */
    public static int[] cellOffset(int r, int f, int fx, int fz) {
        return new int[]{r * rightX(fx, fz) + f * fx, r * rightZ(fx, fz) + f * fz};
    }

    /**
     * Rotates about the block centre (0.5, 0.5), so the unit cube maps onto itself; toLocal
     * applies the inverse rotation.
     */
    public static double[] toWorld(double x, double z, int fx, int fz) {
        double u = x - 0.5, v = z - 0.5;
        return new double[]{0.5 + u * rightX(fx, fz) + v * fx, 0.5 + u * rightZ(fx, fz) + v * fz};
    }

    public static double[] toLocal(double dx, double dz, int fx, int fz) {
        double ox = dx - 0.5, oz = dz - 0.5;
        double u = ox * rightX(fx, fz) + oz * rightZ(fx, fz);
        double v = ox * fx + oz * fz;
        return new double[]{u + 0.5, v + 0.5};
    }

    public static List<Cell> cells(TableGame game, int fx, int fz) {
        List<Cell> out = new ArrayList<>(game.width() * game.depth());
        out.add(new Cell(0, 0, TablePart.MAIN));
        for (TablePart p : PART_ORDER) {
            int[] o = cellOffset(p.r(), p.f(), fx, fz);
            out.add(new Cell(o[0], o[1], p));
        }
        return out;
    }

    public static List<LocalCell> localCells(TableGame game) {
        List<LocalCell> out = new ArrayList<>(game.width() * game.depth());
        out.add(new LocalCell(0, 0, 0, TablePart.MAIN));
        for (TablePart p : PART_ORDER) out.add(new LocalCell(p.r(), 0, p.f(), p));
        return out;
    }

    /**
     * Negated part offset, so mainPos(partPos(main, ...)) returns main.
     */
    public static int[] mainOffset(TablePart part, int fx, int fz) {
        int[] o = cellOffset(part.r(), part.f(), fx, fz);
        return new int[]{-o[0], -o[1]};
    }

    public static int[] dealerCell(TableGame game) {
        return new int[]{game.dealerR(), game.dealerF()};
    }

    public static int[] dealerOffset(TableGame game, int fx, int fz) {
        return cellOffset(game.dealerR(), game.dealerF(), fx, fz);
    }

    public static int[] bounds(TableGame game, int fx, int fz) {
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (var c : cells(game, fx, fz)) {
            minX = Math.min(minX, c.dx());
            minZ = Math.min(minZ, c.dz());
            maxX = Math.max(maxX, c.dx());
            maxZ = Math.max(maxZ, c.dz());
        }
        return new int[]{minX, minZ, maxX, maxZ};
    }

    public static double[] seatPoint(TableGame game, TablePart part, int index, int seats) {
        // A seat count below 1 is treated as 1 and the index is clamped into 0..n-1.
        int n = Math.max(1, seats), i = Math.max(0, Math.min(index, n - 1));
        if (part == TablePart.SINGLE) {
            // Compact seats lie on a half circle of radius 1.1 about the cell centre at angles (i
            // + 0.5)π/n, so z stays above 0.5; a single seat sits at (0.5, 1.6).
            double a = Math.PI * (i + 0.5) / n;
            return new double[]{0.5 - COMPACT_SEAT_RADIUS * Math.cos(a), 0.5 + COMPACT_SEAT_RADIUS * Math.sin(a)};
        }
        // OVAL seats spread over a full turn in n + 1 steps, leaving the direction straight toward
        // negative z empty; other shapes use the half circle.
        double theta = game.shape() == TableGame.FeltShape.OVAL
                ? -Math.PI / 2 + 2 * Math.PI * (i + 1) / (n + 1)
                : Math.PI * (i + 0.5) / n;
        double dx = -Math.cos(theta), dz = Math.sin(theta);
        var frame = FeltFrame.of(game, TablePart.MAIN);
        // The ray runs from the felt centre (0.5, 0) to the footprint edge pushed out by 0.35,
        // half sizes 1.85 and 1.35, with the corner radius grown by the same amount; one CRESCENT
        // seat points along +z and lands at (0.5, 1.35).
        double hx = game.width() / 2.0 + SEAT_OUTSET, hz = game.depth() / 2.0 + SEAT_OUTSET;
        double rc = frame.outerCornerRadius(dz > 0) + SEAT_OUTSET;
        double t = rayRoundedRect(dx, dz, hx, hz, rc);
        return new double[]{0.5 + t * dx, 0.0 + t * dz};
    }

    public static double[] seatOffset(TableGame game, TablePart part, int index, int seats, int fx, int fz) {
        double[] p = seatPoint(game, part, index, seats);
        return toWorld(p[0], p[1], fx, fz);
    }

    /**
     * Distance along a unit direction (dx, dz) from the centre to a rectangle of half sizes hx, hz
     * with corners of radius rc. The straight-edge hit is kept unless it lands in a corner zone;
     * then the far root of |t·d - c|² = r² against that corner's circle is used, with a negative
     * discriminant clamped to 0.
     */
    static double rayRoundedRect(double dx, double dz, double hx, double hz, double rc) {
        double tx = Math.abs(dx) < 1e-12 ? Double.POSITIVE_INFINITY : hx / Math.abs(dx);
        double tz = Math.abs(dz) < 1e-12 ? Double.POSITIVE_INFINITY : hz / Math.abs(dz);
        double t = Math.min(tx, tz);
        double px = t * dx, pz = t * dz;
        double r = Math.min(rc, Math.min(hx, hz));
        if (r > 0 && Math.abs(px) > hx - r && Math.abs(pz) > hz - r) {
            double cx = Math.signum(dx) * (hx - r), cz = Math.signum(dz) * (hz - r);
            double b = dx * cx + dz * cz;
            double disc = b * b - (cx * cx + cz * cz) + r * r;
            t = b + Math.sqrt(Math.max(0.0, disc));
        }
        return t;
    }

    /**
     * BlockPos forms of cellOffset; mainPos undoes partPos, and dealerCell and dealerPos give the
     * same block.
     */
    public static BlockPos cellPos(BlockPos main, Direction facing, int r, int f) {
        int[] o = cellOffset(r, f, facing.getStepX(), facing.getStepZ());
        return main.offset(o[0], 0, o[1]);
    }

    public static BlockPos partPos(BlockPos main, Direction facing, TablePart part) {
        return cellPos(main, facing, part.r(), part.f());
    }

    public static BlockPos mainPos(BlockPos partPos, Direction facing, TablePart part) {
        int[] o = mainOffset(part, facing.getStepX(), facing.getStepZ());
        return partPos.offset(o[0], 0, o[1]);
    }

    public static BlockPos dealerPos(BlockPos main, Direction facing, TableGame game) {
        return cellPos(main, facing, game.dealerR(), game.dealerF());
    }

    public static BlockPos dealerCell(BlockPos main, Direction facing, TableGame game) {
        return dealerPos(main, facing, game);
    }

    public static Direction dealerFacing(Direction facing) {
        return facing;
    }

    public static float dealerYaw(Direction facing) {
        return dealerFacing(facing).toYRot();
    }
}
