package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.CasinoPalette;
import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.client.ui.CasinoTheme;
import dev.midator.burmaldaholic.client.ui.CasinoUi;
import dev.midator.burmaldaholic.core.ui.v2.AckWatchdog;
import dev.midator.burmaldaholic.core.ui.v2.BetAmount;
import dev.midator.burmaldaholic.core.ui.v2.BetGates;
import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.ClickGuard;
import dev.midator.burmaldaholic.core.ui.v2.DockLayout;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.KeyMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Viewport;
import dev.midator.burmaldaholic.core.wager.BetCap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The v2 table chrome: viewport, play area, dock, status strip and
 * overlays, driven by a {@link Flow} and reporting upward through
 * {@link BetPort} and {@link Host}.
 *
 * <p>{@link #apply} is the state mutation point, and every refusal is
 * routed through {@link #press}.
 */
public final class V2Chrome {

    private final Host host;

    // ── host (upward port) ───────────────────────────────────────────
    public interface Host {
        Font font();

        /** Client→server packet for one action id. */
        void sendRaw(String action, CompoundTag args);

        /** A gate press: the host maps the action id to its send and
         *  any local effect. */
        void onGate(String id, Gate gate);

        /** An id that wasn't primary/action/chip/tool/top.* and isn't in
         *  the local table. Returns true if handled. */
        default boolean onTarget(String id, boolean enabled, Press press) {
            return false;
        }

        /** A top-bar icon activated (id "top.*"). */
        void onTopIcon(String id);

        /** Place the game's felt content in the play region and register
         *  its actionable targets in {@code hits}. */
        void layoutPlay(TableGrid grid, HitMap hits);

        /** Layer the host's overlays after {@link #relayout} has placed
         *  the chrome's own targets in {@code hits}. */
        default void layoutOverlay(DockLayout.Dock dock, HitMap hits) {}

        /** Runtime identity of what an id names this frame — folded into
         *  the guard's stability compare. Default: empty. */
        default String clickIdentity(String id) {
            return "";
        }

    }

    /** Implemented by a host that owns a chrome. */
    public interface Holder {
        V2Chrome chrome();
    }

    // ── state ────────────────────────────────────────────────────────
    private Viewport viewport = new Viewport(480, 270, 1, 1f);
    private TableGrid grid = new TableGrid(viewport);
    private final HitMap hits = new HitMap();
    private KeyMap keys = KeyMap.standard();

    public final TopBar top = new TopBar();
    public final BetBar bet = new BetBar();
    public final PrimaryButton primary = new PrimaryButton();
    public final ActionRow actions = new ActionRow();
    public final Stepper stepper = new Stepper();
    public final StatusLine status = new StatusLine();
    public final ResultBanner banner = new ResultBanner();
    public final V2Toast toasts = new V2Toast();
    public final BetEntry entry = new BetEntry();

    private BetCap cap = BetCap.NONE;

    private final AckWatchdog watchdog = new AckWatchdog();
    private @Nullable Gate secondary;
    private Box secondaryBox = Box.EMPTY;
    private DockLayout.@Nullable Dock dock;
    private int focus = -1; // tab index, -1 = no keyboard focus ring
    private final Map<String, Supplier<Component>> narration = new HashMap<>();
    private String lastPressed = "";
    /** One-shot: the watchdog fired a resync; read via
     *  {@link #consumeResynced()}. */
    private boolean resynced;
    private boolean deltaShown;
    private String shakeId = "";
    private long shakeAt = -1L;

    public V2Chrome(Host host) {
        this.host = host;
        // Rows and the bet bar ask this chrome for their offset, so only the target named by the
        // last shake() moves.
        actions.shake = this::shakeDx;
        bet.shake = this::shakeDx;
        stepper.shake = this::shakeDx;
    }

    // ── accessors ────────────────────────────────────────────────────
    public Viewport viewport() {
        return viewport;
    }

    public TableGrid grid() {
        return grid;
    }

    public HitMap hits() {
        return hits;
    }

    public KeyMap keys() {
        return keys;
    }

    public void keys(KeyMap keys) {
        this.keys = keys;
    }

    public AckWatchdog watchdog() {
        return watchdog;
    }

    public String lastPressed() {
        return lastPressed;
    }

    public DockLayout.@Nullable Dock dock() {
        return dock;
    }

    public void secondary(@Nullable Gate gate) {
        this.secondary = gate;
    }

    public void narrate(String id, Supplier<Component> text) {
        narration.put(id, text);
    }

    // ── geometry ─────────────────────────────────────────────────────
    public void resize(Viewport vp) {
        // Cleared because a release lost during the resize would leave the key in held. That key
        // would then swallow every later tap on a once-target.
        held.clear();
        this.viewport = vp;
        this.grid = new TableGrid(vp);
        relayout();
    }

    // ── state application — the single mutation point ────────────────
    public <V> void apply(Flow<V> flow, V view, @Nullable BetPort port) {
        BetView bv = flow.bet(view);
        // Every Gate gets its human reason slot filled here.
        Gate p = explain(flow.primary(view), bv);
        primary.set(p, keys.keyOf("primary"));

        List<Gate> acts = new ArrayList<>();
        for (Gate a : flow.actions(view)) acts.add(explain(a, bv));
        actions.set(acts, keys);

        BetView b = flow.bet(view);
        // The bet bar shows only when the flow offers no actions and a port is present. The bet
        // view can still be bound while the bar is hidden.
        boolean showBet = b != null && acts.isEmpty() && port != null;
        bet.visible(showBet);
        if (b != null && port != null) {
            bet.bind(b, port);
            long[] chips = bet.chips();
            Gate[] cg = new Gate[chips.length];
            // Chip and tool gates are explained against the same bet view, so their reasons name
            // the view's cap when it has one.
            for (int i = 0; i < chips.length; i++) cg[i] = explain(flow.chip(chips[i], view), b);
            String[] tools = bet.toolIds();
            Gate[] tg = new Gate[tools.length];
            for (int i = 0; i < tools.length; i++) tg[i] = explain(flow.tool(tools[i], view), b);
            bet.gates(cg, tg);
            status.timer.auto(b.secondsLeft());
        } else {
            status.timer.clear();
        }
        // The entry closes whenever its bet bar is hidden or betting is shut.
        if (!showBet || !b.canBet()) entry.close();
        status.reason(p);
        Optional<String> hint = flow.hintKey(view);
        // An open entry's hint wins over the flow's hint.
        status.hint(entry.isOpen()
                ? V2Draw.tr("gui.burmaldaholic.core.v2.entry.hint")
                : hint.map(k -> V2Draw.tr(k, flow.hintArgs(view)))
                        .orElse(fallbackHint(showBet ? b : null)));
        relayout();
    }

    /** The table cap read from the last accepted state. */
    public BetCap cap() {
        return cap;
    }

    /** Rewrites the reason of a disabled gate into a cap-specific one
     *  where the cap explains it; other gates pass through unchanged. */
    public Gate explain(Gate g, @Nullable BetView v) {
        // Enabled gates and gates without a reason key are returned as they are.
        if (g.enabled() || g.reasonKey() == null) return g;
        BetCap c = v != null && v.cap().source() != BetCap.Source.NONE
                ? v.cap() // the view's own cap wins over the table cap
                : cap;
        if (g.reasonKey().equals("gui.burmaldaholic.core.v2.reason.above_max")
                && c.source() != BetCap.Source.NONE) {
            // A positive first argument is taken as the max to report.
            Object[] a = g.reasonArgs();
            // A zero, negative or non-numeric first argument keeps the cap's own max.
            BetCap at = a.length > 0 && a[0] instanceof Number n && n.longValue() > 0
                    ? c.withMax(n.longValue()) : c;
            return new Gate(g.action(), g.labelKey(), g.labelArgs(), false,
                    at.reasonKey(), at.reasonArgs());
        }
        if (g.reasonKey().equals("gui.burmaldaholic.core.v2.reason.below_min")
                && c.ownerMin()) {
            return new Gate(g.action(), g.labelKey(), g.labelArgs(), false,
                    "gui.burmaldaholic.core.v2.reason.cap.owner_min", g.reasonArgs());
        }
        if (g.reasonKey().equals("gui.burmaldaholic.core.v2.reason.not_enough") && v != null) {
            // Report the view's current balance, never below zero.
            return new Gate(g.action(), g.labelKey(), g.labelArgs(), false,
                    "gui.burmaldaholic.core.v2.reason.cap.balance", new Object[]{Math.max(0L, v.balance())});
        }
        return g;
    }

    // ── the v2 bet entry: typed exact amount + quick actions ─────────
    /** The bet view, with the table cap filled in when the view has none. */
    private BetView entryView() {
        BetView v = bet.view();
        // The view's own cap is kept when it has one, matching explain().
        return v.cap().source() == BetCap.Source.NONE && cap.source() != BetCap.Source.NONE
                ? v.toBuilder().cap(cap).build() : v;
    }

    private boolean openEntry() {
        if (!bet.visible()) return false;
        if (entry.isOpen()) { entry.close(); relayout(); return true; } // readout toggles
        BetView v = entryView();
        Gate closed = BetGates.closedReason("chip", "gui.burmaldaholic.core.v2.chip", v);
        if (closed != null) { refuse(explain(closed, v)); return true; }
        BetPort port = bet.port();
        // A single-spot port that sets amounts takes the whole bet;
        // otherwise the entry edits the chip unit.
        BetAmount.Mode mode = !bet.isMultiSpot() && port != null && port.setsAmount()
                ? BetAmount.Mode.BET : BetAmount.Mode.UNIT;
        // port is non-null here whenever mode is BET, because BET mode is only chosen with a
        // non-null port.
        BetAmount.Cost cost = mode == BetAmount.Mode.BET ? port.entryCost() : BetAmount.ONE;
        // A negative selection is passed as 0.
        entry.open(mode, cost, BetAmount.initial(v, mode, Math.max(0, bet.selected()), cost));
        entryHint();
        relayout();
        return true;
    }

    private boolean pressEntry(String id) {
        // While closed, only entry.open does anything. Other entry ids return false, so they are
        // not treated as handled.
        if (!entry.isOpen()) return id.equals("entry.open") && openEntry();
        BetView v = entryView();
        BetAmount.Mode mode = entry.mode();
        BetAmount.Clamp c = switch (id) {
            case "entry.half" -> BetAmount.halved(entry.value(), v, mode, entry.cost());
            case "entry.double" -> BetAmount.doubled(entry.value(), v, mode, entry.cost());
            case "entry.max" -> BetAmount.max(v, mode, entry.cost());
            default -> null;
        };
        // ok is checked after the switch because it has no clamp. It commits instead.
        if (id.equals("entry.ok")) { entry.pressed(id); commitEntry(); return true; }
        if (id.equals("entry.open")) return openEntry();
        // Entry ids with no clamp and no special case are consumed without effect.
        if (c == null) return true;
        entry.pressed(id);
        entry.set(c.value());
        entryHint();
        if (c.clamped()) flash(id, c.reasonKey(), c.reasonArgs());
        relayout();
        return true;
    }

    private void entryHint() {
        BetAmount.Cost cost = entry.cost();
        // The cost line shows only for a non-identity cost and a positive value. Otherwise the
        // plain entry hint shows.
        status.hint(!cost.identity() && entry.value() > 0
                ? V2Draw.tr("gui.burmaldaholic.core.v2.entry.cost",
                cost.of(entry.value()))
                : V2Draw.tr("gui.burmaldaholic.core.v2.entry.hint"));
    }

    private void commitEntry() {
        BetView v = entryView();
        long raw = entry.value();
        BetAmount.Mode mode = entry.mode();
        BetAmount.Cost cost = entry.cost();
        // Closed before the value is checked, so a commit with an empty or zero value just closes
        // the panel.
        entry.close();
        if (raw > 0) {
            BetAmount.Clamp c = BetAmount.clamp(raw, v, mode, cost);
            if (c.clamped()) flash("entry.ok", c.reasonKey(), c.reasonArgs());
            BetPort port = bet.port();
            if (c.value() > 0 && port != null) {
                // A port that refuses the amount falls through to the unit branch, so the typed
                // value becomes the chip unit instead.
                if (mode == BetAmount.Mode.BET && port.amount(c.value())) {
                    bet.unit(0); // the bet IS the amount now
                } else {
                    bet.unit(c.value());
                    // say what the chips will do
                    status.hint(V2Draw.tr(
                            "gui.burmaldaholic.core.v2.entry.unit", c.value()));
                }
            }
        }
        relayout();
    }

    private boolean keyEntry(String name) {
        switch (name) {
            case "escape" -> entry.close();
            case "enter" -> commitEntry();
            case "backspace", "delete" -> entry.backspace();
            // Only one-character names are typed. Named keys such as tab are swallowed with no
            // effect.
            default -> { if (name.length() == 1) entry.type(name.charAt(0)); }
        }
        if (entry.isOpen()) entryHint();
        relayout();
        return true; // an open numpad swallows every key — none may leak through
    }

    /** Types a string into the entry one character at a time, as keys. */
    public void typeEntry(String text) {
        // Each character is fed as a key name, so the text takes the same path as typed keys.
        for (char c : text.toCharArray()) keyEntry(String.valueOf(c));
    }

    /** Hint used when the flow gives none: how to bet while betting is
     *  open, or the countdown to the next round. */
    private @Nullable Component fallbackHint(@Nullable BetView b) {
        if (b == null) return null;
        // The multi-spot hint reports the selected chip, with a negative selection shown as 0.
        if (b.seated() && b.bettingOpen())
            return bet.isMultiSpot()
                    ? V2Draw.tr(
                    "gui.burmaldaholic.core.v2.status.click_layout", Math.max(0L, bet.selected()))
                    : V2Draw.tr("gui.burmaldaholic.core.v2.status.chips_add");
        // The countdown shows only with a non-negative seconds value, in the betting or idle
        // phase, while betting is shut.
        if (!b.bettingOpen() && b.secondsLeft() >= 0
                && (b.phase() == BetView.Phase.BETTING || b.phase() == BetView.Phase.IDLE))
            return V2Draw.tr("gui.burmaldaholic.core.v2.status.next_round_in", b.secondsLeft());
        return null;
    }

    // ── layout ───────────────────────────────────────────────────────
    public void relayout() {
        // Targets are rebuilt from scratch on every layout. A control that is not re-added here
        // cannot be hit or focused.
        hits.clear();
        banner.beginLayout();
        Font font = host.font();
        host.layoutPlay(grid, hits); // game registers its targets first

        int pw = primary.measure(font);
        int pc = primary.measureCompact(font);
        DockLayout.Spec spec;
        if (bet.visible()) {
            int[] ro = bet.measureReadout(font);
            int sw = secondary == null ? 0 : V2Button.width(font, V2Draw.label(secondary), null);
            spec = DockLayout.Spec.betting(bet.chips().length, bet.toolIds().length, ro[0], ro[1], sw, pw, pc);
        } else {
            spec = DockLayout.Spec.actions(actions.measure(font), actions.measureCompact(font),
                    stepper.measure(font, grid.tier), pw, pc);
        }
        // The strip reserves the live measured width of the status text.
        laidStatusW = status.measure(font);
        spec = spec.withStatus(laidStatusW);
        dock = DockLayout.layout(grid, spec, bet.selectedIndex());
        bet.place(grid.tier, dock.chips(), dock.firstChip(), dock.tools(), dock.readout(), dock.compactReadout());
        if (bet.visible()) bet.hits(hits);
        actions.place(dock.actions(), dock.compactActions());
        stepper.place(dock.stepper());
        stepper.hits(hits);
        // Only as many action targets as the dock has slots. Gates beyond that get no hit target.
        for (int i = 0; i < Math.min(actions.gates().size(), dock.actions().size()); i++) {
            Gate a = actions.gates().get(i);
            hits.add(ActionRow.id(a), dock.actions().get(i), a.enabled());
        }
        secondaryBox = secondary == null ? Box.EMPTY : dock.secondary();
        if (secondary != null) hits.add("secondary", secondaryBox, secondary.enabled());
        primary.place(dock.primary(), dock.compactPrimary());
        hits.add("primary", dock.primary(), primary.gate().enabled());

        // Third slot: an 11px band just above the dock.
        int m = grid.tier.margin;
        status.place(dock.status(), dock.hintStrip(),
                new Box(m, grid.dock.y() - DockLayout.HINT_STRIP_H, grid.dock.w() - 2 * m, DockLayout.HINT_STRIP_H));
        top.layout(grid, font, hits);
        narrateKit();
        // Banner obstacle: the strip's used area, or the whole hint strip
        // when nothing was used.
        banner.tier(grid.tier);
        Box used = status.stripUsed(font);
        // With an empty hint strip, banners get no obstacle at all.
        banner.kitObstacles(dock.hintStrip().isEmpty() ? List.of()
                : List.of(used.isEmpty() ? dock.hintStrip() : used));
        toasts.place(grid.play);
        host.layoutOverlay(dock, hits);
        if (entry.isOpen()) {
            // Anchor: the readout, else the first chip, else the dock edge.
            int anchor = !dock.readout().isEmpty() ? dock.readout().x()
                    : !dock.chips().isEmpty() ? dock.chips().get(0).x() : grid.dock.x();
            entry.layout(grid, font, anchor);
            entry.hits(hits);
        }
        // Runs last so the guard sees every target, including the host overlays and the open entry
        // panel. When it returns true the tab index may name a different control, so focus drops
        // to none.
        if (guard.layout(hits.targets(), this::identity, Util.getMillis())) focus = -1;
    }

    /** Status width measured at the last layout — a change re-lays out. */
    private int laidStatusW = -1;

    /** The press guard: a press must not fire where the target moved. */
    public final ClickGuard guard = new ClickGuard();

    /** True once the guard's confirm window has elapsed. */
    public boolean clickSettled() {
        return guard.settled(Util.getMillis());
    }

    /** Per-id identity for the guard's stability compare: the id, the
     *  action behind primary/secondary, and the host's identity. */
    private String identity(String id) {
        String what = switch (id) {
            case "primary" -> primary.gate().action();
            case "secondary" -> secondary == null ? "" : secondary.action();
            default -> "";
        };
        // An empty host identity still gives a distinct string, such as "secondary||". A change of
        // the action behind primary or secondary between frames changes the string.
        return id + "|" + what + "|" + host.clickIdentity(id);
    }

    private boolean refuseMoved() {
        status.flash(V2Draw.tr("gui.burmaldaholic.core.v2.reason.moved"));
        return true; // consumed: no free press
    }

    /** Every kit control speaks its label, joined with its disabled
     *  reason when it has one. */
    private void narrateKit() {
        Function<Gate, Component> say = g -> {
            Component r = V2Draw.reason(g);
            return r == null ? V2Draw.label(g)
                    : V2Draw.label(g).copy().append(". ").append(r);
        };
        narration.put("primary", () -> say.apply(primary.gate()));
        for (Gate a : actions.gates()) narration.put(ActionRow.id(a), () -> say.apply(a));
        if (stepper.visible()) {
            narration.put("stepper.minus", () -> say.apply(stepper.minus()));
            narration.put("stepper.plus", () -> say.apply(stepper.plus()));
            narration.put("stepper.value", stepper::value);
        }
        long[] chips = bet.chips(); // chip narration follows its gate
        for (int i = 0; i < chips.length; i++) {
            int idx = i;
            narration.put(KeyMap.Ids.chip(i), () -> {
                Gate g = bet.chipGate(idx);
                Component label = V2Draw.tr("gui.burmaldaholic.core.v2.chip", chips[idx]);
                Component r = V2Draw.reason(g);
                return r == null ? label : label.copy().append(". ").append(r);
            });
        }
        for (String t : bet.toolIds()) narration.put(KeyMap.Ids.tool(t), () -> say.apply(bet.toolGate(t)));
        narration.put("readout", () -> Component.translatable(
                "gui.burmaldaholic.core.v2.entry.open"));
        narration.put("entry.half", () -> Component.translatable("gui.burmaldaholic.core.v2.entry.half"));
        narration.put("entry.double", () -> Component.translatable("gui.burmaldaholic.core.v2.entry.double"));
        narration.put("entry.max", () -> Component.translatable("gui.burmaldaholic.common.max"));
        narration.put("entry.ok", () -> Component.translatable("gui.burmaldaholic.core.v2.entry.ok"));
        narration.put("entry.field", () -> entry.text().isEmpty()
                ? Component.translatable("gui.burmaldaholic.core.v2.entry.open")
                : V2Draw.tr("gui.burmaldaholic.core.v2.bet", entry.value()));
        narration.put("top.rules", () -> Component.translatable("gui.burmaldaholic.core.v2.top.rules"));
        narration.put("top.settings", () -> Component.translatable("gui.burmaldaholic.core.v2.top.settings"));
        narration.put("top.leave", () -> Component.translatable("gui.burmaldaholic.core.v2.top.leave"));
    }

    // ── watchdog ─────────────────────────────────────────────────────
    public void tick() {
        if (watchdog.tick()) {
            Component why = Component.translatable("gui.burmaldaholic.core.v2.reason.no_answer");
            status.watchdog(why);
            toasts.show(V2Toast.Kind.ERROR, why);
            // Set before the resync request goes out, so a caller polling consumeResynced sees the
            // flag even if sending fails later.
            resynced = true;
            host.sendRaw("resync", new CompoundTag()); // ask the server for the full state
        }
    }

    /** One-shot: true exactly once per watchdog resync. */
    public boolean consumeResynced() {
        boolean r = resynced;
        resynced = false;
        return r;
    }

    /** Call on every observed authoritative state: reads the table cap
     *  and feeds the ack and its epoch to the watchdog. A newer ack
     *  clears the status flash. */
    public void acceptState(CompoundTag state) {
        cap = BetCap.read(state);
        // Reading lastAck before the state update lets the check below compare old and new. A
        // negative value means no ack was seen yet, so the first ack never clears a flash. With
        // before 5 and ack 6 it clears; with before -1 and ack 6 it does not.
        long before = watchdog.lastAck(); // captured before the update below
        long ack = state.getLongOr("ack", -1L);
        watchdog.state(state.getIntOr("ack_epoch", 0), ack);
        if (ack > before && before >= 0L) status.clearFlash();
    }

    /** A failed command: tells the watchdog and shows the message in the
     *  status strip and as a toast. */
    public void error(Component message) {
        watchdog.error();
        status.error(message);
        toasts.show(V2Toast.Kind.ERROR, message);
    }

    /**
     * The output port: every action is registered with the watchdog
     * before the packet leaves.
     */
    public void send(String action, CompoundTag args, String spot, long amount) {
        // Registered before the drop check, so a swallowed send still leaves the watchdog awaiting
        // an answer, just as a real lost packet would.
        watchdog.sent(action, spot, amount);
        if (dropNextSends > 0) { dropNextSends--; return; } // simulated packet loss
        host.sendRaw(action, args);
    }

    /** Swallows the next N sends after their watchdog registration, like
     *  a lost packet. */
    public static volatile int dropNextSends;

    public void send(String action) {
        send(action, new CompoundTag(), "", 0L);
    }

    public BetBar.@Nullable AckState pending() {
        // Null when nothing is pending, which tells the bet bar to draw no ack state.
        return watchdog.pending()
                ? new BetBar.AckState(watchdog.pendingAction(), watchdog.pendingSpot(), watchdog.pendingAmount())
                : null;
    }

    // ── input ────────────────────────────────────────────────────────
    public boolean click(double x, double y, int button) {
        Press p = V2Input.press(button);
        if (p == null) return false;
        Optional<HitMap.Target> t = hits.at(x, y);
        // An open entry is a modal: only its own targets (and the readout)
        // take a click; anything else closes the panel first.
        if (entry.isOpen() && (t.isEmpty()
                || !BetEntry.owns(t.get().id()) && !t.get().id().equals("readout"))) {
            entry.close();
            relayout();
            t = hits.at(x, y);
        }
        if (t.isEmpty()) return false;
        focus = -1; // focus rings are keyboard-mode only
        // A click the guard rejects (the target moved) is consumed, never pressed.
        if (!guard.allowsClick(x, y, Util.getMillis())) return refuseMoved();
        return press(t.get().id(), t.get().enabled(), p);
    }

    public boolean hitsEnabled(double x, double y) {
        return hits.at(x, y).map(HitMap.Target::enabled).orElse(false);
    }

    /** Whether a key would reach an enabled control: any key while the
     *  entry is open, otherwise the stepper's gate or the mapped target. */
    public boolean keyHitsEnabled(int code) {
        String name = V2Input.keyName(code);
        if (name == null) return false;
        // Agrees with key(): an open entry swallows every named key.
        if (entry.isOpen()) return true; // the modal swallows its own keys
        String step = stepper.idForKey(name);
        if (step != null) { Gate g = stepper.gate(step); return g != null && g.enabled(); }
        Optional<String> id = keys.idFor(name);
        return id.isPresent() && hits.targets().stream()
                .anyMatch(t -> t.id().equals(id.get()) && t.enabled());
    }

    public boolean key(int code) {
        return key(V2Input.keyName(code));
    }

    /** Held discrete-press keys: an OS autorepeat must read as one
     *  physical tap. Released in keyReleased; resize clears the set. */
    private final Set<String> held = new HashSet<>();

    /** Draws outlines of all hit targets when set. */
    public static boolean debugOverlay;

    /** Width of the edge ring drawn around a framed screen. */
    public static final int FRAME_EDGE = 8;

    /** Forget a held key; true if it was being tracked. */
    public boolean keyReleased(int code) {
        String name = V2Input.keyName(code);
        return name != null && held.remove(name);
    }

    /** Targets where an OS autorepeat must not duplicate a physical tap:
     *  chips, tools, actions, stepper, primary and secondary. */
    private static boolean once(String id) {
        return id.startsWith("chip.") || id.startsWith("tool.")
                || id.startsWith("action.") || id.startsWith("stepper.")
                || id.equals("primary") || id.equals("secondary");
    }

    public boolean key(@Nullable String name) {
        if (name == null) return false;
        if (entry.isOpen()) return keyEntry(name); // numpad swallows everything
        if (name.equals("tab")) {
            List<HitMap.Target> ts = focusable(); // the readout is never a tab stop
            if (ts.isEmpty()) return false;
            // Wraps to the first stop. From -1 the first tab lands on index 0, and with 3 stops,
            // focus 2 goes to 0.
            focus = (focus + 1) % ts.size();
            Supplier<Component> n = narration.get(ts.get(focus).id());
            if (n != null) CasinoUi.say(n.get());
            return true;
        }
        if (name.equals("enter") && focus >= 0) {
            List<HitMap.Target> ts = focusable();
            // Focus can outrun the list when a relayout removed targets. Enter then falls through
            // to the normal key mapping below.
            if (focus < ts.size()) {
                HitMap.Target t = ts.get(focus);
                // held.add returns false for a key already down, so an OS autorepeat of enter is
                // consumed without a second press.
                if (once(t.id()) && !held.add(name)) return true;
                // Tab focus-commit is guarded like a click.
                if (!guard.allowsKey(t.id(), Util.getMillis())) return refuseMoved();
                return press(t.id(), t.enabled(), Press.LEFT);
            }
        }
        String step = stepper.idForKey(name);
        if (step != null) // a held stepper key only presses on its first down
            return !held.add(name) || press(step, true, Press.LEFT);
        Optional<String> id = keys.idFor(name);
        if (id.isEmpty()) return false;
        if (once(id.get()) && !held.add(name)) return true;
        // Same motion guard as the mouse, even for hotkeys.
        if (!guard.allowsKey(id.get(), Util.getMillis())) return refuseMoved();
        // An id without a laid-out target counts as enabled.
        Optional<HitMap.Target> t = hits.targets().stream()
                .filter(x -> x.id().equals(id.get())).findFirst();
        // Pressed even when the id has no laid-out target, so press() and the host decide what it
        // means.
        return press(id.get(), t.map(HitMap.Target::enabled).orElse(true), Press.LEFT);
    }

    /** Wheel input: over the readout or entry field it opens and walks
     *  the entry, over the stepper value it presses plus/minus, and
     *  anything else goes to the host. */
    public boolean scroll(double x, double y, double dy) {
        if (dy == 0) return false;
        Optional<HitMap.Target> t = hits.at(x, y);
        if (t.isPresent() && bet.visible()
                && (t.get().id().equals("readout") || t.get().id().equals("entry.field"))) {
            if (!entry.isOpen() && !openEntry()) return false;
            if (!entry.isOpen()) return true; // refusal flashed; wheel still eaten
            BetAmount.Clamp c = BetAmount.wheel(
                    entry.value(), dy > 0, entryView(), entry.mode(), entry.cost());
            entry.set(c.value());
            entryHint();
            if (c.clamped()) flash("entry.field", c.reasonKey(), c.reasonArgs());
            relayout();
            return true;
        }
        if (t.isPresent() && t.get().id().equals("stepper.value")) {
            String id = dy > 0 ? "stepper.plus" : "stepper.minus";
            Gate g = stepper.gate(id);
            return g != null && press(id, g.enabled(), Press.LEFT);
        }
        return t.isPresent()
                && host.onTarget(t.get().id(), t.get().enabled(),
                dy > 0 ? Press.SCROLL_UP : Press.SCROLL_DOWN);
    }

    /** Tab order: every hit target except the readout. */
    private List<HitMap.Target> focusable() {
        List<HitMap.Target> out = new ArrayList<>();
        for (HitMap.Target t : hits.targets())
            if (!t.id().equals("readout")) out.add(t);
        return out;
    }

    /** The keyboard-focused control id, or "" when none holds focus. */
    public String focusedId() {
        List<HitMap.Target> ts = focusable();
        return focus >= 0 && focus < ts.size() ? ts.get(focus).id() : "";
    }

    /** The single press surface: every control kind speaks its refusal
     *  reason or consumes, here. */
    public boolean press(String id, boolean hitEnabled, Press button) {
        lastPressed = id;
        if (id.equals("primary")) {
            Gate g = primary.gate();
            if (!g.enabled()) { primary.shake(); refuse(g); return true; }
            primary.pressed();
            host.onGate(id, g);
            return true;
        }
        // With no secondary gate set, "secondary" falls through to the checks below and finally to
        // the host.
        if (id.equals("secondary") && secondary != null) {
            if (!secondary.enabled()) refuse(secondary);
            else host.onGate(id, secondary);
            return true;
        }
        if (id.startsWith("action.")) {
            for (Gate g : actions.gates()) {
                if (!ActionRow.id(g).equals(id)) continue;
                if (!g.enabled()) refuse(g);
                else { actions.pressed(id); host.onGate(id, g); }
                return true;
            }
            // An action id with no matching gate is not passed to the host.
            return false;
        }
        if (id.startsWith("stepper.")) {
            if (id.equals("stepper.value")) return true; // view-only
            Gate g = stepper.gate(id);
            if (g == null) return false;
            if (!g.enabled()) flash(id, g);
            else { stepper.pressed(id); host.onGate(id, g); }
            return true;
        }
        if (id.startsWith("chip.")) {
            if (!bet.visible()) return false;
            int i;
            // substring(5) drops the "chip." prefix. A non-numeric or out-of-range index is
            // treated as not handled.
            try { i = Integer.parseInt(id.substring(5)); }
            catch (NumberFormatException e) { return false; }
            long[] chips = bet.chips();
            if (i < 0 || i >= chips.length) return false;
            Gate g = bet.chipGate(i);
            // A right-click on a disabled chip still goes through, so removal works when adding is
            // refused.
            if (!g.enabled() && !button.right()) { refuse(g); return true; }
            BetPort port = bet.port();
            if (port == null) return false;
            long d = chips[i];
            // Right-click removes; on a multi-spot table a chip is armed
            // for the next spot click; otherwise it is added directly.
            if (button.right()) port.remove(d);
            else if (bet.isMultiSpot()) {
                bet.select(d, true);
                status.hint(V2Draw.tr(
                        "gui.burmaldaholic.core.v2.status.click_layout", d));
                relayout();
            }
            else { bet.select(d, false); port.add(d); }
            return true;
        }
        if (id.startsWith("tool.")) {
            if (!bet.visible()) return false;
            // substring(5) drops the "tool." prefix.
            String tool = id.substring(5);
            Gate g = bet.toolGate(tool);
            if (!g.enabled()) { refuse(g); return true; }
            BetPort port = bet.port();
            if (port != null) port.tool(tool);
            return true;
        }
        if (id.startsWith("top.")) {
            host.onTopIcon(id);
            return true;
        }
        if (id.equals("readout")) {
            if (!openEntry()) {} // toggle/refusal handled inside; consume either way
            return true;
        }
        if (BetEntry.owns(id)) return pressEntry(id);
        return host.onTarget(id, hitEnabled, button);
    }

    /** One path for refusals: put the human reason in the strip. */
    public void refuse(Gate g) {
        Component r = V2Draw.reason(g);
        if (r != null) status.flash(r);
    }

    /** Flashes a reason and shakes the control that couldn't honor it. */
    public void flash(String targetId, String reasonKey, Object... args) {
        status.flash(V2Draw.tr(reasonKey, args));
        shake(targetId);
    }

    private void flash(String targetId, Gate disabled) {
        refuse(disabled);
        shake(targetId);
    }

    public void shake(String targetId) {
        if ("primary".equals(targetId)) primary.shake();
        shakeId = targetId;
        shakeAt = Util.getMillis();
    }

    /** Horizontal shake offset for a target; 0 under reduce-motion. */
    public int shakeDx(String targetId) {
        if (shakeAt < 0 || !targetId.equals(shakeId) || FxSettings.reduceMotion()) return 0;
        long age = Util.getMillis() - shakeAt;
        // Past 240ms the offset is 0, even though shakeAt stays set.
        if (age >= 240L) return 0;
        double t = age / 240.0; // decays to rest over 240ms
        // Three full sine cycles over 240ms, with amplitude at most 3px shrinking linearly to 0.
        // At age 20ms, t is 1/12, sin(π/2) is 1, and 3 × 11/12 rounds to 3.
        return (int) Math.round(Math.sin(t * Math.PI * 6) * 3 * (1.0 - t));
    }

    // ── render: background ───────────────────────────────────────────
    /** Dims the gutters outside a framed table, then draws the felt. */
    public void renderBackground(GuiGraphicsExtractor g, CasinoTheme theme) {
        if (viewport.framed()) {
            // Coordinates are relative to the frame's top-left, so the screen's own corner sits at
            // a negative offset.
            int x0 = -viewport.ox(), y0 = -viewport.oy();
            int x1 = viewport.w() - viewport.ox(), y1 = viewport.h() - viewport.oy();
            int fw = viewport.frameW(), fh = viewport.frameH();
            int dim = CasinoPalette.withAlpha(0xFF180A28, .86f);
            // The top and bottom bands span the full width. The left and right bands cover only
            // the frame height, so no area is dimmed twice.
            g.fill(x0, y0, x1, 0, dim);  // top
            g.fill(x0, fh, x1, y1, dim); // bottom
            g.fill(x0, 0, 0, fh, dim);   // left
            g.fill(fw, 0, x1, fh, dim);  // right
        }
        V2Felt.draw(g, grid.play, theme);
    }

    /** The ring around a framed screen: the frame-edge sprite, or a
     *  darkening falloff plus two border lines when it is missing. */
    private void frameEdge(GuiGraphicsExtractor g) {
        if (!viewport.framed()) return;
        Box e = grid.screen.inset(-FRAME_EDGE);
        if (V2Draw.sprite(g, V2Sprites.FRAME_EDGE, e, -1)) return;
        // The outermost ring is inset 0 at alpha 0.08, and alpha rises by 0.05 per step to 0.33 at
        // inset 5, darkening toward the frame.
        for (int i = 0; i < 6; i++) // dark falloff
            V2Draw.outline(g, e.inset(i), CasinoPalette.withAlpha(0xFF000000, 0.08f + 0.05f * i));
        V2Draw.outline(g, grid.screen.inset(-2), 0xFF3A2010);
        V2Draw.outline(g, grid.screen.inset(-1), 0xFFB07010);
    }

    // ── render: chrome ───────────────────────────────────────────────
    public void renderChrome(GuiGraphicsExtractor g, int mx, int my) {
        Font font = host.font();
        boolean delta = top.balance.deltaVisible();
        // The dock spec depends on the status width, so a width or delta change must relay out
        // before drawing.
        if (delta != deltaShown || status.measure(font) != laidStatusW) {
            deltaShown = delta;
            relayout(); // balance delta or status width changed
        }
        Box d = grid.dock;
        if (!V2Draw.sprite(g, V2Sprites.DOCK, d, -1)) { // a missing sprite degrades to a flat draw
            V2Draw.fill(g, d, 0xFF180A28);
            g.fill(d.x(), d.y(), d.right(), d.y() + 1, 0xFF3A2010); // dock top rule
            g.fill(d.x(), d.y() + 1, d.right(), d.y() + 2, 0xFFB07010); // + hairline highlight
        }

        String f = focusedId();
        top.draw(g, font, mx, my, f);
        bet.draw(g, font, mx, my, f, pending());
        actions.draw(g, font, mx, my, f);
        stepper.draw(g, font, mx, my, f);
        status.draw(g, font);
        if (secondary != null && !secondaryBox.isEmpty())
            V2Button.draw(g, font, secondaryBox, V2Draw.label(secondary), null, V2Sprites.ButtonStyle.NORMAL, secondary.enabled(),
                    secondaryBox.contains(mx, my), false, "secondary".equals(f));
        primary.draw(g, font, mx, my, "primary".equals(f));
        entry.draw(g, font, mx, my, bet.view()); // above the dock, below banners
        banner.draw(g, font);
        toasts.draw(g, font);

        frameEdge(g);

        // Focus ring on the keyboard-focused hit, for targets that don't
        // draw their own.
        if (focus >= 0 && !f.isEmpty()
                && !f.startsWith("chip.") && !f.startsWith("tool.") && !f.startsWith("action.")
                && !f.startsWith("top.") && !f.startsWith("stepper.") && !f.equals("primary"))
            hits.box(f).ifPresent(b -> V2Draw.outline(g, b.inset(-1), 0xFFFFD640));

        // Icons: a tooltip with their narration on hover.
        hits.at(mx, my).ifPresent(t -> {
            if (!t.id().startsWith("tool.") && !t.id().startsWith("top.")) return;
            Supplier<Component> n = narration.get(t.id());
            if (n != null) iconTip(g, font, t.box(), n.get());
        });

        // Debug overlay: enabled targets outlined cyan, disabled red.
        if (debugOverlay) {
            for (HitMap.Target t : hits.targets())
                V2Draw.outline(g, t.box(), t.enabled() ? 0x8000FFFF : 0x80FF4040);
        }
        // Marks the end of a drawn frame for the guard, so it must come after every
        // layout-triggering call above.
        guard.rendered();
    }

    private void iconTip(GuiGraphicsExtractor g, Font font, Box icon, Component text) {
        // The width is capped 4px under the screen width. x is then clamped to keep a 2px margin
        // on both sides.
        int w = Math.min(grid.screen.w() - 4, font.width(text) + 8);
        int h = 13;
        // Icons whose top edge is above the play area get their tip below the icon. All others get
        // it above.
        boolean below = icon.y() < grid.play.y(); // icons above the play area tip below
        int x = Math.max(2, Math.min(grid.screen.w() - w - 2, icon.cx() - w / 2));
        int y = below ? icon.bottom() + 3 : icon.y() - h - 3;
        Box b = new Box(x, y, w, h);
        g.nextStratum();
        V2Draw.pill(g, b, 0xFF341E48, 0xFF180A28);
        V2Draw.centred(g, font, text, b, 1, 0xFFF4ECF8, true);
    }

    /** The default gate for a bet tool in the given view. */
    public static Gate defaultTool(String id, BetView v) {
        return BetGates.tool(id, v);
    }
}
