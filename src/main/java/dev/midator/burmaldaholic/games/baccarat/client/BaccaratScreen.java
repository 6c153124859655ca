/*
 * Client screen of the three baccarat tables. Each state update is turned into a BaccaratView by
 * view, which decodes the coup, finds this player's seat and bets, and works out what the dock may
 * offer. layoutPlay places the hands and boxes and registers clickable boxes on house tables;
 * renderPlay draws from that layout and the coup. Actions reach the server through sendTracked:
 * box clicks come from onTarget, tools from the bet port, and dock gates from onGate. On chemmy
 * tables the chips and tools edit only the local draft, until take_bank or punt sends its sum and
 * clears it. containerTick rebuilds the view when the countdown second changes or the confirmation
 * expires, and onStateChanged shows the result banner once per coup.
 */
package dev.midator.burmaldaholic.games.baccarat.client;

import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub.*;

import dev.midator.burmaldaholic.client.table.cards.CardsV2;
import dev.midator.burmaldaholic.client.ui.v2.BetPort;
import dev.midator.burmaldaholic.client.ui.v2.ChipStack;
import dev.midator.burmaldaholic.client.ui.v2.SeatPlate;
import dev.midator.burmaldaholic.client.ui.v2.TotalPill;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2TableScreen;
import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;
import dev.midator.burmaldaholic.core.ui.v2.V2Keys;
import dev.midator.burmaldaholic.games.baccarat.BaccaratTableBlockEntity;
import dev.midator.burmaldaholic.games.baccarat.logic.Coup;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratFlow;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratLayout;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratView;
import dev.midator.burmaldaholic.games.baccarat.present.BancoConfirm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * The baccarat screen: {@link BaccaratFlow} (behind {@link BancoConfirm}) drives the dock, {@link BaccaratLayout}
 * places the two hands, the betting boxes and the seat plates, and the coup comes as {@link BaccaratPub} in the
 * player's state. On a house table a chip is armed and a click on a box places it; on the player-banked table the
 * chips make a draft kept here until it is punted or offered as the bank.
 */
public final class BaccaratScreen extends V2TableScreen<BaccaratView> {
    private BaccaratPub pub = BaccaratPub.EMPTY;
    private @Nullable BaccaratLayout layout;
    /**
     * Stands between the flow and the dock: onGate sends banco only when press returns true, and
     * containerTick rebuilds the view when it reports expired. It runs on wall-clock milliseconds.
     */
    private final BancoConfirm confirm = new BancoConfirm(BaccaratFlow.INSTANCE, Util::getMillis);
    /**
     * Chip denominations added through the bet port, in the order added. On chemmy tables their
     * sum shows on the Player box and is what punt or take_bank sends.
     */
    private final List<Long> draft = new ArrayList<>();
    /**
     * The countdown the current view was built with. It starts at MIN_VALUE, which secondsLeft
     * never returns.
     */
    private int shownSeconds = Integer.MIN_VALUE;
    /**
     * revStart of the coup whose banner was last shown; -1 lets the first result through.
     */
    private long bannered = -1;

    public BaccaratScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected Component tableTitle() {
        return Component.translatable(pub.chemmy() ? "gui.burmaldaholic.baccarat.title_chemmy"
                : state().getBooleanOr("high_roller", false) ? "gui.burmaldaholic.baccarat.title_high_roller"
                : "gui.burmaldaholic.baccarat.title");
    }

    @Override
    protected Flow<BaccaratView> flow() {
        return confirm;
    }

    @Override
    protected @Nullable BetPort betPort() {
        return new BetPort() {
            @Override
            public void add(long denom) {
                draft.add(denom);
                local();
            }

            @Override
            public void tool(String id) {
                // House tables run the tools on the server. On chemmy tables the tools edit the
                // local draft, except that clearing an already empty draft asks the server to
                // clear.
                if (!pub.chemmy()) {
                    sendTracked(id, new CompoundTag(), "", 0L);
                    return;
                }
                switch (id) {
                    case "undo" -> {
                        if (!draft.isEmpty()) draft.removeLast();
                    }
                    // Appends a snapshot of the current chips, so [10, 50] becomes [10, 50, 10,
                    // 50].
                    case "double" -> draft.addAll(List.copyOf(draft));
                    case "clear" -> {
                        if (draft.isEmpty()) sendTracked("clear");
                        draft.clear();
                    }
                    default -> { }
                }
                local();
            }
        };
    }

    private void local() {
        // Rebuilds the view from the last state received, so a draft edit shows without waiting
        // for the server.
        view = view(state());
        refresh();
    }

    private long drafted() {
        return draft.stream().mapToLong(Long::longValue).sum();
    }

    private long now() {
        return minecraft == null || minecraft.level == null ? 0L : minecraft.level.getGameTime();
    }

    private int secondsLeft() {
        // Ticks to whole seconds, rounded up: 21 ticks left gives (21 + 19) / 20 = 2. A deadline
        // already passed gives 0, and a negative deadline gives -1.
        return pub.deadline() < 0 ? -1 : (int) Math.max(0, (pub.deadline() - now() + 19) / 20);
    }

    @Override
    protected BaccaratView view(CompoundTag s) {
        pub = BaccaratPub.decode(s.getIntArray("pub").orElse(new int[0]));
        chrome.bet.multiSpot(!pub.chemmy());
        int seat = s.getIntOr("seat", -1);
        SeatPub me = pub.seat(seat);
        // offer means the bank is being offered; mine means this player holds the bank.
        boolean offer = pub.phase() == BANK_OFFER, mine = me != null && me.has(BANKER);
        long[] bets = me == null ? new long[BOXES] : me.bets();
        long total = me == null ? 0 : me.total();
        long last = s.getLongOr("last_bet", 0L), open = s.getLongOr("open", 0L);
        // Only a house table counts as open here, and only while betting or idle.
        boolean houseOpen = !pub.chemmy() && (pub.phase() == BETTING || pub.phase() == IDLE);
        String banker = "";
        String[] names = seatNames();
        // Takes the name of the last seat flagged BANKER that has a name slot; the result is empty
        // when there is none.
        for (SeatPub sp : pub.seats()) if (sp.has(BANKER) && sp.seat() < names.length) banker = names[sp.seat()];
        shownSeconds = secondsLeft();
        long min = s.getLongOr("min", 0L);
        // Rebet is offered only on an open house table with nothing staked, a last bet above 0 and
        // a balance that covers it: a last bet of 100 against a balance of 80 is refused. The flag
        // built from the phase range covers a seated player with no stake between NO_MORE_BETS and
        // RESULT. On chemmy, a player who is not the banker gets the Player box total. Banco is
        // offered while betting when a bank stands and nothing is open.
        return new BaccaratView(seat >= 0, List.of(names).contains(""), pub.chemmy(), pub.phaseId(), min,
                s.getLongOr("max", 0L), min, balance(), bets, me != null && me.has(READY),
                houseOpen && total == 0 && last > 0 && last <= balance(), true, shownSeconds,
                seat >= 0 && total == 0 && pub.phase() >= NO_MORE_BETS && pub.phase() <= RESULT,
                drafted(), offer && mine, offer && mine && pub.bank() > 0, !offer && mine,
                pub.bank() > 0 && !offer, open, pub.chemmy() && !mine ? bets[P] : 0,
                pub.chemmy() && pub.phase() == BETTING && pub.bank() > 0 && open == 0,
                s.getLongOr("min_bank", 0L), banker, chrome.pending() != null);
    }

    @Override
    protected void onStateChanged(CompoundTag state) {
        super.onStateChanged(state);
        SeatPub me = pub.seat(mySeat());
        // The banner is keyed by revStart, so it shows once per coup, and only once every banker
        // card is shown at the result.
        if (pub.phase() == RESULT && me != null && bannered != pub.revStart() && BaccaratPub.allShown(pub.banker())) {
            bannered = pub.revStart();
            Coup coup = new Coup(pub.player(), pub.banker());
            long net = 0;
            // A chemmy banker's net is the total staked on Player: won on a Banker win, lost on a
            // Player win, and 0 on a tie. With 300 staked that gives +300 or -300.
            if (pub.chemmy() && me.has(BANKER)) {
                long covered = pub.boxes()[P];
                net = coup.winner() == B ? covered : coup.winner() == P ? -covered : 0;
            } else {
                // Sums each box's return less its stake, with a tie paid at the configured rate.
                for (int k = 0; k < BOXES; k++)
                    net += coup.returns(k, me.bets()[k], CasinoConfig.baccarat().tiePays) - me.bets()[k];
            }
            // A seat with no stake and no bank sees no banner, though the coup is still recorded
            // in bannered.
            if (me.total() > 0 || me.has(BANKER)) chrome.banner.show(net);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Before the first view there is nothing to rebuild.
        if (view != null && (secondsLeft() != shownSeconds || confirm.expired())) local();
    }

    @Override
    public void onGate(String id, Gate g) {
        switch (g.action()) {
            case "banco" -> {
                // refresh runs whether or not banco was sent, so the dock shows the confirmation's
                // new state.
                if (confirm.press(g, balance())) sendTracked("banco");
                refresh();
            }
            case "take_bank", "punt" -> {
                // A punt sends the draft's sum. Taking the bank sends at least the least bank: a
                // draft of 40 with min_bank 100 sends 100. The draft is cleared before the request
                // goes out.
                long amount = g.action().equals("punt") ? drafted()
                        : Math.max(drafted(), state().getLongOr("min_bank", 0L));
                CompoundTag args = new CompoundTag();
                args.putLong("amount", amount);
                draft.clear();
                sendTracked(g.action(), args, "", amount);
            }
            default -> super.onGate(id, g);
        }
    }

    @Override
    public boolean onTarget(String id, boolean enabled, Press press) {
        // Only box targets are handled here; the number after "box." is the box index.
        if (!id.startsWith("box.") || view == null) return false;
        int box = Integer.parseInt(id.substring(4));
        // A right click undoes a bet instead of placing one.
        if (press.right()) {
            sendTracked("undo");
            return true;
        }
        long amount = chrome.bet.selected();
        // The same check layoutPlay used to enable the box, run against the armed chip. A refused
        // box shows its reason and sends nothing.
        Gate g = BaccaratFlow.box(box, amount, view);
        if (!g.enabled()) {
            chrome.refuse(g);
            return true;
        }
        CompoundTag args = new CompoundTag();
        args.putInt("box", box);
        args.putLong("amount", amount);
        sendTracked("box", args, BOX_IDS[box], amount);
        return true;
    }

    // ═══════════════════ layout ═══════════════════

    private boolean[] open() {
        boolean[] open = new boolean[BOXES];
        // Chemmy tables open only the Player and Banker boxes; house tables open every box.
        for (int k = 0; k < BOXES; k++) open[k] = !pub.chemmy() || k == P || k == B;
        return open;
    }

    @Override
    protected void layoutPlay(TableGrid grid, BaccaratView v, HitMap hits) {
        int[] labelW = {font.width(name(P)), font.width(name(B))};
        // Defaults to the table's seven seats and is never below one.
        int seats = Math.max(1, state().getIntOr("seat_count", BaccaratTableBlockEntity.SEATS));
        layout = BaccaratLayout.of(grid, open(), seats, labelW);
        if (!pub.chemmy()) {
            long chip = chrome.bet.selected();
            // Boxes are clickable only on house tables, each enabled by the same flow check
            // onTarget makes.
            for (int k = 0; k < BOXES; k++) hits.add("box." + k, layout.boxes()[k], BaccaratFlow.box(k, chip, v).enabled());
        }
        // The banner region runs from the Player plate's left edge to the Banker plate's right
        // edge, at the Player plate's height.
        Box hands = new Box(layout.player().x(), layout.player().y(), layout.banker().right() - layout.player().x(),
                layout.player().h());
        chrome.banner.regions(List.of(hands), List.of());
    }

    private static Component name(int box) {
        return Component.translatable("gui.burmaldaholic.baccarat." + BOX_IDS[box]);
    }

    private static Component pays(int box) {
        return switch (box) {
            case P -> Component.translatable("gui.burmaldaholic.baccarat.pays.player");
            case B -> Component.translatable("gui.burmaldaholic.baccarat.pays.banker");
            case T -> Component.translatable("gui.burmaldaholic.baccarat.pays.tie", CasinoConfig.baccarat().tiePays);
            default -> Component.translatable("gui.burmaldaholic.baccarat.pays.pair", Coup.PAIR_PAYS);
        };
    }

    // ═══════════════════ drawing ═══════════════════

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, BaccaratView v, int mouseX, int mouseY, float partial) {
        BaccaratLayout l = layout;
        if (l == null) return;
        // Tier T1 sizes cards by the seat width; every other tier uses the hero width.
        int cw = grid.tier == Tier.T1 ? grid.tier.seatW : grid.tier.heroW;
        // The pub's winner is the box id plus one.
        int won = pub.winner() - 1;
        // A hand is dimmed when the other side won. A tie, or no winner yet (won is -1), dims
        // neither hand.
        hand(g, l.player(), l.playerCards(), l.playerLabel(), l.playerTotal(), P, pub.player(), cw, won == B);
        hand(g, l.banker(), l.bankerCards(), l.bankerLabel(), l.bankerTotal(), B, pub.banker(), cw, won == P);
        // Before any card is dealt, the flow's status lines fill the cards' row, 12 pixels apart,
        // and lines with an empty key are skipped.
        if (pub.player().length == 0) {
            BaccaratFlow.Line[] lines = BaccaratFlow.status(v);
            Box span = new Box(l.player().x(), l.playerCards().y(), l.banker().right() - l.player().x(), 10);
            for (int k = 0; k < lines.length; k++) {
                if (lines[k].key().isEmpty()) continue;
                // A line without arguments may still name the armed chip (the layout click hint).
                Object[] args = lines[k].args().length > 0 ? lines[k].args() : new Object[]{chrome.bet.selected()};
                V2Draw.centred(g, font, V2Draw.tr(lines[k].key(), args),
                        new Box(span.x(), span.y() + 12 * k, span.w(), 10), 1, 0xFFE8DCC8, true);
            }
        }
        SeatPub me = pub.seat(mySeat());
        for (int k = 0; k < BOXES; k++) {
            Box b = l.boxes()[k];
            if (b.isEmpty()) continue;
            // Once there is a winner, a box is lit if it is the winning box, or if it is a pair
            // box whose pair the coup shows.
            boolean lit = pub.winner() > 0 && (k == won || k >= PP && new Coup(pub.player(), pub.banker()).pair(k));
            V2Draw.fill(g, b, 0x30000000);
            V2Draw.outline(g, b, lit ? 0xFFFFD640 : 0x80E8DCC8);
            V2Draw.centred(g, font, name(k), l.boxName()[k], 1, 0xFFF4ECF8, true);
            V2Draw.centred(g, font, pub.chemmy() && k == B ? Component.translatable(
                    "gui.burmaldaholic.baccarat.v2.board.bank", Texts.number(pub.bank())) : pays(k),
                    l.boxPays()[k], 1, 0xFFB8A8D0, false);
            long own = me == null ? 0 : me.bets()[k];
            // On chemmy the local draft is added to the Player box, so it shows before it is
            // punted.
            if (pub.chemmy() && k == P) own += drafted();
            if (own > 0) {
                ChipStack.draw(g, l.mine()[k], own);
                V2Draw.left(g, font, Texts.number(own), l.mineValue()[k], 0, 1, 0xFFFFD640, true);
            }
            // Others' chips are the box total less this player's own. Chemmy's Banker box shows
            // the bank in its pays line instead, so its count is zeroed.
            long others = pub.boxes()[k] - (me == null ? 0 : me.bets()[k]);
            if (pub.chemmy() && k == B) others = 0;
            if (others > 0 && !l.others()[k].isEmpty())
                V2Draw.left(g, font, Texts.number(others), l.others()[k], 0, 1, 0xFFB8A8D0, false);
        }
        String[] names = seatNames();
        for (int i = 0; i < l.plates().length; i++) {
            SeatPub sp = pub.seat(i);
            String n = i < names.length ? names[i] : "";
            // This player's own seat takes precedence, then the banker's; an empty name shows the
            // sit prompt instead.
            SeatPlate.Kind kind = i == mySeat() ? SeatPlate.Kind.YOU
                    : sp != null && sp.has(BANKER) ? SeatPlate.Kind.ACTING : SeatPlate.Kind.OTHER;
            SeatPlate.draw(g, font, l.plates()[i], n.isEmpty() ? Component.translatable(V2Keys.SIT)
                    : Component.literal(n), kind);
        }
    }

    private void hand(GuiGraphicsExtractor g, Box plate, Box fan, Box label, Box total, int box, int[] cards, int cw,
                      boolean lost) {
        V2Draw.fill(g, plate, 0x40000000);
        V2Draw.left(g, font, name(box), label, 0, 1, 0xFFF4ECF8, true);
        for (int k = 0; k < cards.length; k++)
            CardsV2.card(g, font, cards[k], 2, BaccaratLayout.card(fan, k, cw), 0f, lost ? 0xA0FFFFFF : 0xFFFFFFFF);
        // The total pill is drawn only when some card value is 0 or more.
        if (Arrays.stream(cards).anyMatch(c -> c >= 0)) TotalPill.draw(g, font, total, Component.literal(String.valueOf(BaccaratPub.total(cards))), 1);
    }
}
