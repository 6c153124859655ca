package dev.midator.burmaldaholic.games.extras.logic;

import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DiceSolver;
import dev.midator.burmaldaholic.core.anim.dice.DiceTray;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;
import dev.midator.burmaldaholic.core.anim.dice.DuelTimeline;
import dev.midator.burmaldaholic.core.anim.dice.ThrowSpec;

import java.util.List;

/**
 * A dice duel laid out in the world: each side's dice drop from its chest and roll along a lane toward
 * the other chest, stopping short of the midpoint, on the {@link DuelTimeline} clock. Every roll is
 * solved from the seed and the faces, so every client draws the same dice.
 */
public final class DuelStagePlan {
    /** Roll length every duel roll is solved for, as the panel's. */
    public static final int ROLL_MS = 1200;
    /** How long a swept round's dice take to shrink away. */
    static final double SWEEP_MS = 300.0;
    /** When a round's dice start to shrink, in round time. */
    static final double SWEEP_AT = 2580.0;
    /** Shortest lane between the chests, in blocks. */
    static final double MIN_LANE = 2.0;

    /** A world position. */
    public record Point(double x, double y, double z) {}

    /** One die at one time: whether it shows, its tray pose, the round, its world x/z and its scale. */
    public static final class Sample {
        public boolean visible;
        public final DieSample tray = new DieSample();
        public int round;
        public double x, z;
        public double scale = 1;
    }

    private final int seed;
    private final List<int[][]> rounds;
    private final Point[] chests;
    private final double groundY;
    private final double lane;
    private final double[] yaw = new double[2];
    private final DiceRoll[][] rolls;

    public DuelStagePlan(int seed, List<int[][]> rounds, Point chestA, Point chestB, double groundY) {
        this.seed = seed;
        this.rounds = List.copyOf(rounds);
        this.chests = new Point[]{chestA, chestB};
        this.groundY = groundY;
        double dx = chestB.x() - chestA.x(), dz = chestB.z() - chestA.z();
        this.lane = Math.max(MIN_LANE, Math.sqrt(dx * dx + dz * dz));
        // local +x of each lane points at the other chest
        yaw[0] = Math.toDegrees(Math.atan2(-dz, dx));
        yaw[1] = Math.toDegrees(Math.atan2(dz, -dx));
        this.rolls = new DiceRoll[this.rounds.size()][2];
    }

    public int rounds() { return rounds.size(); }
    public double groundY() { return groundY; }
    public double originX(int side) { return chests[side].x(); }
    public double originZ(int side) { return chests[side].z(); }
    /** The turn of a side's lane about +y, in degrees. */
    public double yawDeg(int side) { return yaw[side]; }

    /** When the last round has been shown and its dice shrunk away. */
    public double endMs() { return DuelTimeline.endMs(rounds()); }

    public int roundAt(double t) { return DuelTimeline.roundAt(t, rounds()); }

    public double throwAt(int round, int side) { return DuelTimeline.throwAt(round, side); }

    /** When both dice of a side's roll rest. */
    public double restAt(int round, int side) { return throwAt(round, side) + roll(round, side).restMs(); }

    /** A side's roll in a round, solved on first use. */
    public DiceRoll roll(int round, int side) {
        DiceRoll r = rolls[round][side];
        if (r == null) {
            int[] f = rounds.get(round)[side];
            double drop = Math.max(0.25, chests[side].y() - groundY);
            r = DiceSolver.solve(DiceTray.worldLane(lane), ThrowSpec.chest(drop),
                    DuelTimeline.rollSeed(seed, round, side), new int[]{face(f[0]), face(f[1])}, ROLL_MS);
            rolls[round][side] = r;
        }
        return r;
    }

    private static int face(int f) { return Math.max(1, Math.min(6, f)); }

    /** Where a side's dice come to rest, between the two dice, on the ground. */
    public Point restCentre(int round, int side) {
        DiceRoll r = roll(round, side);
        double[] a = r.restPoint(0), b = r.restPoint(1);
        double x = (a[0] + b[0]) / 2, y = (a[1] + b[1]) / 2;
        return new Point(worldX(side, x, y), groundY, worldZ(side, x, y));
    }

    /** World x of the lane point {@code (x, y)} in tray units. */
    public double worldX(int side, double x, double y) {
        double r = Math.toRadians(yaw[side]);
        return originX(side) + DiceTray.WORLD_BLOCKS_PER_U * (x * Math.cos(r) + y * Math.sin(r));
    }

    public double worldZ(int side, double x, double y) {
        double r = Math.toRadians(yaw[side]);
        return originZ(side) + DiceTray.WORLD_BLOCKS_PER_U * (-x * Math.sin(r) + y * Math.cos(r));
    }

    /**
     * Samples one die at duel time {@code t}: hidden before its throw, shrinking away at the end of a round
     * that is followed by another, and at the end of the last.
     */
    public void sample(int side, int die, double t, Sample out) {
        int round = roundAt(t);
        double rt = t - DuelTimeline.roundStart(round);
        double rollMs = t - throwAt(round, side);
        boolean last = round == rounds() - 1;
        double sweepAt = last ? endMs() - DuelTimeline.roundStart(round) - SWEEP_MS : SWEEP_AT;
        out.round = round;
        out.scale = Math.max(0, Math.min(1, 1 - (rt - sweepAt) / SWEEP_MS));
        out.visible = rollMs >= 0 && out.scale > 0;
        if (!out.visible) return;
        roll(round, side).sample(die, rollMs, out.tray);
        out.x = worldX(side, out.tray.x, out.tray.y);
        out.z = worldZ(side, out.tray.x, out.tray.y);
    }
}
