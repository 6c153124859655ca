/*
 * Turns a BaccaratView snapshot into button gates, a bet-panel summary and two status lines, for
 * both house-banked play and chemmy, where one seat holds the bank and the others punt against it.
 * Each entry point first handles an unseated seat or a pending request, then branches on chemmy
 * versus house and on the phase string. The private closed method holds the shared reasons betting
 * is shut. The box, chip, tool and bet methods all consult it, so their gates agree with the
 * panel's bettingOpen flag. Static helpers pick the chip that flies back off a box and build the
 * status text, and the flow keeps no state of its own.
 */
package dev.midator.burmaldaholic.games.baccarat.present;

import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * The baccarat table's behavior as a {@link Flow}: what the buttons say and when they're live, and what the status
 * lines read for the game's mode and phase. Every verdict is judged from the state a {@link BaccaratView} carries and
 * names a translation key plus its raw arguments (balance, bank, draft, timer).
 */
public final class BaccaratFlow implements Flow<BaccaratView> {
    /**
     * Shared instance; the flow has no fields, so one instance serves every view.
     */
    public static final BaccaratFlow INSTANCE = new BaccaratFlow();
    /**
     * Key prefix for strings shared across games; BAC is the baccarat prefix, and BAC2 extends it
     * with a v2 segment.
     */
    public static final String V2 = "gui.burmaldaholic.core.v2.";
    public static final String BAC = "gui.burmaldaholic.baccarat.";
    public static final String BAC2 = BAC + "v2.";

    /**
     * Private so that INSTANCE is the only instance.
     */
    private BaccaratFlow() {
    }

    /** A translation key with the arguments it is formatted with. */
    public record Line(String key, Object... args) {
    }

    /** The main button: sit first, then deal (house) or take-bank / punt / banco (chemmy). */
    @Override
    public Gate primary(BaccaratView v) {
        if (!v.seated()) {
            return v.canSit() ? Gate.on("sit", V2 + "primary.sit")
                    : Gate.off("sit", V2 + "primary.sit", V2 + "reason.table_full");
        }
        // A pending request blocks the button before the game mode is even consulted.
        if (v.pending())
            return Gate.off("deal", V2 + "primary.deal", V2 + "status.pending");
        return v.chemmy() ? chemmy(v) : house(v);
    }

    private static Gate house(BaccaratView v) {
        String deal = V2 + "primary.deal";
        if (v.houseOpen()) {
            // Once the seat has declared ready, the deal stays locked even though bets are still
            // open.
            if (v.ready())
                return Gate.off("deal", deal, BAC2 + "reason.ready_waiting");
            // With nothing staked, rebet is offered first; otherwise the reason depends on whether
            // the balance reaches the table minimum, which is passed as the argument.
            if (v.total() == 0)
                return v.canRebet() ? Gate.on("rebet", BAC2 + "rebet")
                        : (v.balance() < v.min() ? Gate.off("deal", deal, V2 + "reason.not_enough", v.min())
                        : Gate.off("deal", deal, V2 + "reason.place_bet"));
            // Example: minTotal 20 with 15 staked gives below_min with 20 as the argument.
            if (v.total() < v.minTotal())
                return Gate.off("deal", deal, V2 + "reason.below_min", v.minTotal());
            return Gate.on("deal", deal);
        }
        // Outside the betting window the button only explains what the table is doing.
        return switch (v.phase()) {
            // A negative secondsLeft means no countdown is running, so the generic in-progress
            // reason is used instead.
            case "result" -> v.secondsLeft() >= 0
                    ? Gate.off("deal", deal, BAC2 + "reason.next_coup_in", v.secondsLeft())
                    : Gate.off("deal", deal, V2 + "reason.round_in_progress");
            case "shuffle" -> Gate.off("deal", deal, BAC2 + "reason.shuffling");
            default -> Gate.off("deal", deal, V2 + "reason.dealing");
        };
    }

    private static Gate chemmy(BaccaratView v) {
        return switch (v.phase()) {
            case "bank_offer" -> {
                // Another seat holds the offer, and v.banker() is passed as the argument.
                if (!v.offerYou())
                    yield Gate.off("take_bank", BAC2 + "take_bank", BAC2 + "reason.bank_offered", v.banker());
                // offerKeep is checked before the cost, so keeping the bank needs no balance test.
                if (v.offerKeep())
                    yield Gate.on("keep_bank", BAC2 + "keep_bank");
                // Taking the bank costs at least minBank. With draft 50 and minBank 100 the offer
                // is 100, and a balance of 80 disables it with 100 as the argument.
                long offer = Math.max(v.draft(), v.minBank());
                yield v.balance() < offer
                        ? Gate.off("take_bank", BAC2 + "take_bank", V2 + "reason.not_enough", offer)
                        : Gate.on("take_bank", BAC2 + "take_bank_n", offer);
            }
            case "betting" -> {
                if (v.youBank())
                    yield Gate.off("punt", BAC2 + "punt", BAC2 + "reason.you_bank");
                if (!v.puntOpen())
                    yield Gate.off("punt", BAC2 + "punt",
                            v.bancoTaken() ? BAC2 + "reason.banco_called" : V2 + "reason.round_in_progress");
                // An existing punt with no new draft turns the button into the deal request.
                if (v.myPunt() > 0 && v.draft() == 0)
                    yield v.ready()
                            ? Gate.off("deal", V2 + "primary.deal", BAC2 + "reason.ready_waiting")
                            : Gate.on("deal", V2 + "primary.deal");
                // With nothing drafted or punted, banco is offered for the whole open amount, but
                // only when the balance covers it.
                if (v.draft() == 0 && v.myPunt() == 0 && v.open() > 0 && v.open() <= v.balance())
                    yield Gate.on("banco", BAC2 + "banco", v.open());
                if (v.draft() == 0)
                    yield Gate.off("punt", BAC2 + "punt", V2 + "reason.place_bet");
                // The draft checks run min, then bank cover, then balance, so only the first
                // failing one is reported.
                if (v.draft() < v.min())
                    yield Gate.off("punt", BAC2 + "punt", V2 + "reason.below_min", v.min());
                if (v.draft() > v.open())
                    yield Gate.off("punt", BAC2 + "punt", BAC2 + "reason.bank_covers", v.open());
                if (v.draft() > v.balance())
                    yield Gate.off("punt", BAC2 + "punt", V2 + "reason.not_enough", v.draft());
                yield Gate.on("punt", BAC2 + "punt_n", v.draft());
            }
            case "waiting", "idle" -> Gate.off("deal", V2 + "primary.deal", BAC2 + "reason.waiting_players");
            case "result" -> v.secondsLeft() >= 0
                    ? Gate.off("deal", V2 + "primary.deal", BAC2 + "reason.next_coup_in", v.secondsLeft())
                    : Gate.off("deal", V2 + "primary.deal", V2 + "reason.round_in_progress");
            default -> Gate.off("deal", V2 + "primary.deal", V2 + "reason.dealing");
        };
    }

    @Override
    public List<Gate> actions(BaccaratView v) {
        List<Gate> out = new ArrayList<>();
        // Only chemmy has extra actions, and the pass button exists only while the bank is offered
        // to this seat.
        if (!v.seated() || v.pending() || !v.chemmy())
            return out;
        if ("bank_offer".equals(v.phase()) && v.offerYou())
            out.add(Gate.on("pass", BAC2 + "pass"));
        return out;
    }

    /**
     * Gate for adding a chip of value d to the box with this index, which must be a valid index
     * into BOX_IDS and bets.
     */
    public static Gate box(int box, long d, BaccaratView v) {
        String key = BAC + BaccaratPub.BOX_IDS[box];
        Gate closed = closed(v, "box", key);
        if (closed != null) return closed;
        if (v.chemmy())
            return Gate.off("box", key, BAC2 + "reason.chemmy_boxes");
        // Boxes at index PP and above are refused unless pairs are enabled.
        if (box >= BaccaratPub.PP && !v.pairs())
            return Gate.off("box", key, BAC2 + "reason.no_pairs");
        if (d > v.balance())
            return Gate.off("box", key, V2 + "reason.not_enough", d);
        // A max of zero means no cap. The cap applies to the box's stake after the chip: with max
        // 500 and 450 staked, a 100 chip is rejected because 550 exceeds 500.
        if (v.max() > 0 && v.bets()[box] + d > v.max())
            return Gate.off("box", key, V2 + "reason.above_max", v.max());
        return Gate.on("box", key);
    }

    @Override
    public Gate chip(long d, BaccaratView v) {
        String key = V2 + "bet";
        Gate closed = closed(v, "chip", key);
        if (closed != null) return closed;
        // In chemmy the room is the lesser of bank cover and balance, minus the draft. With open
        // 300, balance 1000 and draft 250 the room is 50, so a 100 chip fails. Because 100 also
        // exceeds 300 minus 250, the reason is bank_covers with 300.
        long room = v.chemmy() ? Math.min(v.open(), v.balance()) - v.draft() : v.balance();
        if (d > room)
            return Gate.off("chip", key,
                    v.chemmy() && d > v.open() - v.draft() ? BAC2 + "reason.bank_covers" : V2 + "reason.not_enough",
                    v.chemmy() ? v.open() : d);
        return Gate.on("chip", key);
    }

    @Override
    public Gate tool(String id, BaccaratView v) {
        String key = V2 + "tool." + id;
        Gate closed = closed(v, id, key);
        if (closed != null) return closed;
        // Whether anything is staked: the draft or punt in chemmy, the box total in house play.
        boolean any = v.chemmy() ? v.draft() > 0 || v.myPunt() > 0 : v.total() > 0;
        return switch (id) {
            case "undo", "clear" -> any ? Gate.on(id, key) : Gate.off(id, key, V2 + "reason.place_bet");
            // Doubling needs twice the stake. In house play the current total is added back to the
            // balance, so a total of 300 with balance 250 checks 600 against 550 and is refused
            // with 600.
            case "double" -> !any ? Gate.off(id, key, V2 + "reason.place_bet")
                    : ((v.chemmy() ? v.draft() : v.total()) * 2 > v.balance() + (v.chemmy() ? 0 : v.total())
                    ? Gate.off(id, key, V2 + "reason.not_enough", (v.chemmy() ? v.draft() : v.total()) * 2)
                    : Gate.on(id, key));
            case "rebet" -> v.chemmy() ? Gate.off(id, key, BAC2 + "reason.chemmy_boxes")
                    : (v.canRebet() ? Gate.on(id, key) : Gate.off(id, key, BAC2 + "reason.no_last_bet"));
            // Only undo, clear, double and rebet are accepted; any other id throws.
            default -> throw new IllegalArgumentException(id);
        };
    }

    /** Null while betting is open, else the single reason it isn't. */
    private static Gate closed(BaccaratView v, String id, String key) {
        if (!v.seated())
            return Gate.off(id, key, V2 + "reason.sit_to_bet");
        if (v.pending())
            return Gate.off(id, key, V2 + "status.pending");
        if (v.chemmy()) {
            // The seat being offered the bank counts as open before the you-bank and punt checks,
            // so its chips stay live during the offer.
            if ("bank_offer".equals(v.phase()) && v.offerYou())
                return null;
            if (v.youBank())
                return Gate.off(id, key, BAC2 + "reason.you_bank");
            if (!v.puntOpen())
                return Gate.off(id, key,
                        v.bancoTaken() ? BAC2 + "reason.banco_called" : V2 + "reason.round_in_progress");
            return null;
        }
        // House play only checks the betting window and the ready flag.
        if (!v.houseOpen())
            return Gate.off(id, key, V2 + "reason.bets_closed");
        if (v.ready())
            return Gate.off(id, key, BAC2 + "reason.ready_waiting");
        return null;
    }

    @Override
    public BetView bet(BaccaratView v) {
        // Phase strings not listed here, such as result or reveal, map to SETTLING.
        BetView.Phase ph = switch (v.phase()) {
            case "betting" -> BetView.Phase.BETTING;
            case "idle", "waiting", "bank_offer" -> BetView.Phase.IDLE;
            case "no_more_bets", "shuffle" -> BetView.Phase.LOCKED;
            default -> BetView.Phase.SETTLING;
        };
        // Chips are live exactly when closed() gives no reason.
        boolean open = closed(v, "chip", V2 + "bet") == null;
        long max = v.max();
        // Chemmy stakes are capped by what the bank covers, not by the house limit alone.
        if (v.chemmy() && v.puntOpen()) {
            // Example: with no house limit, open 200 and 50 already punted cap the stake at 250.
            long cover = v.open() + v.myPunt();
            max = max > 0 ? Math.min(max, cover) : cover;
        }
        BetView.Builder b = BetView.builder()
                .seated(v.seated()).canSit(v.canSit()).phase(ph).bettingOpen(open)
                .limits(v.min(), max)
                .balance(v.balance()).secondsLeft(v.secondsLeft());
        if (v.chemmy()) {
            // Chemmy shows draft plus punt as the total, but undo and double act only on the
            // draft, while clear also covers the punt.
            b.myTotal(v.draft() + v.myPunt()).canUndo(v.draft() > 0).canClear(v.draft() > 0 || v.myPunt() > 0)
                    .canDouble(v.draft() > 0);
        } else {
            // Only funded boxes are reported as spots, keyed by their box id.
            for (int k = 0; k < BaccaratPub.BOXES; k++)
                if (v.bets()[k] > 0)
                    b.spot(BaccaratPub.BOX_IDS[k], v.bets()[k]);
            b.myTotal(v.total()).canUndo(v.total() > 0).canClear(v.total() > 0)
                    .rebet(v.canRebet(),
                            v.canRebet() ? Math.max(1, v.minTotal()) : 0)
                    .canDouble(v.total() > 0);
        }
        return b.build();
    }

    /**
     * A chip that flies back from a box. {@code historyIndex} is the history entry it came from, or {@code -1} when it
     * was derived from the box's amount alone.
     */
    public record ChipBack(int box, long amount, int historyIndex) {
    }

    /**
     * Resolves the chip that flies back: the first history entry {@code {box, amount}} on a funded box (any box when
     * {@code box < 0}); failing that, the largest denomination not above the target box's stake, the target being the
     * highest funded box when none is given. Null when nothing is staked there.
     */
    public static @Nullable ChipBack chipBack(List<long[]> history, long[] bets, int box) {
        // Scans history from index 0, where each entry is {box, amount}. Example: history
        // [{2,100},{0,50}], bets[2]=0, bets[0]=30, box -1. The first entry's box is empty, so the
        // second yields ChipBack(0, 30, 1), with the amount clamped to the stake.
        for (int i = 0; i < history.size(); i++) {
            long[] h = history.get(i);
            int b = (int) h[0];
            if (b >= 0 && b < bets.length && bets[b] > 0 && (box < 0 || b == box))
                return new ChipBack(b, Math.min(h[1], bets[b]), i);
        }
        int b = box;
        if (b < 0) {
            // The b < 0 condition stops the downward scan at the highest funded index.
            for (int k = bets.length - 1; k >= 0 && b < 0; k--)
                if (bets[k] > 0) b = k;
        }
        if (b >= 0 && b < bets.length && bets[b] > 0) {
            long chip = bets[b];
            // Takes the first denomination, scanning from the end of DENOMS, that is not above the
            // stake; if none qualifies, the whole stake is used.
            for (int d = BaccaratView.DENOMS.length - 1; d >= 0; d--) {
                if (BaccaratView.DENOMS[d] <= bets[b]) {
                    chip = BaccaratView.DENOMS[d];
                    break;
                }
            }
            return new ChipBack(b, chip, -1);
        }
        return null;
    }

    public static Line[] status(BaccaratView v) {
        if (!v.seated())
            return new Line[]{new Line(V2 + "status.pick_seat"), new Line("")};
        // The second line is the countdown when one is running, else an empty key.
        Line timer = v.secondsLeft() >= 0
                ? new Line(BAC2 + "status.seconds_left", v.secondsLeft()) : new Line("");
        if (v.chemmy())
            return switch (v.phase()) {
                case "bank_offer" -> v.offerYou()
                        ? new Line[]{new Line(BAC2 + "status.bank_yours"), timer}
                        : new Line[]{new Line(BAC2 + "reason.bank_offered", v.banker()), timer};
                case "betting" -> v.youBank()
                        ? new Line[]{new Line(BAC2 + "status.you_bank"), timer}
                        : new Line[]{new Line(BAC2 + "status.punt", v.open()), timer};
                // While cards are revealed or bets are closed, no timer is shown.
                case "reveal", "no_more_bets" -> new Line[]{new Line(V2 + "reason.dealing"), new Line("")};
                default -> new Line[]{new Line(BAC2 + "reason.waiting_players"), timer};
            };
        if (v.houseOpen())
            return v.ready()
                    ? new Line[]{new Line(BAC2 + "reason.ready_waiting"), timer}
                    : new Line[]{new Line(V2 + "status.click_layout"), timer};
        return "result".equals(v.phase())
                // During the result only the countdown is shown.
                ? new Line[]{new Line(""), timer}
                : new Line[]{new Line(BAC + "no_more_bets"), new Line("")};
    }

}
