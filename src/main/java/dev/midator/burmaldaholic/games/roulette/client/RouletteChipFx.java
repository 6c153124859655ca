package dev.midator.burmaldaholic.games.roulette.client;

import dev.midator.burmaldaholic.client.fx.FxSounds;
import dev.midator.burmaldaholic.client.fx.motion.SnapDraw;
import dev.midator.burmaldaholic.client.table.fx.TableGfx;
import dev.midator.burmaldaholic.client.ui.v2.ChipStack;
import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.core.anim.motion.PixelSnap;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.games.roulette.logic.Spot;
import dev.midator.burmaldaholic.games.roulette.present.RouletteLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.jspecify.annotations.Nullable;

/**
 * Client chip choreography for roulette: placement and return flights, drops and growth of
 * stacks, and the result beat (dolly, rake, pay-out, balance flight). All timing is kept in the
 * constants below, measured in ms from the reveal start.
 */
final class RouletteChipFx {
    // --- The beat set (ms from reveal start).
    static final double RETURN_END = 400.0;
    static final double DOLLY_START = 400.0, DOLLY_MS = 250.0;
    static final double RAKE_START = 650.0, RAKE_MS = 420.0, RAKE_END = 1070.0, RAKE_FADE = 80.0;
    static final double PAY_START = 1100.0, PAY_STAGGER = 40.0, PAY_MS = 260.0;
    static final double PILL_AT = 1380.0; // the result pill
    static final double FLY_START = 1500.0, FLY_MS = 420.0;
    static final double BANNER_AT = 1920.0;
    static final double HISTORY_AT = 2600.0;

    private static final long PUFF = -1L; // landing-whoosh pseudo-entry

    // --- Flights (denom & endpoints frozen at creation): chip stacks flying in/out.
    private record Flight(
            Spot spot,
            long denom,
            double x0,
            double y0,
            double x1,
            double y1,
            long start,
            boolean back) {}

    private final List<Flight> flights = new ArrayList<>();
    private final Map<Spot, Long> landing = new HashMap<>(); // spot -> flight end
    private final Map<Spot, Long> mine = new LinkedHashMap<>(); // my last seen bets by spot
    private final Map<String, Long> othersSeen = new HashMap<>();
    private final Map<Spot, Long> dropStart = new HashMap<>(), growStart = new HashMap<>();
    private boolean first = true;
    private @Nullable Box lastDock;

    // --- Payout-beat state (one-shot gates keyed by the exact round).
    private long beatKey = Long.MIN_VALUE;
    /**
     * -1 means no frame of this round has been seen yet.
     */
    private double prevR = -1, curR = -1; // result-animation ms across this frame
    private int paySounds;

    /** Placing click: the chip flies from the dock box (or from just above the target) to the spot. */
    void place(Spot s, long denom, @Nullable Box from, int[] to, long now, boolean reduce) {
        // No flight and no landing guard, so the stack isn't held back by flying().
        if (reduce) { // no fly; static placed chip + quiet tick
            FxSounds.play("chip_place", 1f, pitch(denom));
            return;
        }
        if (from != null) lastDock = from;
        // Without a dock box, the chip starts 18 px above its target.
        double x0 = from != null ? from.cx() : to[0], y0 = from != null ? from.cy() : to[1] - 18;
        flights.add(new Flight(s, denom, x0, y0, to[0], to[1], now, false));
        landing.put(s, now + 220); // 180 ms arc + 40 ms drop
    }

    /**
     * d = 1 gives 0.9, 5 gives 1.0 and 25 gives 1.1. Values below 1 are clamped to 1.
     */
    private static float pitch(long d) { // +0.1 per factor of 5 in denomination
        return (float) (0.9 + 0.1 * Math.log(Math.max(1, d)) / Math.log(5));
    }

    boolean flying(Spot s, long now) {
        var end = landing.get(s);
        return end != null && now < end;
    }

    /** State ingest: diff against my last seen bets -> flights, drops, growth. */
    void state(CompoundTag s, boolean betting, long now) {
        Map<Spot, Long> cur = new LinkedHashMap<>();
        ListTag list = s.getListOrEmpty("bets");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag b = list.getCompoundOrEmpty(i);
            // Repeated entries for one spot are summed, and entries whose key doesn't parse are
            // dropped.
            Spot.parseKey(b.getStringOr("spot", ""))
                    .ifPresent(sp -> cur.merge(sp, b.getLongOr("amount", 0L), Long::sum));
        }
        Map<String, Long> others = new HashMap<>();
        // Both maps feed one total per key, so a key in both is summed before the compare.
        for (String key : new String[] {"others", "bot_chips"}) { // one drop source
            CompoundTag t = s.getCompoundOrEmpty(key);
            for (String k : t.keySet()) others.merge(k, t.getLongOr(k, 0L), Long::sum);
        }
        // The first ingest only records a baseline, so bets already on the table don't fly in.
        // Outside betting, changes are recorded but not animated.
        if (!first && betting) {
            int stagger = 0;
            for (var e : cur.entrySet()) { // the placement flies out for every added amount
                long before = mine.getOrDefault(e.getKey(), 0L);
                if (e.getValue() <= before) continue;
                // A chip still in the air or landed under 400 ms ago gets no second flight; the
                // stack grows once that flight lands. landing.get is non-null here, because both
                // tests need an entry.
                if (flying(e.getKey(), now + 1) || landing.containsKey(e.getKey()) && now - landing.get(e.getKey()) < 400) {
                    // still flying or just landed: no 2nd flight, grow instead
                    growStart.put(e.getKey(), Math.max(now, landing.get(e.getKey())));
                } else {
                    // The flying chip shows the first disc ChipStack gives for the added amount,
                    // or 1 if it gives none.
                    long denom = ChipStack.discs(e.getValue() - before).isEmpty() ? 1 : ChipStack.discs(e.getValue() - before).get(0);
                    // Each new spot in one ingest starts 40 ms after the last, capped at 400 ms.
                    // For example, the third spot starts at now + 80.
                    long start = now + Math.min(400, 40L * stagger++); // staggered, capped at 400 ms
                    pendingIn.add(new long[] {start, denom});
                    pendingSpot.add(e.getKey());
                    // The guard is set now, not when the flight is drawn, so a quick second ingest
                    // already counts this spot as flying.
                    landing.put(e.getKey(), start + 220);
                }
            }
            // Spots removed outright count as reduced to 0 and also send a chip back.
            for (var e : mine.entrySet()) { // bet back: one chip arcs dock-ward per reduced spot
                long after = cur.getOrDefault(e.getKey(), 0L);
                if (after >= e.getValue()) continue;
                long denom = ChipStack.discs(e.getValue() - after).isEmpty() ? 1 : ChipStack.discs(e.getValue() - after).get(0);
                backSpot.add(e.getKey());
                backDenom.add(denom);
            }
            // Only a growing amount restarts the drop; an equal or smaller one leaves it alone.
            for (var e : others.entrySet()) // other players' chips drop in
                if (e.getValue() > othersSeen.getOrDefault(e.getKey(), 0L))
                    Spot.parseKey(e.getKey()).ifPresent(sp -> dropStart.put(sp, now));
        }
        // The baseline is replaced on every ingest, so the next diff is always against the last
        // state seen.
        first = false;
        mine.clear();
        mine.putAll(cur);
        othersSeen.clear();
        othersSeen.putAll(others);
    }

    // Pending flights are collected in state() but materialized by drawFlights each frame
    // (frozen facts, current anchors): incoming from the dock, back toward it.
    private final List<long[]> pendingIn = new ArrayList<>(); // {start, denom}
    private final List<Spot> pendingSpot = new ArrayList<>();
    private final List<Spot> backSpot = new ArrayList<>();
    private final List<Long> backDenom = new ArrayList<>();

    // --- Y-offsets (drawn as the ChipStack y-delta).
    double dropOffset(Spot s, long now) {
        var st = dropStart.get(s);
        if (st == null) return 0;
        double u = (now - st) / 150.0;
        if (u >= 1) {
            dropStart.remove(s);
            return 0;
        }
        // The chip starts 8 px above its anchor and bounces down over 150 ms. A negative value
        // means up.
        return -8 * (1 - Ease.OUT_BOUNCE.apply(Math.max(0, u))); // height above the anchor
    }

    double growOffset(Spot s, long now) {
        var st = growStart.get(s);
        // Growth may be set for a later landing time, so nothing moves before it starts.
        if (st == null || now < st) return 0;
        double u = (now - st) / 60.0;
        if (u >= 1) {
            growStart.remove(s);
            return 0;
        }
        // The stack starts 3 px up and settles back quadratically over 60 ms.
        return -3 * (1 - u * u);
    }

    /** Everything visible this frame: materialize pending IO-flights (current anchors), draw flying
     * stacks, expire spent flights and old landing guards. */
    void drawFlights(GuiGraphicsExtractor g, RouletteLayout l, long now, int k) {
        Box dock = lastDock; // flights start from my dock and return to it
        // state() has no layout, so flights are built here from this frame's anchors. Without a
        // dock they start 18 px above the target.
        for (int i = 0; i < pendingSpot.size(); i++) {
            Spot s = pendingSpot.get(i);
            int[] to = l.anchor(s);
            long[] p = pendingIn.get(i);
            flights.add(new Flight(
                    s,
                    p[1],
                    dock != null ? dock.cx() : to[0],
                    dock != null ? dock.cy() : to[1] - 18,
                    to[0],
                    to[1],
                    p[0],
                    false));
        }
        pendingSpot.clear();
        pendingIn.clear();
        for (int i = 0; i < backSpot.size(); i++) {
            int[] from = l.anchor(backSpot.get(i));
            double tx = dock != null ? dock.cx() : from[0], ty = dock != null ? dock.cy() : from[1] + 40;
            flights.add(new Flight(backSpot.get(i), backDenom.get(i), from[0], from[1], tx, ty, now, true));
        }
        backSpot.clear();
        backDenom.clear();
        // Adding to flights while iterating would break the iterator, so puffs are added after the
        // loop.
        List<Flight> puffs = null; // spawned during the loop -> appended after
        var it = flights.iterator();
        while (it.hasNext()) {
            Flight f = it.next();
            double age = now - f.start();
            // Staggered flights whose start is still ahead are neither drawn nor expired.
            if (age < 0) continue;
            int chip = l.chip;
            if (f.denom() == PUFF) { // landing whoosh: ring of 3 dots
                if (age >= 140) {
                    it.remove();
                    continue;
                }
                double pu = age / 140.0;
                for (int q = 0; q < 3; q++) {
                    // Dots sit at -150, -90 and -30 degrees, all above the landing point. The ring
                    // widens from 2 to 6 px, and its vertical spread is halved.
                    double a = Math.toRadians(-150 + q * 60), d = 2 + 4 * Ease.OUT_CUBIC.apply(pu);
                    RouletteWheelView.dot(g, f.x1() + d * Math.cos(a) - 0.5,
                            f.y1() + chip / 2.0 - 1 + d * Math.sin(a) * 0.5, 1,
                            TableGfx.alpha(0xFFE8DCC8, 0.7 * (1 - pu)), k);
                }
                continue;
            }
            if (f.back()) { // dock-ward, ease-in, gentle arc
                double u = age / 160.0;
                if (u >= 1) {
                    it.remove();
                    continue;
                }
                double e = Ease.IN_CUBIC.apply(u);
                double x = f.x0() + (f.x1() - f.x0()) * e;
                // The arc peaks 14 px above the straight path at u = 0.5.
                double y = f.y0() + (f.y1() - f.y0()) * e - 14 * Math.sin(Math.PI * u); // arc UP over the table
                disc(g, f.denom(), x, y, chip, 1 - 0.3 * u, k);
                continue;
            }
            if (age < 180) {
                // Quadratic bezier, ease-out: rises fast, settles into the cell.
                double u = Ease.OUT_CUBIC.apply(age / 180.0);
                // The control point sits 18 px above the higher endpoint, midway across.
                double cx = (f.x0() + f.x1()) / 2, cy = Math.min(f.y0(), f.y1()) - 18; // the arc crown
                double tx = f.x1(), ty = f.y1() - 2; // stack top
                double x = (1 - u) * (1 - u) * f.x0() + 2 * (1 - u) * u * cx + u * u * tx;
                double y = (1 - u) * (1 - u) * f.y0() + 2 * (1 - u) * u * cy + u * u * ty;
                disc(g, f.denom(), x, y, chip, 1, k);
            } else if (age < 220) { // landing: 2 px drop
                double u = (age - 180) / 40.0;
                disc(g, f.denom(), f.x1(), f.y1() - 2 * (1 - u * u), chip, 1, k);
            } else { // despawn: place tick + a whoosh puff on impact
                FxSounds.play("chip_place", 1f, pitch(f.denom()));
                it.remove();
                if (puffs == null) puffs = new ArrayList<>();
                puffs.add(new Flight(f.spot(), PUFF, f.x1(), f.y1(), f.x1(), f.y1(), now, false));
            }
        }
        if (puffs != null) flights.addAll(puffs);
        // Guards are kept for 2 s past landing, well past the 400 ms window checked in state().
        landing.entrySet().removeIf(e -> now - e.getValue() > 2000); // expire old landing guards
    }

    private static void disc(GuiGraphicsExtractor g, long denom, double cx, double cy, int chip, double alpha,
            int k) {
        if (alpha <= 0.02) return;
        g.pose().pushMatrix();
        g.pose()
                .translate(PixelSnap.snapF(cx - chip / 2.0, k), PixelSnap.snapF(cy - chip / 2.0, k));
        ChipStack.disc(g, 0, 0, chip, Math.max(1, denom), (float) alpha);
        g.pose().popMatrix();
    }

    // --- Result beat: one-shot gates keyed by the round ---
    void beginResult(long key, double rMs) {
        // A new round key resets the gates and the pay-sound count.
        if (key != beatKey) {
            beatKey = key;
            prevR = curR = -1;
            paySounds = 0;
        }
        // Right after a reset prevR is -1, so nothing crosses on a round's first frame.
        prevR = curR;
        curR = rMs;
    }

    boolean cross(double at) { // the one-shot primitive: at in (prevR, curR]
        // Frame gaps of 500 ms or more fire nothing, so a stalled client doesn't replay a burst of
        // sounds.
        return prevR >= 0 && prevR < at && curR >= at && curR - prevR < 500;
    }

    /** Shared rake bar Y: at bottom until RAKE_START, then eases up to top; NaN under reduced motion. */
    static double rakeY(double rMs, double bottom, double top, boolean reduce) {
        if (reduce) return Double.NaN;
        if (rMs < RAKE_START) return bottom;
        double u = Ease.IN_OUT_CUBIC.apply(Math.min(1, (rMs - RAKE_START) / RAKE_MS));
        return bottom + (top - bottom) * u;
    }

    /** Per-stack rake y-delta + layer alpha at rMs. A NaN bar leaves the stack in place.
     * Reduce-motion: the layer fades quickly (no movement). */
    static double[] rake(double rMs, double bar, double stackBottom, double top, boolean reduce) {
        if (rMs < RAKE_START) return new double[] {0, 1};
        // Under reduced motion the layer fades out over 120 ms, with no movement.
        if (reduce) return new double[] {0, Math.max(0, 1 - (rMs - RAKE_START) / 120.0)};
        // Only a bar above the stack bottom (smaller y) pushes it. dy is then negative, by the
        // overlap.
        double dy = Double.isNaN(bar) || bar > stackBottom ? 0 : bar - stackBottom;
        double a = rMs <= RAKE_END ? 1 : Math.max(0, 1 - (rMs - RAKE_END) / RAKE_FADE);
        // Alpha dims as the stack is pushed, floored at 0.25. Pushed half the stack-to-top span,
        // it falls to 0.75.
        if (dy < 0) a *= Math.max(0.25, 1 - 0.5 * (-dy) / Math.max(1, stackBottom - top));
        return new double[] {dy, a};
    }

    /** Balance flight state: {dx, dy, alpha} of the disc flying to the balance. */
    static void flyToBalance(double rMs, Box disc, @Nullable Box balance, boolean reduce, double[] out) {
        out[0] = out[1] = 0;
        out[2] = 1;
        if (rMs < FLY_START) return;
        if (reduce || balance == null) {
            out[2] = 0;
            return;
        } // no flight: the disc just disappears
        double u = Math.min(1, (rMs - FLY_START) / FLY_MS);
        double e = Ease.IN_CUBIC.apply(u);
        out[0] = (balance.cx() - disc.cx()) * e;
        out[1] = (balance.cy() - disc.cy()) * e;
        // Alpha falls from 1 toward 0.6 during the flight and is 0 once it ends.
        out[2] = u >= 1 ? 0 : 1 - 0.4 * e;
    }

    /** Pay-out flights: profit chips drop from the top beside the bet disc, easing out. */
    void payout(
            GuiGraphicsExtractor g,
            RouletteLayout l,
            Box disc,
            long profit,
            int bet,
            double rMs,
            double top,
            double[] fly,
            boolean reduce,
            int k) {
        if (reduce || fly[2] <= 0.02) return;
        List<Long> ds = ChipStack.discs(profit);
        int n = Math.min(8, ds.size()); // at most 8 discs drawn
        double x1 = disc.right() + 1;
        for (int j = 0; j < n; j++) {
            // Each bet index shifts its chips by two stagger slots. For example, bet 1, disc 0
            // starts at 1100 + 40 * 2 = 1180 ms.
            double start = PAY_START + PAY_STAGGER * (j + 2 * bet);
            if (rMs < start) continue;
            double u = Ease.OUT_CUBIC.apply(Math.min(1, (rMs - start) / PAY_MS));
            // Disc j lands j * rise above the lowest slot, so chips stack upward.
            double y1 = disc.bottom() - l.chip - j * Math.max(1, l.rise);
            double x = x1 + l.chip / 2.0, y = top + (y1 + l.chip / 2.0 - top) * u;
            // The tick fires on the frame this disc lands.
            if (cross(start + PAY_MS) && paySounds < 4) { // at most 4 landing ticks per round
                paySounds++;
                FxSounds.play("chip_stack", 0.8f, 1f + 0.05f * j);
            }
            disc(g, ds.get(j), x + fly[0], y + fly[1], l.chip, fly[2], k);
        }
    }

    /** The roulette dolly: drops onto the winning cell with a bounce. */
    void dolly(GuiGraphicsExtractor g, RouletteLayout l, int result, double rMs, boolean reduce, int k) {
        if (rMs < DOLLY_START) return;
        Box c = l.cell(result);
        double u = reduce ? 1 : Math.min(1, (rMs - DOLLY_START) / DOLLY_MS);
        double drop = reduce ? 0 : 24 * (1 - Ease.OUT_BOUNCE.apply(u));
        if (cross(DOLLY_START + 91)) FxSounds.play("roulette_dolly", 1f, 1f);
        if (reduce && cross(DOLLY_START)) FxSounds.play("roulette_dolly", 1f, 1f);
        double x = c.cx() - 6, y = c.cy() - 10;
        // The shadow goes from 30% to full as the dolly comes down.
        SnapDraw.blitF(g, TableGfx.sprite("roulette/dolly_shadow"), x, y + 11, 12, 4, TableGfx.fade(0.3 + 0.7 * u), k);
        SnapDraw.blitF(g, TableGfx.sprite("roulette/dolly"), x, PixelSnap.snap(y - drop, k), 12, 14, 0xFFFFFFFF, k);
    }

    /** Fade-out of the last dolly over 300 ms. */
    void dollyFade(GuiGraphicsExtractor g, RouletteLayout l, int last, double ms, int k) {
        Box c = l.cell(last);
        // Alpha falls from 1 at 0 ms to 0 at 300 ms. Below 0.02 nothing is drawn.
        double a = 1 - ms / 300.0;
        if (a <= 0.02) return;
        SnapDraw.blitF(g, TableGfx.sprite("roulette/dolly_shadow"), c.cx() - 6, c.cy() + 1, 12, 4, TableGfx.fade(a), k);
        SnapDraw.blitF(g, TableGfx.sprite("roulette/dolly"), c.cx() - 6, c.cy() - 10, 12, 14, TableGfx.fade(a), k);
    }
}
