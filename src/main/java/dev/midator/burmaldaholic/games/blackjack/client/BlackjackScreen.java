/*
 * Draws a blackjack table from a packed round snapshot held in the table state. view() decodes
 * that snapshot into pub and builds the view model, layoutPlay measures text and card counts into
 * a BlackjackLayout, and renderPlay draws from that stored layout. A card is visible once the
 * round's start tick plus its own offset has reached the world's game time, so cards appear over
 * time without new state. containerTick rebuilds the view and layout whenever the visible card
 * count or the countdown second changes. onStateChanged shows the result banner once per settled
 * round.
 */
package dev.midator.burmaldaholic.games.blackjack.client;

import dev.midator.burmaldaholic.client.fx.CelebrationOverlay;
import dev.midator.burmaldaholic.client.table.cards.CardsV2;
import dev.midator.burmaldaholic.client.ui.v2.BetPort;
import dev.midator.burmaldaholic.client.ui.v2.ChipStack;
import dev.midator.burmaldaholic.client.ui.v2.SeatPlate;
import dev.midator.burmaldaholic.client.ui.v2.Stamp;
import dev.midator.burmaldaholic.client.ui.v2.TotalPill;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2TableScreen;
import dev.midator.burmaldaholic.client.ui.v2.ValuePill;
import dev.midator.burmaldaholic.core.anim.WinTier;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.SeatColumn;
import dev.midator.burmaldaholic.core.ui.v2.Stamps;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;
import dev.midator.burmaldaholic.core.ui.v2.V2Keys;
import dev.midator.burmaldaholic.games.blackjack.BlackjackTableBlockEntity;
import dev.midator.burmaldaholic.games.blackjack.logic.Card;
import dev.midator.burmaldaholic.games.blackjack.logic.Hands;
import dev.midator.burmaldaholic.games.blackjack.present.BlackjackFlow;
import dev.midator.burmaldaholic.games.blackjack.present.BlackjackLayout;
import dev.midator.burmaldaholic.games.blackjack.present.BlackjackPub;
import dev.midator.burmaldaholic.games.blackjack.present.BlackjackView;
import dev.midator.burmaldaholic.games.blackjack.present.ShoeView;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * The blackjack screen: {@link BlackjackFlow} drives the dock, {@link BlackjackLayout} places the
 * dealer, the shoe and one column per seat on the felt, and the round comes as {@link BlackjackPub}
 * in the player's state. Chips and the draft tools go to the table as they are pressed.
 */
public final class BlackjackScreen extends V2TableScreen<BlackjackView> {
    /**
     * Latest decoded round, replaced on every view() call; EMPTY until the first state arrives.
     */
    private BlackjackPub pub = BlackjackPub.EMPTY;
    /**
     * Set by layoutPlay; renderPlay draws nothing while it is still null.
     */
    private @Nullable BlackjackLayout layout;
    /**
     * Starts at a value secondsLeft can never return, because that method yields -1 or a
     * non-negative count.
     */
    private int shownSeconds = Integer.MIN_VALUE;
    /**
     * Visible cards at the last re-lay, summed over the dealer and every seat's hands.
     */
    private int shownCards;
    /**
     * The seq of the round whose banner was already shown; -1 lets the first settled round
     * through, and repeated state updates for the same round are ignored.
     */
    private int bannered = -1;
    /**
     * Wall-clock millis at settlement, used as the age of the outcome stamp animation.
     */
    private long settledAt;

    public BlackjackScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected Component tableTitle() {
        return Component.translatable(state().getBooleanOr("high_roller", false)
                ? "gui.burmaldaholic.blackjack.title_high_roller" : "gui.burmaldaholic.blackjack.title");
    }

    @Override
    protected Flow<BlackjackView> flow() {
        return BlackjackFlow.INSTANCE;
    }

    @Override
    protected @Nullable BetPort betPort() {
        // A new port on each call: chips send a "chip" action carrying the denomination as
        // "amount", and tools send their own id with empty arguments.
        return new BetPort() {
            @Override
            public void add(long denom) {
                CompoundTag args = new CompoundTag();
                args.putLong("amount", denom);
                sendTracked("chip", args, "", denom);
            }

            @Override
            public void tool(String id) {
                sendTracked(id, new CompoundTag(), "", 0L);
            }
        };
    }

    private long now() {
        // Game ticks, or 0 when there is no level, which keeps the reveal checks usable outside a
        // world.
        return minecraft == null || minecraft.level == null ? 0L : minecraft.level.getGameTime();
    }

    /** Whole seconds to the round's deadline, -1 without one. */
    private int secondsLeft() {
        // Ceiling of the remaining ticks over 20: a deadline 45 ticks away gives (45+19)/20 = 3,
        // and a deadline already passed clamps to 0.
        return pub.deadline() < 0 ? -1 : (int) Math.max(0, (pub.deadline() - now() + 19) / 20);
    }

    @Override
    protected BlackjackView view(CompoundTag s) {
        // A missing array decodes as an empty one.
        pub = BlackjackPub.decode(s.getIntArray("pub").orElse(new int[0]));
        int seated = s.getListOrEmpty("seats").size();
        String waiting = s.getStringOr("waiting_for", "");
        // For a bot, waiting_for holds a translation key, so it is resolved to text here.
        if (s.getBooleanOr("waiting_bot", false)) waiting = Component.translatable(waiting).getString();
        String legal = s.getStringOr("legal", "");
        // Stored so containerTick can tell when the shown second changes.
        shownSeconds = secondsLeft();
        // The phase is clamped to 0..4 so a bad value cannot index past the enum (7 becomes 4);
        // the seat can be joined while seated < seat_count; the comma list of legal actions
        // becomes a set, empty for "".
        return new BlackjackView(s.getIntOr("seat", -1) >= 0, seated < s.getIntOr("seat_count", 0),
                BlackjackView.Phase.values()[Math.max(0, Math.min(4, pub.phase()))], s.getBooleanOr("busy", false),
                s.getLongOr("min", 0L), s.getLongOr("max", 0L), balance(), s.getLongOr("draft", 0L),
                s.getLongOr("placed", 0L), s.getLongOr("last_bet", 0L), s.getBooleanOr("can_undo", false),
                s.getBooleanOr("in_round", false), s.getBooleanOr("my_turn", false),
                legal.isEmpty() ? Set.of() : Set.of(legal.split(",")), s.getStringOr("offer", ""),
                s.getLongOr("insurance_max", 0L), waiting, shownSeconds, s.getIntOr("hand", 0),
                s.getIntOr("hands", 0), chrome.pending() != null);
    }

    @Override
    protected void onStateChanged(CompoundTag state) {
        super.onStateChanged(state);
        BlackjackPub.SeatPub me = pub.seat(mySeat());
        // Fires only in RESULT, only for a settled seat of the player's own, and only once per
        // round seq.
        if (pub.phase() == BlackjackPub.RESULT && me != null && me.has(BlackjackPub.SETTLED) && bannered != pub.seq()) {
            bannered = pub.seq();
            settledAt = Util.getMillis();
            chrome.banner.show(me.net());
            // Celebrates when any of the player's hands ended as a blackjack.
            if (me.hands().stream().anyMatch(h -> h.outcomeId().equals("blackjack"))) {
                CelebrationOverlay.get().show(this, WinTier.WIN, Component.translatable(V2Keys.STAMP_BLACKJACK));
            }
        }
    }

    /** Re-lays the table when a second of the deadline has passed or another card has landed. */
    @Override
    protected void containerTick() {
        super.containerTick();
        // Counts only cards whose deal tick has passed.
        int cards = shown(pub.dealer(), pub.dealerAt()).length;
        for (BlackjackPub.SeatPub sp : pub.seats()) for (BlackjackPub.HandPub h : sp.hands()) cards += cards(h);
        // view(state()) also re-decodes pub and resets shownSeconds; refresh then re-runs the
        // layout with the new card counts.
        if (view != null && (secondsLeft() != shownSeconds || cards != shownCards)) {
            shownCards = cards;
            view = view(state());
            refresh();
        }
    }

    // ═══════════════════ layout ═══════════════════

    private int cards(BlackjackPub.HandPub h) {
        int n = 0;
        // Counts each due card on its own, while shown() stops at the first card not yet due.
        for (int at : h.at()) if (pub.startTick() + at <= now()) n++;
        return n;
    }

    @Override
    protected void layoutPlay(TableGrid grid, BlackjackView v, HitMap hits) {
        // At least one seat, with the block entity's seat count as the default.
        int n = Math.max(1, state().getIntOr("seat_count", BlackjackTableBlockEntity.SEATS));
        BlackjackLayout.SeatIn[] in = new BlackjackLayout.SeatIn[n];
        String[] names = seatNames();
        for (int i = 0; i < n; i++) {
            BlackjackPub.SeatPub sp = pub.seat(i);
            // A slot with neither published data nor a name stays null in the input array.
            if (sp == null && (i >= names.length || names[i].isEmpty())) continue;
            int[] per = sp == null ? new int[0] : sp.hands().stream().mapToInt(this::cards).toArray();
            Stamps.Outcome o = outcome(sp);
            // Stamp sizes exist only for settled seats, and the player's own seat is measured as
            // the hero.
            int[] ow = o == null ? new int[0] : Stamp.levels(font, o, i == mySeat());
            in[i] = new BlackjackLayout.SeatIn(per, ow, ValuePill.width(font, value(sp)));
        }
        // Pixel widths of each status line, so the layout can reserve room for them on the felt.
        int[] print = Arrays.stream(BlackjackFlow.status(v)).mapToInt(l -> font.width(line(l))).toArray();
        Component note = dealerNote();
        // The dealer fan is sized for at least two cards, so its spacing is fixed before the
        // second card lands; the banner is then pointed at the layout's result area.
        layout = BlackjackLayout.of(grid, in, mySeat(), Math.max(2, pub.dealer().length),
                TotalPill.width(font, dealerTotal(), 1), note == null ? 0 : Stamp.width(font, note, 1), print);
        chrome.banner.regions(List.of(layout.resultBanner()), List.of());
    }

    private static Component line(BlackjackFlow.Line l) {
        // An empty key prints as an empty line.
        return l.key().isEmpty() ? Component.empty() : V2Draw.tr(l.key(), l.args());
    }

    private Stamps.@Nullable Outcome outcome(BlackjackPub.@Nullable SeatPub sp) {
        if (sp == null || !sp.has(BlackjackPub.SETTLED)) return null;
        // Maps the renderer's outcome word to a stamp: even money counts as a win, and any unknown
        // word falls to LOSE.
        return switch (BlackjackBoardRenderer.word(sp)) {
            case "blackjack" -> Stamps.Outcome.BLACKJACK;
            case "even_money", "win" -> Stamps.Outcome.WIN;
            case "push" -> Stamps.Outcome.PUSH;
            case "surrender" -> Stamps.Outcome.SURRENDER;
            case "bust" -> Stamps.Outcome.BUST;
            default -> Stamps.Outcome.LOSE;
        };
    }

    /** A seat's value line: the net once settled, the totals with cards, the stake before. */
    private Component value(BlackjackPub.@Nullable SeatPub sp) {
        if (sp == null) return Component.empty();
        if (sp.has(BlackjackPub.SETTLED)) return V2Draw.net(sp.net());
        // Before any hand exists the seat shows its bet.
        if (sp.hands().isEmpty()) return Texts.number(sp.bet());
        Component out = null;
        for (BlackjackPub.HandPub h : sp.hands()) {
            Component t = BlackjackBoardRenderer.totalText(shown(h.cards(), h.at()));
            // Totals are chained pairwise, so hands totalling 12 and 19 render as join(12, 19).
            out = out == null ? t : Component.translatable("gui.burmaldaholic.cards.join", out, t);
        }
        return out;
    }

    /** The codes already dealt by now. */
    private int[] shown(int[] codes, int[] at) {
        int n = 0;
        while (n < codes.length && pub.startTick() + at[n] <= now()) n++;
        return Arrays.copyOf(codes, n);
    }

    private Component dealerTotal() {
        int[] shown = shown(pub.dealer(), pub.dealerAt());
        return shown.length == 0 ? Component.empty() : BlackjackBoardRenderer.totalText(shown);
    }

    /** The dealer's bust or natural, once the hole card is up. */
    private @Nullable Component dealerNote() {
        int[] d = pub.dealer();
        // Returns no note before the DEALER phase or while the second dealer code is negative;
        // once shown, the note judges all dealer codes, not only the ones already revealed.
        if (d.length < 2 || d[1] < 0 || pub.phase() < BlackjackPub.DEALER) return null;
        List<Card> cards = Arrays.stream(d).mapToObj(Card::fromCode).toList();
        if (Hands.bust(cards)) return Component.translatable(V2Keys.STAMP_BUST);
        return Hands.blackjack(cards)
                ? Component.translatable(V2Keys.STAMP_BLACKJACK) : null;
    }

    // ═══════════════════ drawing ═══════════════════

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, BlackjackView v, int mouseX, int mouseY, float partial) {
        BlackjackLayout l = layout;
        if (l == null) return;
        Tier t = grid.tier;
        // Card-back index chosen by the table theme.
        int back = switch (theme()) {
            case BASTION -> 4;
            case END -> 5;
            default -> 2;
        };
        shoe(g, l);
        // the dealer's fan and total
        int cw = t == Tier.T1 ? t.seatW : t.heroW;
        int[] dealer = shown(pub.dealer(), pub.dealerAt());
        // The step uses the full dealer hand length (at least two), so the fan does not re-space
        // as cards appear.
        int step = BlackjackLayout.step(l.dealer(), Math.max(2, pub.dealer().length), cw);
        for (int i = 0; i < dealer.length; i++) {
            CardsV2.card(g, font, dealer[i], back, CardsV2.sizeFor(cw), l.dealer().x() + i * step, l.dealer().y(), 0f, 0xFFFFFFFF);
        }
        if (dealer.length > 0) TotalPill.draw(g, font, l.dealerTotal(), dealerTotal(), 1);
        Component note = dealerNote();
        if (note != null) Stamp.draw(g, font, l.dealerNote(), note, Stamps.Kind.LOSE, 1, Long.MAX_VALUE);
        // the status lines printed on the felt
        BlackjackFlow.Line[] lines = BlackjackFlow.status(v);
        // Prints only as many lines as the layout placed.
        for (int k = 0; k < lines.length && k < l.prints().length; k++) {
            V2Draw.centred(g, font, line(lines[k]), l.prints()[k], 1, 0xFFE8DCC8, true);
        }
        String[] names = seatNames();
        // slotOfSeat maps each seat to its column, and seats without a column are skipped.
        for (int seat = 0; seat < l.slotOfSeat().length; seat++) {
            int slot = l.slotOfSeat()[seat];
            SeatColumn c = l.columns()[slot];
            if (c != null) column(g, t, l, seat, slot, c, seat < names.length ? names[seat] : "", back);
        }
    }

    private void shoe(GuiGraphicsExtractor g, BlackjackLayout l) {
        // The shoe is four ints; a missing array reads as four zeros and any other length gives
        // ShoeView.NONE.
        int[] s = state().getIntArray("shoe").orElse(new int[4]);
        ShoeView shoe = s.length == 4 ? new ShoeView(s[0], s[1], s[2], s[3]) : ShoeView.NONE;
        V2Draw.fill(g, l.shoe(), 0xFF3A2010);
        if (shoe.known()) {
            Box bar = l.shoeBar();
            V2Draw.fill(g, new Box(bar.x(), bar.y(), shoe.fillW(bar.w()), bar.h()), 0xFFE8DCC8);
            // The cut marker is 1 pixel wide and sticks out 1 pixel above and below the bar.
            V2Draw.fill(g, new Box(bar.x() + shoe.cutX(bar.w()), bar.y() - 1, 1, bar.h() + 2), 0xFFFF6E6A);
        }
        // The discard tray fills upward from the bottom of its box.
        int tray = shoe.trayH(l.discard().h());
        V2Draw.fill(g, new Box(l.discard().x(), l.discard().bottom() - tray, l.discard().w(), tray), 0xFF6A5A7C);
        if (shoe.discard() > 0) V2Draw.centred(g, font, Texts.number(shoe.discard()), l.discardCount(), 1, 0xFFB8A8D0, true);
    }

    private void column(GuiGraphicsExtractor g, Tier t, BlackjackLayout l, int seat, int slot, SeatColumn c,
                        String name, int back) {
        BlackjackPub.SeatPub sp = pub.seat(seat);
        boolean hero = slot == l.hero();
        boolean bot = sp != null && sp.has(BlackjackPub.BOT);
        SeatPlate.Kind kind = hero ? SeatPlate.Kind.YOU : pub.acting() == seat ? SeatPlate.Kind.ACTING : SeatPlate.Kind.OTHER;
        SeatPlate.draw(g, font, c.plate(), name.isEmpty() ? Component.translatable(V2Keys.SIT) : Component.literal(name), kind, bot);
        if (sp == null) {
            // An empty seat shows chips only for the player's own draft bet.
            if (hero && state().getLongOr("draft", 0L) > 0) chips(g, l.spots()[slot], state().getLongOr("draft", 0L));
            return;
        }
        // Once dealt, the stake is the sum of the hand bets, which includes splits and doubles;
        // the seat bet counts only while there are no hands.
        chips(g, l.spots()[slot], sp.hands().stream().mapToLong(BlackjackPub.HandPub::bet).sum() + (sp.hands().isEmpty() ? sp.bet() : 0));
        int[] per = sp.hands().stream().mapToInt(this::cards).toArray();
        int[] totalW = new int[per.length];
        // Per-hand totals are measured only with more than one hand; a single hand leaves its
        // width at 0 and shows its total in the value pill instead.
        for (int h = 0; per.length > 1 && h < per.length; h++) {
            BlackjackPub.HandPub hp = sp.hands().get(h);
            totalW[h] = TotalPill.width(font, BlackjackBoardRenderer.totalText(shown(hp.cards(), hp.at())), 1);
        }
        BlackjackLayout.HandBox[] boxes = BlackjackLayout.hands(c, t, hero, per, totalW, new int[per.length]);
        for (int h = 0; h < boxes.length && h < sp.hands().size(); h++) {
            BlackjackPub.HandPub hp = sp.hands().get(h);
            BlackjackLayout.HandBox b = boxes[h];
            int[] codes = shown(hp.cards(), hp.at());
            // A hand that ended in a loss is drawn translucent (alpha 0xA0).
            boolean lost = hp.outcome() > 0 && List.of("bust", "lose", "dealer_blackjack", "surrender").contains(hp.outcomeId());
            for (int k = 0; k < codes.length; k++) {
                CardsV2.card(g, font, codes[k], back, CardsV2.sizeFor(b.cw()), b.fan().x() + k * b.step(), b.fan().y(),
                        0f, lost ? 0xA0FFFFFF : 0xFFFFFFFF);
            }
            if (per.length > 1) TotalPill.draw(g, font, b.total(), BlackjackBoardRenderer.totalText(codes), 1);
        }
        // Once settled, the pill's style follows the sign of the net; before that it marks the
        // player's own seat.
        ValuePill.draw(g, font, c.value(), value(sp), sp.has(BlackjackPub.SETTLED) ? ValuePill.ofNet(sp.net())
                : hero ? ValuePill.Style.YOU : ValuePill.Style.OTHER);
        Stamps.Outcome o = outcome(sp);
        // The time since settlement drives the stamp's reveal animation.
        if (o != null) Stamp.drawResolved(g, font, c.outcome(), o, l.levels()[slot], hero, Util.getMillis() - settledAt);
    }

    private void chips(GuiGraphicsExtractor g, Box spot, long amount) {
        // Zero or negative amounts draw nothing.
        if (amount <= 0) return;
        ChipStack.draw(g, spot, amount);
        V2Draw.centred(g, font, Texts.number(amount), new Box(spot.x(), spot.bottom(), spot.w(), 9), 1, 0xFFFFD640, true);
    }
}
