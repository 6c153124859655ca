package dev.midator.burmaldaholic.games.extras.logic;

import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.games.extras.present.MachinePub;

import net.minecraft.nbt.CompoundTag;

/**
 * One spin of the wheel as the server played it: from the segment it rested on to the drawn one, starting at
 * {@code start} (a level tick). The screen and the wheel in the world both turn by {@link #angleAt}, so they land
 * together.
 *
 * @param paid what the spin paid back (0 on a blank)
 */
public record WheelSpin(int seq, long start, int from, int seg, long stake, long paid, MachinePub pub) {
    public static final double DURATION_MS = 4000;
    public static final int TURNS = 3;
    public static final double STEP = 360.0 / Payouts.WHEEL.length;

    /** The wheel's turn in degrees, clockwise, {@code ms} after the start; the drawn segment is at the top at the end. */
    public double angleAt(double ms) {
        return -from * STEP + (endAngle() + from * STEP) * Ease.OUT_CUBIC.apply(ms / DURATION_MS);
    }

    /** Where the spin stops. */
    public double endAngle() {
        int n = Payouts.WHEEL.length;
        return -from * STEP + TURNS * 360 + Math.floorMod(from - seg, n) * STEP;
    }

    /** The segment at the top when the wheel has turned {@code angle} degrees. */
    public static int segmentAt(double angle) {
        return Math.floorMod((int) Math.round(-angle / STEP), Payouts.WHEEL.length);
    }

    public boolean over(double ms) {
        return ms >= DURATION_MS;
    }

    public CompoundTag toTag() {
        CompoundTag t = new CompoundTag();
        t.putInt("seq", seq);
        t.putLong("start", start);
        t.putInt("from", from);
        t.putInt("seg", seg);
        t.putLong("stake", stake);
        t.putLong("paid", paid);
        t.putString("name", pub.name());
        t.putIntArray("pub", pub.encode());
        return t;
    }

    public static WheelSpin fromTag(CompoundTag t) {
        return new WheelSpin(t.getIntOr("seq", 0), t.getLongOr("start", 0), t.getIntOr("from", 0), t.getIntOr("seg", 0),
                t.getLongOr("stake", 0), t.getLongOr("paid", 0),
                MachinePub.decode(t.getStringOr("name", ""), t.getIntArray("pub").orElse(null)));
    }
}
