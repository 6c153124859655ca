/*
 * Shows the wheel of fortune. view() reads the last spin from the state and works out whether it
 * is still turning. renderPlay places each segment's label on a circle, turned by the spin's angle
 * at the current time. The angle comes from WheelSpin measured on MotionClock from the spin's
 * start tick, the same way the world renderer gets it. While the wheel turns, the view is busy and
 * the shown balance leaves out the payout; containerTick reprocesses the state once the spin is
 * over.
 */
package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.fx.motion.MotionClock;
import dev.midator.burmaldaholic.client.ui.v2.BetPort;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2TableScreen;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.games.extras.logic.Payouts;
import dev.midator.burmaldaholic.games.extras.logic.WheelSpin;
import dev.midator.burmaldaholic.games.extras.present.ExtrasFlow;
import dev.midator.burmaldaholic.games.extras.present.ExtrasKeys;
import dev.midator.burmaldaholic.games.extras.present.ExtrasLayout;
import dev.midator.burmaldaholic.games.extras.present.ExtrasView;
import dev.midator.burmaldaholic.games.extras.present.MachinePub;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * The wheel of fortune's screen: the wheel with its 24 segments under the pointer, the stake stepped by the dock's
 * minus and plus, and the last spin's result. A spin turns on the level clock from the server's start tick, as the
 * wheel in the world does; the balance shows the win only once the wheel stops.
 */
public final class WheelScreen extends V2TableScreen<ExtrasView> {
    private @Nullable WheelSpin spin;
    private boolean turning;

    public WheelScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected ExtrasView view(CompoundTag s) {
        // Null when the state has no wheel compound.
        spin = s.getCompound("wheel").map(WheelSpin::fromTag).orElse(null);
        turning = spin != null && !spin.over(ms(0));
        // The stake and its maximum default to 1 when the state lacks them.
        return ExtrasView.pawn(s.getBooleanOr("busy", false) || turning, null, s.getLongOr("stake", 1), s.getLongOr("stake_max", 1));
    }

    private double ms(float partial) {
        return spin == null ? 0 : MotionClock.msSince(spin.start(), partial);
    }

    @Override
    protected Flow<ExtrasView> flow() {
        return ExtrasFlow.WHEEL;
    }

    @Override
    protected @Nullable BetPort betPort() {
        // There is no chip rail; the stake is stepped by the dock instead.
        return null;
    }

    @Override
    public long balance() {
        // The payout stays out of the shown balance until the wheel stops.
        return turning && spin != null ? super.balance() - spin.paid() : super.balance();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Once the spin is over, the current state goes through onStateChanged again, so the
        // screen refreshes without new server data.
        if (turning && spin != null && spin.over(ms(0))) onStateChanged(state());
    }

    @Override
    protected void layoutPlay(TableGrid grid, ExtrasView v, HitMap hits) {}

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, ExtrasView v, int mouseX, int mouseY, float partial) {
        ExtrasLayout.Scene sc = ExtrasLayout.wheel(grid);
        Box o = sc.object();
        double angle = angle(partial);
        V2Draw.fill(g, o, 0xFF24103A);
        // Labels ring the wheel 10 pixels inside half the board's width.
        int r = o.w() / 2 - 10;
        for (int i = 0; i < Payouts.WHEEL.length; i++) {
            // Segment i sits i × STEP degrees round, plus the turn. x uses sin and y minus cos, so
            // at angle 0, segment 0 is straight up under the pointer.
            double a = Math.toRadians(i * WheelSpin.STEP + angle);
            int cx = o.cx() + (int) Math.round(r * Math.sin(a)), cy = o.cy() - (int) Math.round(r * Math.cos(a));
            V2Draw.centred(g, font, label(i), Box.centredAt(cx, cy, 24, 10), 1, color(i), false);
        }
        V2Draw.centred(g, font, Component.literal("▼"), Box.centredAt(o.cx(), o.y() - 2, 12, 10), 1, 0xFFFFFFFF, true);
        // Side lines are spaced one row height plus two pixels apart.
        int row = sc.row() + 2, y = sc.side().y();
        Box side = sc.side();
        V2Draw.left(g, font, V2Draw.tr(ExtrasKeys.STAKE).copy().append(" ").append(Texts.chips(v.stake())),
                new Box(side.x(), y, side.w(), sc.row()), 0, 1, 0xFFFFFFFF, true);
        // The landed segment and the result show only after the wheel stops.
        if (spin != null && !turning) {
            V2Draw.left(g, font, V2Draw.tr("gui.burmaldaholic.extras.wheel.landed", label(spin.seg())),
                    new Box(side.x(), y + row, side.w(), sc.row()), 0, 1, color(spin.seg()), true);
            V2Draw.left(g, font, ExtrasDraw.result(spin.paid(), spin.stake()), new Box(side.x(), y + 2 * row, side.w(), sc.row()), 0, 1,
                    V2Draw.netColor(spin.paid() - spin.stake()), true);
        }
    }

    /** The wheel's turn now: the spin's, or at rest on its last segment. */
    private double angle(float partial) {
        // angleAt takes the elapsed ms, so the angle follows time, not frames.
        return spin == null ? 0 : spin.angleAt(ms(partial));
    }

    static Component label(int seg) {
        // WHEEL holds multipliers in hundredths; 250, for example, becomes 2.5 before formatting.
        return Component.literal("×" + MachinePub.compact(Payouts.WHEEL[seg] / 100.0));
    }

    static int color(int seg) {
        // Colours are graded against a multiplier of 5.
        return SceneKit.multColor(Payouts.WHEEL[seg] / 100.0, 5);
    }

    // === probes ===

    /// the pose now: the angle, the segment under the pointer and the time into the spin
    double[] poseProbe() {
        double a = angle(0);
        // The segment is whichever one segmentAt finds under the pointer at the current angle.
        return new double[]{a, WheelSpin.segmentAt(a), ms(0)};
    }

    double angleAtProbe(double timeMs) {
        // Evaluates the current spin at any given time rather than the clock's time.
        return spin == null ? 0 : spin.angleAt(timeMs);
    }

    double endAngleProbe() {
        return spin == null ? 0 : spin.endAngle();
    }
}
