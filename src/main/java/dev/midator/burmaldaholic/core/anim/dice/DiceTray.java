package dev.midator.burmaldaholic.core.anim.dice;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Immutable description of the field a die rolls across: the floor polygon,
 * walls, bumpers, rest zones, keep-out boxes and an optional divider.
 * Presets come from {@link #duelLane} and {@link #worldLane}.
 */
public record DiceTray(
        double g,
        Poly floor,
        List<Wall> walls,
        List<Bumper> bumpers,
        List<Box> restZones,
        List<Box> keepOuts,
        Optional<Wall> divider,
        double restSep) {

    public static final double R_PLANE = 1.25;

    /** World blocks per tray unit. */
    public static final double WORLD_BLOCKS_PER_U = 0.1;

    public static final double DUEL_PX = 16.0;

    /** Duel tray width, used as the mirror axis for {@link Side#RIGHT}. */
    public static final double DUEL_W = 22.5;
    public static final double DUEL_H = 8.75;

    /** Gravity of the duel tray. */
    public static final double G_DUEL = 112.0;

    /** Gravity of the world lane. */
    public static final double G_WORLD = 220.0;

    /**
     * The lists are copied so later changes to the caller's lists cannot reach the record.
     * List.copyOf also rejects null elements.
     */
    public DiceTray {
        walls = List.copyOf(walls);
        bumpers = List.copyOf(bumpers);
        restZones = List.copyOf(restZones);
        keepOuts = List.copyOf(keepOuts);
        if (restZones.isEmpty()) {
            throw new IllegalArgumentException("no rest zone");
        }
        if (g <= 0) {
            throw new IllegalArgumentException("g " + g);
        }
    }

    public enum Side {
        LEFT, RIGHT;

        /** True when this side is the mirror image of {@link #LEFT}. */
        public boolean mirrored() {
            return this == RIGHT;
        }
    }

    public record Wall(double ax, double ay, double bx, double by,
                       double restitution, double pitch, boolean mustHit) {

        public double length() {
            return StrictMath.hypot(bx - ax, by - ay);
        }

        /** Unit normal: the wall direction rotated by +90°. */
        public double nx() {
            return -(by - ay) / length();
        }

        public double ny() {
            return (bx - ax) / length();
        }

        /** Signed distance from the wall's infinite line along its normal. */
        public double distance(double x, double y) {
            // Positive on the normal's side and negative on the other side.
            return (x - ax) * nx() + (y - ay) * ny();
        }

        /** Jitter angle in radians: 35° for pitched walls, 15° otherwise. */
        public double jitter() {
            return Math.toRadians(pitch > 0 ? 35 : 15);
        }

        public Wall mirrored(double w) {
            // Reflection flips left and right, so a and b are swapped to keep the normal on the
            // mirrored side.
            return new Wall(w - bx, by, w - ax, ay, restitution, pitch, mustHit);
        }
    }

    public record Bumper(double cx, double cy, double r, double restitution) {
        public Bumper mirrored(double w) {
            return new Bumper(w - cx, cy, r, restitution);
        }
    }

    public record Box(double x0, double y0, double x1, double y1) {
        /** Rejects swapped corners. */
        public Box {
            if (x1 < x0 || y1 < y0) {
                throw new IllegalArgumentException(
                        "box " + x0 + "," + y0 + "," + x1 + "," + y1);
            }
        }

        public boolean contains(double x, double y) {
            return x >= x0 && x <= x1 && y >= y0 && y <= y1;
        }

        /** Euclidean distance from a point to this box (0 inside). */
        public double distance(double x, double y) {
            double dx = Math.max(0, Math.max(x0 - x, x - x1));
            double dy = Math.max(0, Math.max(y0 - y, y - y1));
            return StrictMath.hypot(dx, dy);
        }

        public double width() {
            return x1 - x0;
        }

        public double height() {
            return y1 - y0;
        }

        public Box mirrored(double w) {
            // The corners swap so that x0 ≤ x1 still holds and the constructor check passes.
            return new Box(w - x1, y0, w - x0, y1);
        }
    }

    /** Convex polygon as a flat {@code [x0,y0,x1,y1,…]} array. */
    public record Poly(double[] xy) {
        public Poly {
            // A copy is kept so that later writes to the caller's array do not change the polygon.
            xy = xy.clone();
            // The array needs at least three vertices, given as whole x,y pairs.
            if (xy.length < 6 || xy.length % 2 != 0) {
                throw new IllegalArgumentException("poly");
            }
        }

        public int size() {
            return xy.length / 2;
        }

        public double x(int i) {
            return xy[2 * i];
        }

        public double y(int i) {
            return xy[2 * i + 1];
        }

        /** True when the point is on the same side of every edge (edges inclusive). */
        public boolean contains(double x, double y) {
            int n = size();
            int sign = 0;
            for (int i = 0; i < n; i++) {
                double ax = x(i);
                double ay = y(i);
                double bx = x((i + 1) % n);
                double by = y((i + 1) % n);
                double c = (bx - ax) * (y - ay) - (by - ay) * (x - ax);
                // Values within 1e-12 count as on the edge. The sign comes from the first clearly
                // nonzero edge, so either winding works.
                int s = c > 1e-12 ? 1 : (c < -1e-12 ? -1 : 0);
                if (s != 0) {
                    if (sign == 0) {
                        sign = s;
                    } else if (s != sign) {
                        return false;
                    }
                }
            }
            return true;
        }

        public Poly mirrored(double w) {
            double[] m = new double[xy.length];
            int n = size();
            for (int i = 0; i < n; i++) {
                // The vertex order is reversed because reflection flips the winding; this keeps
                // the polygon's original orientation.
                m[2 * i] = w - xy[2 * (n - 1 - i)];
                m[2 * i + 1] = xy[2 * (n - 1 - i) + 1];
            }
            return new Poly(m);
        }
    }

    /** Walls plus the divider, if any. */
    public List<Wall> allWalls() {
        if (divider.isEmpty()) {
            return walls;
        }
        // When there is a divider, a new list is built on each call, with the divider last.
        List<Wall> l = new ArrayList<>(walls);
        l.add(divider.get());
        return l;
    }

    /** The rest zone for a die; dice past the last zone share it. */
    public Box restZone(int die) {
        // A negative die stays negative here, so List.get throws.
        return restZones.get(Math.min(die, restZones.size() - 1));
    }

    /** Mirror every element about x = w / 2. */
    public DiceTray mirrored(double w) {
        List<Wall> ws = walls.stream().map(x -> x.mirrored(w)).toList();
        List<Bumper> bs = bumpers.stream().map(x -> x.mirrored(w)).toList();
        List<Box> rz = restZones.stream().map(x -> x.mirrored(w)).toList();
        List<Box> ko = keepOuts.stream().map(x -> x.mirrored(w)).toList();
        return new DiceTray(g, floor.mirrored(w), ws, bs, rz, ko,
                divider.map(x -> x.mirrored(w)), restSep);
    }

    /**
     * The duel tray for one side; {@link Side#RIGHT} is the left tray mirrored
     * about {@link #DUEL_W}.
     */
    public static DiceTray duelLane(Side s) {
        // Chamfer leg of the cut corners on the left end.
        double k = 1.1;
        // The floor runs from x 0.6875 to the divider at 11.125, and y runs from 0.6875 to 8.0625.
        double x0 = 0.6875;
        double y0 = 0.6875;
        double y1 = DUEL_H - 0.6875;
        double div = 11.125;
        double e = 0.50;
        // Each wall is directed so that its +90° normal points into the floor. The chamfer wall
        // from (0.6875, 1.7875) to (1.7875, 0.6875) has normal (1,1)/√2.
        List<Wall> walls = List.of(
                new Wall(x0, y0 + k, x0 + k, y0, e, 0, false),
                new Wall(x0 + k, y0, div, y0, e, 0, false),
                new Wall(div, y1, x0 + k, y1, e, 0, false),
                new Wall(x0 + k, y1, x0, y1 - k, e, 0, false),
                new Wall(x0, y1 - k, x0, y0 + k, e, 0, false));
        // The divider closes the right end of the floor.
        Wall divider = new Wall(div, y0, div, y1, 0.45, 0, false);
        Poly floor = new Poly(new double[]{
                x0 + k, y0, div, y0, div, y1, x0 + k, y1, x0, y1 - k, x0, y0 + k});
        // The centre is 0.125 past the divider, so the bumper bulges 0.875 into the floor.
        List<Bumper> bumpers = List.of(new Bumper(11.25, y0 + 3.6875, 1.0, 0.62));
        // The box spans x 3.25 to 9.375 and y 4.125 to 6.5.
        List<Box> rest = List.of(
                new Box(x0 + 2.5625, y0 + 3.4375, x0 + 8.6875, y0 + 5.8125));
        DiceTray left = new DiceTray(G_DUEL, floor, walls, bumpers, rest, List.of(),
                Optional.of(divider), 2.4);
        return s.mirrored() ? left.mirrored(DUEL_W) : left;
    }

    /**
     * A lane along +X for a length given in world blocks, with a divider at
     * its midpoint and a rest zone just before the divider.
     */
    public static DiceTray worldLane(double lenBlocks) {
        if (lenBlocks <= 0.5) {
            throw new IllegalArgumentException("len " + lenBlocks);
        }
        // For example, 3 blocks give a length of 30 units with the midpoint at 15.
        double len = lenBlocks / WORLD_BLOCKS_PER_U;
        double mid = len / 2;
        double h = 9.0;
        double nearX = -6;
        Poly floor = new Poly(new double[]{
                nearX, -h, mid, -h,
                mid, h, nearX, h});
        Wall divider = new Wall(mid, -h, mid, h, 0.30, 0, false);
        // At length 30 the zone spans x 9.6 to 12.8. Because the near side subtracts at least 5
        // and the far side only 2.2, zx0 ≤ zx1 always holds. A short lane collapses both to 2.5.
        double zx1 = Math.max(2.5, mid - 2.2);
        double zx0 = Math.max(2.5, mid - Math.max(5.0, len * 0.18));
        List<Box> rest = List.of(new Box(zx0, -2.6, zx1, 2.6));
        return new DiceTray(G_WORLD, floor, List.of(), List.of(), rest, List.of(),
                Optional.of(divider), 2.4);
    }
}
