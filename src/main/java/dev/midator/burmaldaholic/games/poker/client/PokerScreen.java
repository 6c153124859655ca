/*
 * Runs the client poker table screen. view() turns each synced state tag into a PokerView and
 * stores the public table and the viewer's hole cards. Dock edits are kept in fields so they
 * outlast re-syncs: the stakes picked, the buy-in, the raise target and the top-up. refresh()
 * mirrors the current stepper into the chrome. onGate() applies local "~" presses and steps to
 * those fields and sends every other press to the table, then rebuilds the view. layoutPlay() must
 * run before renderPlay() draws anything, since it stores the seat geometry the drawing reads.
 */
package dev.midator.burmaldaholic.games.poker.client;

import dev.midator.burmaldaholic.client.table.cards.CardsV2;
import dev.midator.burmaldaholic.client.ui.v2.BetPort;
import dev.midator.burmaldaholic.client.ui.v2.ChipStack;
import dev.midator.burmaldaholic.client.ui.v2.SeatPlate;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2TableScreen;
import dev.midator.burmaldaholic.client.ui.v2.ValuePill;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;
import dev.midator.burmaldaholic.games.poker.logic.HandRank;
import dev.midator.burmaldaholic.games.poker.present.PokerFlow;
import dev.midator.burmaldaholic.games.poker.present.PokerLayout;
import dev.midator.burmaldaholic.games.poker.present.PokerPub;
import dev.midator.burmaldaholic.games.poker.present.PokerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * The poker screen: {@link PokerFlow} drives the dock and its stepper (buy-in, raise, top-up),
 * {@link PokerLayout} places the seats around the oval with the viewer at the bottom, and the table
 * comes as {@link PokerPub} with the viewer's own hole cards beside it.
 */
public final class PokerScreen extends V2TableScreen<PokerView> {
    /**
     * Stateless, so one shared instance serves every screen; it hands the dock's primary button
     * and action list to PokerFlow.
     */
    private static final Flow<PokerView> FLOW = new Flow<>() {
        @Override
        public Gate primary(PokerView v) {
            return PokerFlow.primary(v);
        }

        @Override
        public List<Gate> actions(PokerView v) {
            return PokerFlow.actions(v);
        }
    };

    /**
     * Last decoded public state; EMPTY until the first sync, and again whenever decoding fails.
     */
    private PokerPub pub = PokerPub.EMPTY;
    /**
     * The viewer's own hole cards; empty when the state carries none.
     */
    private int[] hole = new int[0];
    /** What the dock edits here before it's sent: the stakes picked, the buy-in, the raise, the top-up. */
    private @Nullable String picked;
    /**
     * A buy-in of -1 means none is chosen yet, and view() fills in a default once a level is
     * known. The raise target stays -1 until the first turn arrives. The top-up starts at 0.
     */
    private long buyIn = -1, raiseTo = -1, topUp;
    /**
     * Turn sequence the raise target was seeded for. A new sequence re-seeds the target at that
     * turn's minimum, so a raise edited on an earlier turn is not carried over.
     */
    private int raiseSeq = -1;
    /**
     * Whether the dock shows the top-up form; view() closes it when the table allows no top-up.
     */
    private boolean topUpForm;
    /**
     * Null until layoutPlay runs; renderPlay draws nothing while it is null.
     */
    private PokerLayout.@Nullable Layout layout;

    public PokerScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected Flow<PokerView> flow() {
        return FLOW;
    }

    @Override
    protected @Nullable BetPort betPort() {
        return null;
    }

    /**
     * Decodes one synced state and reconciles the local edits with it, so it must run on every
     * sync before the view is used.
     */
    @Override
    protected PokerView view(CompoundTag s) {
        // A missing "pub" yields an empty array, and decode returns EMPTY for that.
        pub = PokerPub.decode(s.getIntArray("pub").orElse(new int[0]));
        hole = s.getIntArray("hole").orElse(new int[0]);
        List<PokerView.Level> levels = new ArrayList<>();
        ListTag list = s.getListOrEmpty("levels");
        for (int i = 0; i < list.size(); i++) {
            // Missing fields of a level entry fall back to an empty id, zero amounts, tier 0 and
            // no VIP.
            CompoundTag e = list.getCompoundOrEmpty(i);
            levels.add(new PokerView.Level(e.getStringOr("id", ""), e.getLongOr("sb", 0L), e.getLongOr("bb", 0L),
                    e.getLongOr("buy_min", 0L), e.getLongOr("buy_max", 0L), e.getIntOr("tier", 0),
                    e.getBooleanOr("vip_ok", false)));
        }
        // A level the table has fixed; empty when the viewer may pick one.
        String fixed = s.getStringOr("level", "");
        // Any missing or unknown seat state counts as not seated.
        PokerView.Seat seat = switch (s.getStringOr("seat_state", "none")) {
            case "seated" -> PokerView.Seat.SEATED;
            case "queued" -> PokerView.Seat.QUEUED;
            default -> PokerView.Seat.NONE;
        };
        // Once seated or queued the local pick is dropped, so after leaving the viewer starts
        // again with no pick.
        if (seat != PokerView.Seat.NONE) picked = null;
        // A fixed level wins over the pick. want may be null, and then no level matches.
        String want = fixed.isEmpty() ? picked : fixed;
        PokerView.Level level = levels.stream().filter(l -> l.id().equals(want)).findFirst().orElse(null);
        // A level that goes away resets the buy-in. Otherwise the default is 2.5 times the
        // minimum, clamped into [min, max]. With min 100 and max 200, 250 clamps to 200; with max
        // 1000 it stays 250. The default is set only while the buy-in is still -1, so a stepped
        // value survives later syncs.
        if (level == null) buyIn = -1;
        else if (buyIn < 0) buyIn = Math.max(level.buyMin(), Math.min(level.buyMax(), level.buyMin() * 5 / 2));
        PokerView.Turn turn = null;
        if (s.contains("turn")) {
            CompoundTag t = s.getCompoundOrEmpty("turn");
            int seq = t.getIntOr("seq", 0);
            // Seeds the raise target from min_to once per turn sequence; between new turns it
            // keeps the value the stepper set.
            if (seq != raiseSeq) {
                raiseSeq = seq;
                raiseTo = t.getLongOr("min_to", 0L);
            }
            // The Turn carries the locally edited raise target rather than the server's minimum.
            turn = new PokerView.Turn(seq, t.getLongOr("to_call", 0L), t.getBooleanOr("can_check", false),
                    t.getBooleanOr("can_raise", false), t.getLongOr("min_to", 0L), t.getLongOr("max_to", 0L),
                    t.getBooleanOr("is_bet", false), t.getLongOr("stack", 0L), t.getLongOr("bet", 0L),
                    t.getLongOr("current", 0L), t.getLongOr("pot", 0L), t.getLongOr("bb", 0L), raiseTo);
        }
        long topMax = s.getLongOr("top_max", 0L);
        // With no top-up room the form closes, and the clamp below keeps the top-up within the
        // room: a top-up of 500 with top_max 300 becomes 300.
        if (topMax <= 0) topUpForm = false;
        topUp = Math.min(topUp, topMax);
        String waiting = s.getStringOr("waiting_for", "");
        // While waiting on a bot, waiting_for holds a translation key and is turned into text
        // here; otherwise it is shown as sent.
        if (s.getBooleanOr("waiting_bot", false)) waiting = Component.translatable(waiting).getString();
        return new PokerView(true, seat, !fixed.isEmpty(), levels, level, buyIn, balance(),
                s.getBooleanOr("sitting_out", false), s.getBooleanOr("leaving", false), topMax > 0, topMax,
                topUpForm, topUp, turn, s.getIntOr("players", 0), s.getBooleanOr("live", false),
                s.getBooleanOr("presenting", false), waiting, s.getIntOr("seconds_left", 0),
                s.getIntOr("next_hand_in", -1));
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Nothing to mirror before the first view or before the screen has its font.
        if (view == null || font == null) return;
        var st = PokerFlow.stepper(view);
        if (st.isPresent()) {
            // The stepper shows minus and plus gates around its current value, formatted as a
            // number.
            chrome.stepper.set(PokerFlow.stepMinus(st.get()), PokerFlow.stepPlus(st.get()),
                    Texts.number(st.get().value()), null, null);
        } else {
            chrome.stepper.clear();
        }
        // Relayout after setting or clearing, since the stepper's presence changes what the dock
        // holds.
        chrome.relayout();
    }

    /** The dock's presses: the local ones edit what's shown, the rest go to the table. */
    @Override
    public void onGate(String id, Gate g) {
        String a = g.action();
        // A gate with no action does nothing and skips the rebuild below.
        if (a.isEmpty()) return;
        // Actions starting with "~" only edit local state and are never sent. Picking stakes
        // resets the buy-in to -1, so view() recomputes the default for the new level.
        if (a.startsWith("~pick:")) {
            picked = a.substring("~pick:".length());
            buyIn = -1;
        } else if (a.equals("~back")) {
            picked = null;
            topUpForm = false;
        } else if (a.equals("~top_up_form")) {
            topUpForm = true;
            // The top-up form opens at the largest amount the table allows.
            topUp = view.topMax(); // up to the table's largest buy-in
        } else if (a.equals(PokerFlow.STEP_MINUS) || a.equals(PokerFlow.STEP_PLUS)) {
            // One step in the pressed direction. The stepper's id picks the field it edits, and
            // any id other than buy_in or raise edits the top-up.
            PokerFlow.stepper(view).ifPresent(st -> {
                long v = st.next(a.equals(PokerFlow.STEP_PLUS) ? 1 : -1, 1);
                switch (st.id()) {
                    case "buy_in" -> buyIn = v;
                    case "raise" -> raiseTo = v;
                    default -> topUp = v;
                }
            });
        } else {
            // Builds the arguments each action needs. A buy-in sends the level id, or "" when
            // none, plus an amount: the gate's first label argument when present, else the local
            // buy-in. A raise sends its target. A top-up sends its amount and closes the form.
            // Every other action goes with empty arguments.
            CompoundTag args = new CompoundTag();
            switch (a) {
                case "buy_in" -> {
                    args.putString("level", view.level() == null ? "" : view.level().id());
                    args.putLong("amount", g.labelArgs().length > 0 ? ((Number) g.labelArgs()[0]).longValue() : buyIn);
                }
                case "raise" -> args.putLong("to", raiseTo);
                case "top_up" -> {
                    args.putLong("amount", topUp);
                    topUpForm = false;
                }
                default -> { }
            }
            sendTracked(a, args, "", 0L);
        }
        // Rebuilds the view from the current state right away, so local edits show without waiting
        // for the next sync.
        view = view(state());
        refresh();
    }

    // ═══════════════════ the felt ═══════════════════

    @Override
    protected void layoutPlay(TableGrid grid, PokerView v, HitMap hits) {
        // At least two seats, so an empty public state still gets a usable layout.
        layout = PokerLayout.of(grid, Math.max(2, pub.seatCount()));
    }

    private int viewer() {
        // The viewer's seat, or -1 when not seated; in that case no seat is drawn as the viewer's.
        return state().getIntOr("poker_seat", -1);
    }

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, PokerView v, int mouseX, int mouseY, float partial) {
        // Reads the field once into a local so the whole frame draws against one layout.
        PokerLayout.Layout l = layout;
        if (l == null) return;
        Tier t = grid.tier;
        int[] board = pub.board();
        // Draws only as many board cards as the layout has slots for.
        for (int i = 0; i < board.length && i < l.board().length; i++) CardsV2.card(g, font, board[i], 2, l.board()[i], 0f, 0xFFFFFFFF);
        if (pub.pot() > 0) ValuePill.draw(g, font, l.pot(), Component.translatable("gui.burmaldaholic.poker.v2.pot",
                Texts.number(pub.pot())), ValuePill.Style.OTHER);
        String[] names = seatNames();
        int n = pub.seatCount();
        for (int i = 0; i < n; i++) {
            PokerPub.SeatPub sp = pub.seats().get(i);
            // Empty seats are skipped, but the index i still counts them, so it matches the
            // table's seat numbers.
            if (!sp.has(PokerPub.SEATED)) continue;
            boolean hero = i == viewer();
            // Slots are chosen relative to the viewer's seat, so each client sees the table
            // rotated around itself.
            PokerLayout.Seat box = l.seat(PokerLayout.rel(i, viewer(), n));
            Component name = Component.literal(i < names.length ? names[i] : "");
            SeatPlate.draw(g, font, box.plate(), name, hero ? SeatPlate.Kind.YOU
                    : sp.has(PokerPub.ACTING) ? SeatPlate.Kind.ACTING : SeatPlate.Kind.OTHER, sp.has(PokerPub.BOT));
            ValuePill.draw(g, font, box.pill(), Texts.number(sp.stack()), hero ? ValuePill.Style.YOU : ValuePill.Style.OTHER);
            // The viewer sees their own two hole cards unless folded. Every other seat shows its
            // public cards, which are face down, shown at the showdown, or none.
            int[] cards = hero && hole.length == 2 && !sp.has(PokerPub.FOLDED) ? hole : sp.cards();
            for (int k = 0; k < cards.length; k++) {
                Box c = box.card(k, t, hero);
                int[] at = hero ? null : V2Cards.at(c, t, false);
                if (at == null) CardsV2.card(g, font, cards[k], 2, c, 0f, 0xFFFFFFFF); // XL at T3, past V2Cards' sizes
                else CardsV2.card(g, font, cards[k], 2, V2Cards.size(t, false), at[0], at[1], 0f, 0xFFFFFFFF);
            }
            if (sp.bet() > 0) {
                ChipStack.draw(g, box.stack(t), sp.bet());
                ValuePill.draw(g, font, box.betPill(), Texts.number(sp.bet()), ValuePill.Style.OTHER);
            }
            // The dealer marker sits on the button seat.
            if (pub.button() == i) {
                V2Draw.fill(g, box.button(), 0xFFF4ECF8);
                V2Draw.centred(g, font, Component.literal("D"), box.button(), 1, 0xFF180A28, false);
            }
            // The viewer's line is worked out from the cards just drawn, so their own hand name
            // updates as the board grows.
            Component line = handLine(sp, hero ? cards : sp.cards(), board);
            if (line != null) V2Draw.centred(g, font, line, box.hand(), 1, sp.has(PokerPub.WINNER) ? 0xFFFFD640 : 0xFFE8DCC8, true);
        }
    }

    /** A seat's hand line: its hand once known (the viewer's own as it grows), with what it won. */
    private @Nullable Component handLine(PokerPub.SeatPub sp, int[] cards, int[] board) {
        // A category shown by the server wins; its value is ordinal + 1, hence the - 1. Otherwise
        // the hand is ranked locally when two face-up cards (HIDDEN is negative) meet a flop or
        // more and the seat has not folded. Three board cards plus two hole cards give the five
        // that HandRank.of needs.
        Component hand = null;
        if (sp.hand() > 0) hand = Component.translatable(HandRank.Category.values()[sp.hand() - 1].key());
        else if (cards.length == 2 && cards[0] >= 0 && board.length >= 3 && !sp.has(PokerPub.FOLDED)) {
            int[] all = Arrays.copyOf(board, board.length + 2);
            all[board.length] = cards[0];
            all[board.length + 1] = cards[1];
            hand = Component.translatable(HandRank.of(all).category().key());
        }
        // A winner gets the net amount won, alone when no hand is known (a pot won by folds) or
        // joined to the hand's name.
        if (sp.has(PokerPub.WINNER)) {
            Component won = V2Draw.net(sp.won());
            return hand == null ? won : Component.translatable("gui.burmaldaholic.poker.v2.hand_won", hand, won);
        }
        return hand;
    }
}
