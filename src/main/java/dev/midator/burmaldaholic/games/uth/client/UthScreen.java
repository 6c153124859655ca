/*
 * Rebuilds a UthView from the synced CompoundTag state whenever the state or the local bet draft
 * changes, and draws the UTH felt from it. The anonymous Flow hands gates to UthFlow. BetPort
 * presses and spot clicks edit the local draft and then call local(), which rebuilds the view and
 * refreshes the stepper. onGate turns gate actions either into local toggles of the bank form and
 * bank amount or into server messages sent with sendTracked. layoutPlay must run before
 * renderPlay, because it stores the layout that renderPlay reads and sets the hit regions for the
 * two betting spots.
 */
package dev.midator.burmaldaholic.games.uth.client;

import dev.midator.burmaldaholic.client.table.cards.CardsV2;
import dev.midator.burmaldaholic.client.ui.v2.BetPort;
import dev.midator.burmaldaholic.client.ui.v2.ChipStack;
import dev.midator.burmaldaholic.client.ui.v2.SeatPlate;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2TableScreen;
import dev.midator.burmaldaholic.client.ui.v2.ValuePill;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.BetAmount;
import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.games.poker.logic.HandRank;
import dev.midator.burmaldaholic.games.uth.present.UthBetDraft;
import dev.midator.burmaldaholic.games.uth.present.UthFlow;
import dev.midator.burmaldaholic.games.uth.present.UthTableLayout;
import dev.midator.burmaldaholic.games.uth.present.UthView;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * The UTH screen: the bet is drafted here ({@link UthBetDraft} through {@link UthFlow}'s caps) and
 * sent whole with the deal; {@link UthFlow} drives the dock (decisions, the bank form) and
 * {@link UthTableLayout} places the dealer, the board, the hero's cards and spots and the other seats.
 */
public final class UthScreen extends V2TableScreen<UthView> {
    /**
     * Every gate comes from UthFlow. Only the bet panel is built here, from the draft and the
     * synced limits.
     */
    private final Flow<UthView> flow = new Flow<>() {
        @Override
        public Gate primary(UthView v) {
            return UthFlow.primary(v);
        }

        @Override
        public List<Gate> actions(UthView v) {
            return UthFlow.actions(v);
        }

        @Override
        public @Nullable BetView bet(UthView v) {
            // While UthFlow reports a bet lock, returning null hides the bet panel.
            if (UthFlow.betLock(v) != null) return null;
            // myTotal is the draft's cost rather than its ante, so the panel shows the whole stake
            // that the deal takes.
            return BetView.builder().seated(true).phase(BetView.Phase.BETTING).bettingOpen(true)
                    .limits(v.minAnte(), v.maxW()).balance(v.balance()).myTotal(v.draft().cost())
                    .spot("ante", v.draft().ante()).spot("trips", v.draft().trips())
                    .waitingFor(v.waitingFor()).secondsLeft(v.secondsLeft()).build();
        }

        @Override
        public Gate chip(long denom, UthView v) {
            return UthFlow.chip(denom, v);
        }

        @Override
        public Gate tool(String id, UthView v) {
            return UthFlow.tool(id, v);
        }
    };

    /**
     * Held only on the client until the "bet" action sends the ante and trips.
     */
    private UthBetDraft draft = UthBetDraft.empty();
    private boolean bankForm;
    /**
     * -1 means the amount is not set yet; the first view seeds it from min_bank, and later views
     * keep whatever the stepper set.
     */
    private long bankAmount = -1;
    /**
     * Starts at -1 so that opening the screen mid-hand still counts as entering PLAYING and clears
     * the draft.
     */
    private int phase = -1;
    /**
     * Null until layoutPlay has run; renderPlay draws nothing while it is null.
     */
    private UthTableLayout.@Nullable Layout layout;

    public UthScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected Component tableTitle() {
        // High roller is tested first, so a state with both flags set gets the high-roller title.
        return Component.translatable(state().getBooleanOr("high_roller", false) ? "gui.burmaldaholic.uth.title_high_roller"
                : state().getBooleanOr("player_banked", false) ? "gui.burmaldaholic.uth.title_player_banked"
                : "gui.burmaldaholic.uth.title");
    }

    @Override
    protected Flow<UthView> flow() {
        return flow;
    }

    @Override
    protected BetPort betPort() {
        return new BetPort() {
            @Override
            public void add(long denom) {
                // Adding goes through UthFlow, which may refuse the chip. Removing edits the draft
                // directly on the armed spot.
                edit(UthFlow.add(view, draft.spot(), denom));
            }

            @Override
            public void remove(long denom) {
                draft = draft.remove(draft.spot(), denom);
                local();
            }

            @Override
            public void tool(String id) {
                // Undo and clear change only the draft. Rebet and every other id go through
                // UthFlow, so any unrecognized tool id doubles the bet.
                switch (id) {
                    case "undo" -> draft = draft.undo();
                    case "clear" -> draft = draft.clear();
                    case "rebet" -> edit(UthFlow.rebet(view));
                    default -> edit(UthFlow.doubled(view));
                }
                local();
            }

            @Override
            public BetAmount.Cost entryCost() {
                return UthFlow.entryCost(draft);
            }
        };
    }

    private void edit(UthFlow.Edit e) {
        // The Edit's draft is taken even when it carries a refusal; the refusal is only shown.
        draft = e.draft();
        if (e.refusal() != null) chrome.refuse(e.refusal());
        local();
    }

    /** A change made here: the view is rebuilt around it. */
    private void local() {
        // Rebuilds from the current state so the view picks up the changed draft without waiting
        // for a server update.
        view = view(state());
        refresh();
    }

    @Override
    protected UthView view(CompoundTag s) {
        int ph = s.getIntOr("phase", 0);
        if (ph != phase && ph == UthView.Phase.PLAYING.ordinal()) draft = UthBetDraft.empty(); // dealt: the next bet starts afresh
        // Because the phase is remembered, the draft clears once, on the transition into PLAYING,
        // and not on each later sync during the hand.
        phase = ph;
        boolean banked = s.getBooleanOr("player_banked", false);
        long minBank = s.getLongOr("min_bank", 0L);
        if (bankAmount < 0) bankAmount = minBank;
        boolean banker = s.getBooleanOr("banker", false);
        // The bank form closes when this player becomes the banker or the bank stops being open.
        if (banker || !s.getBooleanOr("bank_open", false)) bankForm = false;
        // Comma-separated; "check,bet_3x,bet_4x" gives three decisions. The empty string is tested
        // separately because splitting it would yield one empty entry.
        String legal = s.getStringOr("legal", "");
        // Null when the state carries no confirmed_ante; otherwise {ante, trips} of the bet
        // already placed.
        long[] confirmed = s.contains("confirmed_ante")
                ? new long[]{s.getLongOr("confirmed_ante", 0L), s.getLongOr("confirmed_trips", 0L)} : null;
        // The phase ordinal is clamped to 0..2, so an out-of-range value such as 5 maps to the
        // last phase. The Bank part exists only on player-banked tables.
        return new UthView(mySeat() >= 0, banker, UthView.Phase.values()[Math.max(0, Math.min(2, ph))], confirmed, draft,
                s.getLongOr("min_ante", 0L), s.getLongOr("max", 0L), s.getBooleanOr("trips_on", false),
                s.getLongOr("trips_min", 0L), balance(), s.getLongOr("last_ante", 0L), s.getLongOr("last_trips", 0L),
                legal.isEmpty() ? List.of() : List.of(legal.split(",")), confirmed == null ? 0L : confirmed[0],
                s.getIntArray("hole").orElse(new int[0]).length > 0, s.getStringOr("waiting_for", ""),
                s.getIntOr("seconds_left", 0),
                banked ? new UthView.Bank(s.getBooleanOr("bank_open", false), s.getBooleanOr("bank_leaving", false),
                        bankForm, bankAmount, minBank) : null);
    }

    @Override
    protected void refresh() {
        super.refresh();
        // The font check keeps this from running before the screen is initialised.
        if (view == null || font == null) return;
        var st = UthFlow.stepper(view);
        if (st.isPresent()) {
            chrome.stepper.set(UthFlow.stepMinus(st.get()), UthFlow.stepPlus(st.get()),
                    Texts.number(st.get().value()), null, null);
        } else {
            chrome.stepper.clear();
        }
        chrome.relayout();
    }

    @Override
    public void onGate(String id, Gate g) {
        String a = g.action();
        // An empty action does nothing, not even a refresh.
        if (a.isEmpty()) return;
        CompoundTag args = new CompoundTag();
        switch (a) {
            // Actions starting with "~" are handled on the client; ~change asks the server to
            // return the confirmed bet.
            case "~bank_form" -> bankForm = true;
            case "~back" -> bankForm = false;
            case "~change" -> sendTracked("unbet");
            // The new amount is clamped to the stepper's range. With value 1000, step 500 and max
            // 1200, a plus press gives 1200.
            case UthFlow.STEP_MINUS, UthFlow.STEP_PLUS -> UthFlow.stepper(view).ifPresent(st -> bankAmount =
                    Math.max(st.min(), Math.min(st.max(), st.value() + (a.equals(UthFlow.STEP_PLUS) ? st.step() : -st.step()))));
            case "sit" -> {
                args.putInt("seat", -1);
                sendTracked(a, args, "", 0L);
            }
            case "bet" -> {
                args.putLong("ante", draft.ante());
                args.putLong("trips", draft.trips());
                // The draft's cost goes as the fourth argument, where the other actions pass 0.
                sendTracked(a, args, "", draft.cost());
            }
            case "take_bank" -> {
                args.putLong("amount", bankAmount);
                // The form is closed before sending, so the next view shows the dock without it.
                bankForm = false;
                sendTracked(a, args, "", 0L);
            }
            default -> sendTracked(a);
        }
        // Runs after every action, so local toggles and stepper changes appear at once.
        local();
    }

    /** The felt's spots: a press arms the spot the chips go to. */
    @Override
    public boolean onTarget(String id, boolean enabled, Press press) {
        // Ids that are not spots return false and are left to other handlers; substring(5) strips
        // the "spot." prefix.
        if (!id.startsWith("spot.") || view == null) return false;
        Gate g = UthFlow.spot(id.substring(5), view);
        // The press is consumed either way: a disabled spot shows its refusal, and an enabled one
        // arms trips for "spot.trips" and the ante for any other spot.
        if (!g.enabled()) chrome.refuse(g);
        else {
            draft = draft.arm(id.equals("spot.trips") ? UthBetDraft.Spot.TRIPS : UthBetDraft.Spot.ANTE);
            local();
        }
        return true;
    }

    // ═══════════════════ the felt ═══════════════════

    @Override
    protected void layoutPlay(TableGrid grid, UthView v, HitMap hits) {
        // The number of other seats is seat_count - 1, never below 0; the dealer pill is sized to
        // the current dealer line plus 6.
        layout = UthTableLayout.of(grid, Math.max(0, state().getIntOr("seat_count", 1) - 1),
                font.width(dealerLine()) + 6, 120, font.width(V2Draw.tr("gui.burmaldaholic.uth.v2.spot.trips")), 48);
        for (String spot : List.of("ante", "trips")) {
            // Only the ante and trips spots are clickable; the blind and play spots get no hit
            // region.
            hits.add("spot." + spot, layout.spots()[layout.spotIndex(spot)], UthFlow.spot(spot, v).enabled());
        }
    }

    private Component dealerLine() {
        CompoundTag s = state();
        int hand = s.getIntOr("dealer_hand", 0);
        String banker = s.getStringOr("banker_name", "");
        // dealer_hand 0 means no dealer hand is known yet: on a banked table this shows the banker
        // and bankroll, otherwise a plain dealer label.
        if (hand == 0 && !banker.isEmpty()) {
            return Component.translatable("gui.burmaldaholic.uth.v2.bank", banker, Texts.number(s.getLongOr("bankroll", 0L)));
        }
        if (hand == 0) return Component.translatable("gui.burmaldaholic.uth.v2.dealer");
        return Component.translatable(s.getBooleanOr("qualifies", false) ? "gui.burmaldaholic.uth.v2.qualifies"
                : "gui.burmaldaholic.uth.v2.no_qualify", handName(hand));
    }

    private static Component handName(int hand) {
        // The hand value is 1-based, so hand 1 maps to the first Category.
        return Component.translatable(HandRank.Category.values()[hand - 1].key());
    }

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, UthView v, int mouseX, int mouseY, float partial) {
        UthTableLayout.Layout l = layout;
        if (l == null) return;
        CompoundTag s = state();
        int[] dealer = s.getIntArray("dealer").orElse(new int[0]);
        for (int k = 0; k < dealer.length; k++) CardsV2.card(g, font, dealer[k], 2, l.dealerCard(k), 0f, 0xFFFFFFFF);
        ValuePill.draw(g, font, l.dealerPill(), dealerLine(), ValuePill.Style.OTHER);
        int[] board = s.getIntArray("board").orElse(new int[0]);
        for (int k = 0; k < board.length; k++) CardsV2.card(g, font, board[k], 2, l.board()[k], 0f, 0xFFFFFFFF);
        int[] hole = s.getIntArray("hole").orElse(new int[0]);
        for (int k = 0; k < hole.length; k++) CardsV2.card(g, font, hole[k], 2, l.heroCard(k), 0f, 0xFFFFFFFF);
        Component me = Component.literal(minecraft == null || minecraft.player == null ? "" : minecraft.player.getScoreboardName());
        SeatPlate.draw(g, font, l.heroPlate(), me, SeatPlate.Kind.YOU, false);

        // my spots: the bet as placed, or as drafted
        long ante = v.confirmed() != null ? v.confirmed()[0] : v.draft().ante();
        long trips = v.confirmed() != null ? v.confirmed()[1] : v.draft().trips();
        // Read by index alongside UthTableLayout.SPOTS, so the order must match it: trips, ante,
        // ante again for the blind (which equals the ante), then the play.
        long[] amounts = {trips, ante, ante, s.getLongOr("play", 0L)};
        for (int i = 0; i < UthTableLayout.SPOTS.length; i++) {
            String id = UthTableLayout.SPOTS[i];
            V2Draw.centred(g, font, V2Draw.tr("gui.burmaldaholic.uth.v2.spot." + id), l.spotLabels()[i], 1, 0xFFE8DCC8, true);
            // The outline is gold only before confirmation, and only on the spot whose id matches
            // the draft's armed spot.
            boolean armed = v.confirmed() == null && id.equals(v.draft().spot() == UthBetDraft.Spot.TRIPS ? "trips" : "ante");
            V2Draw.outline(g, l.spots()[i], armed ? 0xFFFFD640 : 0x80F4ECF8);
            if (amounts[i] > 0) {
                ChipStack.draw(g, l.spots()[i], amounts[i]);
                V2Draw.centred(g, font, Texts.number(amounts[i]), l.spotValues()[i], 1, 0xFFFFD640, true);
            }
        }
        String[] names = seatNames();
        ListTag hands = s.getListOrEmpty("hands");
        // k counts the layout's slots for other seats in seat order, skipping my seat. An empty
        // seat still uses up its slot, so each seat keeps a fixed place; seats beyond the last
        // slot are not drawn.
        int k = 0;
        for (int seat = 0; seat < names.length; seat++) {
            if (seat == mySeat()) {
                CompoundTag h = hand(hands, seat);
                Component line = handLine(h, hole, board);
                if (line != null) V2Draw.centred(g, font, line, l.heroHand(), 1, 0xFFE8DCC8, true);
                continue;
            }
            if (k >= l.others().length) break;
            UthTableLayout.Other o = l.others()[k++];
            if (names[seat].isEmpty()) continue;
            SeatPlate.draw(g, font, o.plate(), Component.literal(names[seat]), SeatPlate.Kind.OTHER, false);
            CompoundTag h = hand(hands, seat);
            if (h == null) continue;
            int[] cards = h.getIntArray("cards").orElse(new int[0]);
            for (int c = 0; c < cards.length; c++) {
                // Folded hands are drawn at half alpha.
                CardsV2.card(g, font, cards[c], 2, o.card(c, grid.tier), 0f, h.getBooleanOr("folded", false) ? 0x80FFFFFF : 0xFFFFFFFF);
            }
            // Once settled, the pill shows the net result; before that it shows the stake. For
            // ante 10, trips 5 and play 40, that is 2·10 + 5 + 40 = 65.
            Component pill = h.contains("net") ? V2Draw.net(h.getLongOr("net", 0L))
                    : Texts.number(2 * h.getLongOr("ante", 0L) + h.getLongOr("trips", 0L) + h.getLongOr("play", 0L));
            ValuePill.draw(g, font, o.pill(), pill, h.contains("net") ? ValuePill.ofNet(h.getLongOr("net", 0L)) : ValuePill.Style.OTHER);
        }
    }

    private static @Nullable CompoundTag hand(ListTag hands, int seat) {
        // A linear search on each hand's "seat" field. An entry without one reads as -1 and never
        // matches, and a seat with no entry gives null.
        for (int i = 0; i < hands.size(); i++) {
            CompoundTag h = hands.getCompoundOrEmpty(i);
            if (h.getIntOr("seat", -1) == seat) return h;
        }
        return null;
    }

    /** My hand as it grows with the board, and what it paid at the showdown. */
    private static @Nullable Component handLine(@Nullable CompoundTag h, int[] hole, int[] board) {
        // At the showdown the line names the hand and its net result, falling back to category 1
        // if no hand is sent.
        if (h != null && h.contains("net")) {
            return Component.translatable("gui.burmaldaholic.poker.v2.hand_won", handName(h.getIntOr("hand", 1)),
                    V2Draw.net(h.getLongOr("net", 0L)));
        }
        // Before the flop there is nothing to rank, so no line is drawn.
        if (hole.length < 2 || board.length < 3) return null;
        // The board plus both hole cards: 5 cards on the flop and 7 on the river, ranked for the
        // current best category.
        int[] all = Arrays.copyOf(board, board.length + 2);
        all[board.length] = hole[0];
        all[board.length + 1] = hole[1];
        return Component.translatable(HandRank.of(all).category().key());
    }
}
