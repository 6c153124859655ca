package dev.midator.burmaldaholic.games.craps.present;

import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.games.craps.logic.CrapsBeats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Craps' chip choreography: settle results staged as chip flights on one
 * millisecond clock. Lost stakes fly to the bank, move-ons travel to their
 * new box, wins are paid in discs from the bank and then collected to the
 * balance, pushes and odds-off return to the tray, and other players'
 * returned chips walk off the felt.
 *
 * Pure functions.
 */
public final class CrapsChipBeats {

    /** Lost stake flight to the bank. */
    public static final double TAKE_MS = 260;
    /** Stagger between successive takes. */
    public static final double TAKE_STAGGER = 40;
    /** Move-on glide to the new box. */
    public static final double TRAVEL_MS = 400;
    /** Pay disc flight from the bank. */
    public static final double PAY_MS = 220;
    /** Stagger between successive pay flights. */
    public static final double PAY_STAGGER = 60;
    /** Winner-collect fly home to the balance. */
    public static final double COLLECT_MS = 380;
    /** Stagger between successive winner collections. */
    public static final double COLLECT_STAGGER = 30;
    /** Refund flight to the tray. */
    public static final double PUSH_MS = 300;
    /** Other players' returned chips walking off the felt. */
    public static final double EXIT_MS = 220;

    // Arcs — shallow bows, in pixels.
    public static final double TRAVEL_ARC = 8;
    public static final double COLLECT_ARC = 10;

    /** Vertical pixel step between stacked pay discs. */
    public static final int STEP = 2;

    /** Curve selectors for sample(). */
    public static final int IN_QUAD = 0, OUT_CUBIC = 1, IN_OUT_CUBIC = 2, IN_CUBIC = 3;

    private CrapsChipBeats() {}

    /** What kind of flight this is. */
    public enum Kind { TAKE, TRAVEL, PAY, COLLECT, PUSH, EXIT }

    /** One bet's settle result. */
    public record Res(String kind, int point, boolean mine, String outcome,
                      long flat, long odds, long ret, int movedTo) {
        /**
         * net is negative on a loss, and zero when ret equals the stake.
         */
        public long staked() { return flat + odds; }
        public long net() { return ret - flat - odds; }
    }

    /** Resolved arena-pixel rects the plan routes chips between. */
    public interface Boxes {
        Box stack(String kind, int point, CrapsLayout.Layer layer);
        /** The dealer bank — lost stakes fly here; pay discs leave from here. */
        Box bank();
        /** Where YOUR refunds settle. */
        Box tray(long chips);
        /** The balance readout — winner collects fly home here. */
        Box balance();
        /** Where other players' returned chips exit the felt. */
        Box exit(boolean left);
    }

    /** One chip flight. shownFrom/hideAt delimit when the flight is visible. */
    public record Flight(Kind kind, int res, boolean mine, long amount, long denom, int size,
                         double x0, double y0, double x1, double y1,
                         double shownFrom, double start, double dur, double hideAt,
                         int curve, double arc, double spread, float a0, float a1, double fadeFrom) {
        public double end() { return start + dur; }
    }

    /** A money pill shown over a box between two times. */
    public record Pill(Box at, long net, double from, double to) {}

    public record Plan(List<Flight> flights, List<Pill> pills, List<Res> res,
                       double lastPayLand, double collectEnd) {
        /** When a move-on TRAVEL of the given bet lands on a point (−inf if none). */
        public double travelLanding(String kind, int point, boolean mine) {
            // The first TRAVEL matching owner, kind and destination point wins. A second move-on
            // of the same kind to the same point is never reported.
            for (Flight f : flights) {
                if (f.kind == Kind.TRAVEL && f.mine == mine) {
                    Res r = res.get(f.res);
                    if (r.kind().equals(kind) && r.movedTo() == point) return f.end();
                }
            }
            return Double.NEGATIVE_INFINITY;
        }
    }

    /** Where one flight's chip is at a sampled time; filled in by sample(). */
    public static final class Pos {
        public boolean visible;
        public double x, y;
        public float alpha;
        public double spread, p;
    }

    /** The stack box of a bet on a point, in the layer its owner and odds flag pick. */
    private static Box box(Boxes b, Res r, boolean odds, int point) {
        // Others' bets always use the OTHERS layer, whatever the odds flag.
        CrapsLayout.Layer l = r.mine() ? (odds ? CrapsLayout.Layer.ODDS : CrapsLayout.Layer.MINE)
                                       : CrapsLayout.Layer.OTHERS;
        return b.stack(r.kind(), point, l);
    }

    /**
     * Plan a settle's choreography. `beats.f` scales every duration and stagger.
     */
    public static Plan plan(List<Res> res, Boxes b, CrapsBeats beats, boolean sevenOut) {
        List<Flight> out = new ArrayList<>();
        List<Pill> pills = new ArrayList<>();
        final double f = beats.f;

        // 1) TAKE — lost stakes leave the felt for the bank.
        record Take(int res, boolean mine, Box at, long amount) {}
        List<Take> takes = new ArrayList<>();
        // Others' lost bets are keyed by the box's string form, so several of them in one box
        // become a single TAKE carrying the summed stake. That TAKE keeps the first bet's res
        // index.
        Map<String, Integer> othersTake = new LinkedHashMap<>();   // others' stakes fold into ONE chip per box
        for (int i = 0; i < res.size(); i++) {
            Res r = res.get(i);
            if (!"lose".equals(r.outcome())) continue;
            if (r.mine()) {
                takes.add(new Take(i, true, box(b, r, false, r.point()), r.flat()));
                // Your odds are taken only when nothing comes back. If ret is positive, step 2a
                // sends that amount to the tray instead.
                if (r.odds() > 0 && r.ret() <= 0) {          // the odds are lost too
                    takes.add(new Take(i, true, box(b, r, true, r.point()), r.odds()));
                }
            } else {
                Box at = box(b, r, false, r.point());
                String key = at.toString();
                Integer j = othersTake.get(key);
                if (j == null) { othersTake.put(key, takes.size()); takes.add(new Take(i, false, at, r.staked())); }
                else { Take t = takes.get(j); takes.set(j, new Take(t.res, false, t.at, t.amount + r.staked())); }
            }
        }
        // Positional take order reads as a sweep in motion — left to right, top to bottom.
        takes.sort(Comparator.<Take>comparingInt(t -> t.at.x()).thenComparingInt(t -> t.at.y()));
        Box bank = b.bank();
        for (int i = 0; i < takes.size(); i++) {
            Take t = takes.get(i);
            // Takes are staggered from the CHIPS beat. With f = 1, the third take starts at CHIPS
            // + 80 and lands at CHIPS + 340. Every take is shown from CHIPS, so later chips wait
            // on the felt until their turn.
            double start = beats.CHIPS + i * TAKE_STAGGER * f;
            out.add(new Flight(Kind.TAKE, t.res, t.mine, t.amount, 0, t.at.w(),
                    t.at.x(), t.at.y(),
                    bank.x() + (bank.w() - t.at.w()) / 2, bank.bottom() - t.at.h(),
                    beats.CHIPS, start, TAKE_MS * f, start + TAKE_MS * f, IN_QUAD, 0, 2, 1f, 0f, 0.7));
            // Only your losses get a pill. It shows the negative stake from CHIPS until COLLECT.
            if (t.mine) pills.add(new Pill(t.at, -t.amount, beats.CHIPS, beats.COLLECT));
        }

        // 2) MOVE-ONS, PAYS and REFUNDS, all starting at the TRAVEL beat.
        double travel = beats.TRAVEL;
        // With no pay discs at all, lastPayLand stays at the TRAVEL beat.
        double lastPayLand = travel;
        List<Flight> collect = new ArrayList<>();            // your winning bets, gathered once the pays have landed
        int payOrder = 0;
        Map<String, long[]> othersWon = new LinkedHashMap<>();   // others' returned chips — one exit per box
        Map<String, Box> othersWonBox = new LinkedHashMap<>();
        for (int i = 0; i < res.size(); i++) {
            Res r = res.get(i);
            // 2a) A lost line of yours that still returns money: the returned amount flies from the odds stack to the tray.
            if ("lose".equals(r.outcome()) && r.mine() && r.odds() > 0 && r.ret() > 0) {
                Box from = box(b, r, true, r.point());
                Box tray = b.tray(r.ret());
                out.add(new Flight(Kind.PUSH, i, true, r.ret(), 0, from.w(),
                        from.x(), from.y(),
                        tray.x() + (tray.w() - from.w()) / 2, tray.y() + (tray.h() - from.h()) / 2,
                        beats.CHIPS, travel, PUSH_MS * f, travel + PUSH_MS * f, OUT_CUBIC, 6, 0, 1f, 0.4f, 0));
            }
            switch (r.outcome()) {
                case "move" -> {
                    Box from = box(b, r, false, 0), to = box(b, r, false, r.movedTo());
                    out.add(new Flight(Kind.TRAVEL, i, r.mine(), r.flat(), 0, from.w(),
                            from.x(), from.y(), to.x(), to.y(), beats.CHIPS, travel, TRAVEL_MS * f, travel + TRAVEL_MS * f,
                            IN_OUT_CUBIC, TRAVEL_ARC, 0, 1f, 1f, 1.0));
                }
                case "win" -> {
                    Box flat = box(b, r, false, r.point());
                    long payout = Math.max(0, r.net());
                    if (!r.mine()) {
                        // Others' winnings are summed per box and walk off the felt at the collect beat.
                        String key = flat.toString();
                        // Others sum ret, the whole returned amount, not net. Their flat stack
                        // never gets its own collect; the EXIT flight carries it.
                        othersWon.computeIfAbsent(key, k -> new long[1])[0] += r.ret();
                        othersWonBox.putIfAbsent(key, flat);
                        break;
                    }
                    // YOUR WIN: pay discs fly from the bank into a column beside the stack, then flat, odds and payout go home to the balance.
                    Box col = payColumn(b, r, flat);
                    List<Long> discs = discs(payout);
                    double land = travel;
                    for (int d = 0; d < discs.size(); d++) {
                        // payOrder runs across all your winning bets, so discs from different bets
                        // form one sequence. With f = 1, the fifth disc overall starts at TRAVEL +
                        // 240 and lands at TRAVEL + 460.
                        double start = travel + (payOrder++) * PAY_STAGGER * f;
                        // Discs are sized as squares of the column width and stack upward from its
                        // bottom, STEP pixels apart.
                        double tx = col.x(), ty = col.bottom() - col.w() - d * STEP;
                        land = start + PAY_MS * f;
                        // hideAt is the COLLECT beat, so landed discs stay on the felt until then.
                        // At COLLECT the payout sweep, shown from that beat, takes their place.
                        out.add(new Flight(Kind.PAY, i, true, discs.get(d), discs.get(d), col.w(),
                                bank.x() + (bank.w() - col.w()) / 2, bank.y(),
                                tx, ty, start, start, PAY_MS * f, beats.COLLECT,
                                OUT_CUBIC, 0, 0, 1f, 1f, 1.0));
                    }
                    lastPayLand = Math.max(lastPayLand, land);
                    pills.add(new Pill(flat, r.net(), land, beats.COLLECT + COLLECT_MS * f));
                    collect.add(winnerSweep(i, flat, r.flat(), b.balance(), beats.CHIPS, f));
                    if (r.odds() > 0) collect.add(winnerSweep(i, box(b, r, true, r.point()), r.odds(), b.balance(), beats.CHIPS, f));
                    // A zero payout adds no sweep, so no empty chip flies.
                    if (payout > 0) collect.add(winnerSweep(i, col, payout, b.balance(), beats.COLLECT, f));
                }
                case "push", "odds_off" -> {
                    if (!r.mine()) {   // others' returned chips walk off with their winnings
                        String key = box(b, r, false, r.point()).toString();
                        othersWon.computeIfAbsent(key, k -> new long[1])[0] += r.ret();
                        othersWonBox.putIfAbsent(key, box(b, r, false, r.point()));
                        break;
                    }
                    long back = r.ret();                                  // odds-off: odds back, flat rides on
                    // Odds-off with odds returns from the odds stack. A push, or odds-off with no
                    // odds, returns from the flat stack.
                    Box from = "odds_off".equals(r.outcome()) && r.odds() > 0 ? box(b, r, true, r.point()) : box(b, r, false, r.point());
                    Box tray = b.tray(back);
                    out.add(new Flight(Kind.PUSH, i, true, back, 0, from.w(),
                            from.x(), from.y(),
                            tray.x() + (tray.w() - from.w()) / 2, tray.y() + (tray.h() - from.h()) / 2,
                            beats.CHIPS, travel, PUSH_MS * f, travel + PUSH_MS * f, OUT_CUBIC, 6, 0, 1f, 0.4f, 0));
                    pills.add(new Pill(from, 0, beats.CHIPS, travel + PUSH_MS * f));
                }
                // This also swallows any outcome string not matched above.
                default -> {}                       // losses were handled by the takes above
            }
        }

        // 3) COLLECT — your winning stacks fly to the balance, staggered from the COLLECT beat.
        for (int i = 0; i < collect.size(); i++) {
            Flight c = collect.get(i);
            // Collect order is insertion order: per winning bet, its flat, then odds, then payout.
            // With f = 1, the fourth sweep starts at COLLECT + 90.
            double start = beats.COLLECT + i * COLLECT_STAGGER * f;
            out.add(new Flight(Kind.COLLECT, c.res, true, c.amount, 0, c.size,
                    c.x0, c.y0, c.x1, c.y1, c.shownFrom, start, COLLECT_MS * f, start + COLLECT_MS * f, IN_CUBIC, COLLECT_ARC, 0, 1f, 0.6f, 0.8));
        }
        // 3b) Others' returned chips walk a quarter of the way toward their side's exit, fading out.
        for (Map.Entry<String, long[]> e : othersWon.entrySet()) {
            Box from = othersWonBox.get(e.getKey());
            // Boxes centred exactly on the bank's centre go to the right-hand exit.
            Box exit = b.exit(from.cx() < bank.cx());
            // res is -1 because the amount may sum several bets. Nothing here may index res with
            // it. x covers a quarter of the way toward the exit while y goes all the way to
            // exit.y.
            out.add(new Flight(Kind.EXIT, -1, false, e.getValue()[0], 0, from.w(),
                    from.x(), from.y(), from.x() + (exit.cx() - from.cx()) * 0.25, exit.y(),
                    beats.CHIPS, beats.COLLECT, EXIT_MS * f, beats.COLLECT + EXIT_MS * f, IN_CUBIC, 0, 0, 0.85f, 0f, 0.5));
        }

        double lastLand = beats.COLLECT;
        // collectEnd is never earlier than the COLLECT beat, even with no collects or exits.
        for (Flight fl : out) if (fl.kind == Kind.COLLECT || fl.kind == Kind.EXIT) lastLand = Math.max(lastLand, fl.end());
        return new Plan(List.copyOf(out), List.copyOf(pills), List.copyOf(res), lastPayLand, lastLand);
    }

    /** A collect flight template: a stack slides centred onto a destination; timing is filled in later. */
    private static Flight winnerSweep(int res, Box from, long amount, Box to,
                                    double shownFrom, double f) {
        return new Flight(Kind.COLLECT, res, true, amount, 0, from.w(),
                from.x(), from.y(), to.x() + (to.w() - from.w()) / 2, to.y() + (to.h() - from.h()) / 2,
                shownFrom, 0, 0, 0, IN_CUBIC, 0, 0, 1f, 1f, 1.0);
    }

    /** Where your pay discs lie: just right of the flat or odds stack, whichever is further right. */
    static Box payColumn(Boxes b, Res r, Box flat) {
        Box odds = r.odds() > 0 ? box(b, r, true, r.point()) : null;
        Box base = odds != null && odds.x() > flat.x() ? odds : flat;
        // The one-pixel offset keeps the disc column from touching the stack.
        return base.offset(base.w() + 1, 0);
    }

    /** A payout in denominations, highest first: at most 4 discs; a positive amount below every denomination gets one smallest disc. */
    public static List<Long> discs(long amount) {
        List<Long> out = new ArrayList<>();
        long left = amount;
        long[] d = BetView.DENOMS;
        // This walks DENOMS from last to first, so it relies on ascending order. After four discs,
        // whatever remains is not drawn.
        for (int i = d.length - 1; i >= 0 && out.size() < 4; i--) {
            while (left >= d[i] && out.size() < 4) { out.add(d[i]); left -= d[i]; }
        }
        // Zero or negative amounts yield an empty list.
        if (out.isEmpty() && amount > 0) out.add(d[0]);
        return out;
    }

    /**
     * One sampled frame's answer for a flight: whether it shows, where the
     * chip is, its alpha and spread.
     */
    public static void sample(Flight fl, double t, Pos out) {
        // Between shownFrom and start, the chip sits still at x0, y0.
        out.visible = t >= fl.shownFrom && t < fl.hideAt;
        // Zero-duration flights, such as sweep templates, jump straight to p = 1 at their start.
        double p = fl.dur <= 0 ? (t >= fl.start ? 1 : 0)
                : Math.max(0, Math.min(1, (t - fl.start) / fl.dur));
        out.p = p;
        double e = switch (fl.curve) {
            case IN_QUAD -> p * p;
            case OUT_CUBIC -> Ease.OUT_CUBIC.apply(p);
            case IN_CUBIC -> Ease.IN_CUBIC.apply(p);
            default -> Ease.IN_OUT_CUBIC.apply(p);
        };
        out.x = fl.x0 + (fl.x1 - fl.x0) * e;
        // The arc lifts the chip upward, highest mid-flight.
        out.y = fl.y0 + (fl.y1 - fl.y0) * e - fl.arc * Math.sin(Math.PI * p);
        // A fadeFrom of 1 or more never fades. With fadeFrom 0.7 at p = 0.85, fade is 0.5, so
        // alpha sits halfway from a0 to a1.
        double fade = fl.fadeFrom >= 1 ? 0 : Math.max(0, (p - fl.fadeFrom) / (1 - fl.fadeFrom));
        out.alpha = (float) (fl.a0 + (fl.a1 - fl.a0) * fade);
        // Spread reaches its full value a third of the way through the flight.
        out.spread = fl.spread * Math.min(1, p * 3);
        if (p >= 1 && fl.hideAt <= fl.end()) out.visible = false;   // hidden once landed unless held past its end
    }

}
