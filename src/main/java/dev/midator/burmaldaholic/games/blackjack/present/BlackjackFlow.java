/*
 * Turns one BlackjackView snapshot into what the blackjack page shows: the primary button, the
 * action row, the bet panel state, per-tool and per-chip gates, and two status lines. It keeps no
 * state and reads only the view passed in, so one shared instance serves every call. Each gate
 * carries an id, a label key and, when disabled, a reason key with arguments. The order of checks
 * in each method decides which single reason a player sees. Tool and chip gates first share the
 * closedReason check.
 */
package dev.midator.burmaldaholic.games.blackjack.present;

import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.ArrayList;
import java.util.List;

/**
 * The blackjack page flow: gates, status lines, the optional action row, and
 * the bet projection — pure, so the round phase drives what is offered and
 * why, never just whose turn it is. Keys live under
 * {@code gui.burmaldaholic.blackjack.v2.*}; shared machinery under
 * {@link #V2}.
 */
public final class BlackjackFlow implements Flow<BlackjackView> {

  /**
   * The constructor is private and there are no fields, so this instance is the only one and can
   * be shared.
   */
  public static final BlackjackFlow INSTANCE = new BlackjackFlow();

  public static final String V2 = "gui.burmaldaholic.core.v2.";
  public static final String BJ = "gui.burmaldaholic.blackjack.";
  public static final String BJ2 = BJ + "v2.";

  private BlackjackFlow() {}

  /** One status line: translation key + arguments. */
  public record Line(String key, Object... args) {}

  @Override
  public Gate primary(BlackjackView v) {
    // Seating comes before everything else, and a full table is reported before a short balance.
    if (!v.seated()) {
      if (!v.canSit()) return Gate.off("sit", V2 + "primary.sit", V2 + "reason.table_full");
      if (v.balance() < v.min())
        return Gate.off("sit", V2 + "primary.sit", V2 + "reason.not_enough", v.min());
      return Gate.on("sit", V2 + "primary.sit");
    }
    // A pending request disables the primary button in every phase.
    if (v.pending())
      return Gate.off("bet", V2 + "primary.deal", V2 + "status.pending");
    return switch (v.phase()) {
      case BETTING -> betting(v);
      case INSURANCE -> insurance(v);
      // On this player's turn the legal list decides stand. Off turn, wait picks the reason.
      case TURNS -> v.myTurn() ? stand(v) : wait(v, "stand", BJ + "stand");
      case DEALER -> Gate.off("stand", BJ + "stand", V2 + "reason.dealing");
      case RESULT -> rebet(v);
    };
  }

  private static Gate betting(BlackjackView v) {
    // Once a bet is placed the deal button stays disabled. With secondsLeft 7 it shows deal_in
    // with 7, and a negative value means no countdown, so others_betting is shown.
    if (v.placed() > 0) {
      return v.secondsLeft() >= 0
          ? Gate.off("bet", V2 + "primary.deal", BJ2 + "reason.deal_in", v.secondsLeft())
          : Gate.off("bet", V2 + "primary.deal", BJ2 + "reason.others_betting");
    }
    if (v.draft() == 0) {
      // With an empty draft, rebet is offered only when the last bet lies within [min, cap]. With
      // min 10, cap 100 and lastBet 50, rebet is enabled with 50.
      if (v.lastBet() > 0 && v.lastBet() >= v.min() && v.lastBet() <= v.cap())
        return Gate.on("rebet", V2 + "primary.rebet", v.lastBet());
      if (v.balance() < v.min())
        return Gate.off("bet", V2 + "primary.deal", V2 + "reason.not_enough", v.min());
      return Gate.off("bet", V2 + "primary.deal", V2 + "reason.place_bet");
    }
    // Checks run in order: below min, above max (a max of 0 means no upper limit), then over
    // balance. With draft 5 and min 10, below_min is shown with 10.
    if (v.draft() < v.min())
      return Gate.off("bet", V2 + "primary.deal", V2 + "reason.below_min", v.min());
    if (v.max() > 0 && v.draft() > v.max())
      return Gate.off("bet", V2 + "primary.deal", V2 + "reason.above_max", v.max());
    if (v.draft() > v.balance())
      return Gate.off("bet", V2 + "primary.deal", V2 + "reason.not_enough", v.draft());
    return Gate.on("bet", V2 + "primary.deal");
  }

  private static Gate insurance(BlackjackView v) {
    // An insurance offer with an insuranceMax of 0 is shown disabled as not_enough with the
    // argument 1.
    if ("insurance".equals(v.offer()))
      return v.insuranceMax() > 0
          ? Gate.on("insurance", BJ + "insure", v.insuranceMax())
          : Gate.off("insurance", BJ + "insure", V2 + "reason.not_enough", 1);
    if ("even_money".equals(v.offer()))
      return Gate.on("even_money", BJ + "even_money");
    // no offer for this player: waiting, not broken
    return wait(v, "insurance", BJ2 + "insurance");
  }

  private static Gate stand(BlackjackView v) {
    return v.legal().contains("stand")
        ? Gate.on("stand", BJ + "stand")
        : Gate.off("stand", BJ + "stand", BJ2 + "reason.not_now");
  }

  private static Gate rebet(BlackjackView v) {
    // A last bet of 0 or less gives nothing to repeat, so the button stays on the deal label.
    if (v.lastBet() <= 0)
      return Gate.off("rebet", V2 + "primary.deal", V2 + "reason.round_in_progress");
    // The full constructor keeps lastBet as the label argument as well as the reason argument, so
    // the disabled button still shows the amount.
    if (v.lastBet() > v.balance())
      return new Gate("rebet", V2 + "primary.rebet", new Object[] {v.lastBet()}, false,
          V2 + "reason.not_enough", new Object[] {v.lastBet()});
    return Gate.on("rebet", V2 + "primary.rebet", v.lastBet());
  }

  /** Off-turn action gate: busy beats waiting-for beats round-in-progress. */
  private static Gate wait(BlackjackView v, String id, String label) {
    // Busy wins over a named waitingFor, which wins over the generic round_in_progress.
    if (v.busy()) return Gate.off(id, label, V2 + "reason.dealing");
    if (!v.waitingFor().isEmpty())
      return Gate.off(id, label, V2 + "reason.waiting_for", v.waitingFor());
    return Gate.off(id, label, V2 + "reason.round_in_progress");
  }

  @Override
  public List<Gate> actions(BlackjackView v) {
    List<Gate> out = new ArrayList<>();
    // The list is empty when not seated or while a request is pending.
    if (!v.seated() || v.pending()) return out;
    if (v.phase() == BlackjackView.Phase.INSURANCE && "insurance".equals(v.offer())) {
      out.add(Gate.on("no_insurance", BJ + "no_insurance"));
    } else if (v.phase() == BlackjackView.Phase.INSURANCE && "even_money".equals(v.offer())) {
      out.add(Gate.on("no_even_money", BJ + "decline_even_money"));
    } else if (v.phase() == BlackjackView.Phase.TURNS && v.inRound()) {
      // Hit, double and split are always listed in this order during turns, even off turn, where
      // they appear disabled with a reason.
      for (String a : new String[] {"hit", "double", "split"}) out.add(decision(v, a));
      // surrender is shown only on this player's turn and only when legal
      if (v.myTurn() && v.legal().contains("surrender"))
        out.add(Gate.on("surrender", BJ + "surrender"));
    } else if (v.phase() == BlackjackView.Phase.RESULT) {
      out.add(Gate.on("leave", V2 + "primary.leave"));
    }
    return out;
  }

  private static Gate decision(BlackjackView v, String a) {
    // This follows the same precedence as wait, but with not_now as the last fallback.
    if (!v.myTurn())
      return v.busy() ? Gate.off(a, BJ + a, V2 + "reason.dealing")
          : !v.waitingFor().isEmpty()
              ? Gate.off(a, BJ + a, V2 + "reason.waiting_for", v.waitingFor())
              : Gate.off(a, BJ + a, BJ2 + "reason.not_now");
    if (v.legal().contains(a)) return Gate.on(a, BJ + a);
    // Hit has no reason of its own, so it falls to not_now.
    String reason = switch (a) {
      case "double" -> BJ2 + "reason.cannot_double";
      case "split" -> BJ2 + "reason.cannot_split";
      default -> BJ2 + "reason.not_now";
    };
    return Gate.off(a, BJ + a, reason);
  }

  @Override
  public BetView bet(BlackjackView v) {
    // The five round phases collapse into the three phases of the bet panel.
    BetView.Phase ph = switch (v.phase()) {
      case BETTING -> BetView.Phase.BETTING;
      case INSURANCE, TURNS -> BetView.Phase.ACTING;
      case DEALER, RESULT -> BetView.Phase.SETTLING;
    };
    // A placed amount wins over the unplaced draft.
    long total = v.placed() > 0 ? v.placed() : v.draft();
    return BetView.builder()
        .seated(v.seated())
        .canSit(v.canSit())
        .phase(ph)
        .bettingOpen(v.bettingOpen() && !v.pending())
        .limits(v.min(), v.max())
        .balance(v.balance())
        .myTotal(total)
        .canUndo(v.canUndo())
        .canClear(v.draft() > 0)
        .rebet(v.lastBet() > 0, v.lastBet())
        .canDouble(v.draft() > 0)
        .secondsLeft(v.secondsLeft())
        .waitingFor(v.waitingFor())
        .build();
  }

  /** Tools act on the unplaced bet during the betting phase. */
  @Override
  public Gate tool(String id, BlackjackView v) {
    String label = V2 + "tool." + id;
    // Tool-specific checks run only when seated, not pending, in betting, and with nothing placed.
    Gate closed = closedReason(v, id, label);
    if (closed != null) return closed;
    return switch (id) {
      case "undo" -> v.canUndo()
          ? Gate.on(id, label)
          : Gate.off(id, label, V2 + "reason.place_bet");
      case "clear" -> v.draft() > 0
          ? Gate.on(id, label)
          : Gate.off(id, label, V2 + "reason.place_bet");
      case "rebet" -> {
        if (v.lastBet() <= 0)
          yield Gate.off(id, label, BJ2 + "reason.no_last_bet");
        // A last bet above cap is refused before the equal-draft check, so already_rebet shows
        // only when a rebet could apply.
        if (v.lastBet() > v.cap())
          yield Gate.off(id, label, V2 + "reason.not_enough", v.lastBet());
        if (v.draft() == v.lastBet())
          yield Gate.off(id, label, BJ2 + "reason.already_rebet");
        yield Gate.on(id, label);
      }
      case "double" -> {
        if (v.draft() <= 0)
          yield Gate.off(id, label, V2 + "reason.place_bet");
        // With draft 40, cap 60 and max 50, the doubled 80 exceeds max, so above_max is shown with
        // 50. With max 0 the reason is not_enough with 80.
        if (v.draft() * 2 > v.cap()) {
          boolean overMax = v.max() > 0 && v.draft() * 2 > v.max();
          yield Gate.off(id, label,
              overMax ? V2 + "reason.above_max" : V2 + "reason.not_enough",
              overMax ? v.max() : v.draft() * 2);
        }
        yield Gate.on(id, label);
      }
      // Any id other than the four handled ones throws.
      default -> throw new IllegalArgumentException(id);
    };
  }

  @Override
  public Gate chip(long denom, BlackjackView v) {
    String label = V2 + "bet";
    Gate closed = closedReason(v, "chip", label);
    if (closed != null) return closed;
    // chipFits alone decides the enabled case. With draft 90, a chip of 25 and max 100 the result
    // is above_max with 100, and otherwise not_enough with draft plus chip.
    if (v.chipFits(denom))
      return Gate.on("chip", label);
    if (v.max() > 0 && v.draft() + denom > v.max())
      return Gate.off("chip", label, V2 + "reason.above_max", v.max());
    return Gate.off("chip", label, V2 + "reason.not_enough", v.draft() + denom);
  }

  /** Shared closed-bet reasons; null when none applies. */
  private static Gate closedReason(BlackjackView v, String id, String label) {
    // Order matters: seat, then pending, phase and an already placed bet. A null result means
    // betting is open.
    if (!v.seated()) return Gate.off(id, label, V2 + "reason.sit_to_bet");
    if (v.pending()) return Gate.off(id, label, V2 + "status.pending");
    if (v.phase() != BlackjackView.Phase.BETTING)
      return Gate.off(id, label, V2 + "reason.round_in_progress");
    if (v.placed() > 0) return Gate.off(id, label, BJ2 + "reason.bet_placed", v.placed());
    return null;
  }

  /** The status lines the page renders verbatim. */
  public static Line[] status(BlackjackView v) {
    // Every branch returns exactly two lines, and an empty-key Line fills the second slot where
    // there is nothing to add.
    if (!v.seated())
      return new Line[] {new Line(V2 + "status.pick_seat"),
          new Line(BJ2 + "status.rules")};
    return switch (v.phase()) {
      case BETTING -> v.placed() > 0
          ? new Line[] {new Line(BJ2 + "status.bet_placed", v.placed()), timer(v)}
          : new Line[] {new Line(V2 + "status.chips_add"), timer(v)};
      case INSURANCE -> "even_money".equals(v.offer())
          ? new Line[] {new Line(BJ2 + "status.even_money"), timer(v)}
          : "insurance".equals(v.offer())
              ? new Line[] {new Line(BJ2 + "status.insurance", v.insuranceMax()), timer(v)}
              : new Line[] {new Line(BJ2 + "status.insurance_others"), timer(v)};
      case TURNS -> v.myTurn()
          ? new Line[] {new Line(BJ2 + "status.your_turn"),
              new Line(BJ2 + "status.hand", v.placed(),
                  Math.max(1, v.hand()), Math.max(1, v.hands()))}
          : !v.waitingFor().isEmpty()
              ? new Line[] {new Line(V2 + "reason.waiting_for", v.waitingFor()), timer(v)}
              : new Line[] {new Line(V2 + "reason.dealing"), new Line("")};
      case DEALER -> new Line[] {new Line(BJ2 + "status.dealer_plays"), new Line("")};
      case RESULT -> new Line[] {new Line(""),
          v.secondsLeft() >= 0
              ? new Line(V2 + "status.next_round_in", v.secondsLeft())
              : new Line("")};
    };
  }

  private static Line timer(BlackjackView v) {
    // A negative secondsLeft means no countdown, so an empty-key line is returned.
    if (v.secondsLeft() < 0) return new Line("");
    return switch (v.phase()) {
      // Betting counts down to the deal, and the other phases show plain seconds left.
      case BETTING -> new Line(BJ2 + "status.deal_in", v.secondsLeft());
      default -> new Line(BJ2 + "status.seconds_left", v.secondsLeft());
    };
  }
}
