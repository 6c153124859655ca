/*
 * Shows one roulette table from the per-player state tag its block entity sends. view rebuilds the
 * RouletteFlow view and the player's bets from that tag, and containerTick rebuilds it again
 * whenever the countdown's second changes. layoutPlay registers a hit target for every spot and
 * call bet, onTarget turns a click into a bet or call action carrying the armed chip amount, and
 * renderPlay draws the felt, the chip stacks and their animations, the history and the wheel.
 */
package dev.midator.burmaldaholic.games.roulette.client;

import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.client.ui.v2.BetPort;
import dev.midator.burmaldaholic.client.ui.v2.V2TableScreen;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.games.roulette.logic.BetType;
import dev.midator.burmaldaholic.games.roulette.logic.Racetrack;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteSync;
import dev.midator.burmaldaholic.games.roulette.logic.Spot;
import dev.midator.burmaldaholic.games.roulette.present.RouletteFlow;
import dev.midator.burmaldaholic.games.roulette.present.RouletteLayout;
import dev.midator.burmaldaholic.games.roulette.present.RouletteView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * The roulette screen: {@link RouletteFlow} drives the dock, {@link RouletteLayout} places the wheel
 * column, the layout and the call bets, and the player's state carries the round. A chip arms its
 * value; a click on a spot or a call bet puts it down there.
 */
public final class RouletteScreen extends V2TableScreen<RouletteView> {
    /**
     * ARGB tint for the stacks of the other players at the table.
     */
    private static final int OTHERS = 0xFF90A4AE;

    private final RouletteWheelView wheel = new RouletteWheelView();
    private final RouletteChipFx chips = new RouletteChipFx();
    private @Nullable RouletteLayout layout;
    /**
     * The countdown last built into the view; it starts at a value no real countdown takes.
     */
    private int shownSeconds = Integer.MIN_VALUE;
    /**
     * Sequence number of the last round whose net banner was shown, so the banner appears once per
     * round.
     */
    private long bannered = -1;
    /**
     * Time the current result was first drawn, NaN when no result is up.
     */
    private double resultAt = Double.NaN;

    public RouletteScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        chrome.bet.multiSpot(true);
    }

    @Override
    protected Component tableTitle() {
        return Component.translatable("gui.burmaldaholic.roulette.v2.board.title"
                + (state().getBooleanOr("high_roller", false) ? "_high_roller" : ""));
    }

    @Override
    protected Flow<RouletteView> flow() {
        return RouletteFlow.FLOW;
    }

    @Override
    protected @Nullable BetPort betPort() {
        return new BetPort() {
            @Override
            public void add(long amount) {
                // A typed amount only arms the chip unit; nothing is sent until a spot is clicked.
                chrome.bet.unit(amount);   // a typed amount waits for a spot
            }

            @Override
            public void tool(String id) {
                // A tool's id is sent as the action name with empty arguments.
                sendTracked(id, new CompoundTag(), "", 0L);
            }
        };
    }

    private long now() {
        return minecraft == null || minecraft.level == null ? 0L : minecraft.level.getGameTime();
    }

    private @Nullable RouletteSync sync() {
        long[] a = state().getLongArray("sync").orElse(new long[0]);
        // Anything other than a 14-long array gives null, and renderPlay then skips the wheel.
        return a.length == 14 ? RouletteSync.decode(a) : null;
    }

    private int secondsLeft() {
        long deadline = state().getLongOr("deadline", -1L);
        // Rounds up to whole seconds at 20 ticks per second: 45 ticks left gives (45 + 19) / 20 =
        // 3; -1 means no countdown.
        return deadline < 0 ? -1 : (int) Math.max(0, (deadline - now() + 19) / 20);
    }

    private static Map<Spot, Long> bets(CompoundTag s) {
        Map<Spot, Long> out = new LinkedHashMap<>();
        var list = s.getListOrEmpty("bets");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag b = list.getCompoundOrEmpty(i);
            // Repeated keys for the same spot are added together.
            Spot.parseKey(b.getStringOr("spot", "")).ifPresent(sp -> out.merge(sp, b.getLongOr("amount", 0L), Long::sum));
        }
        return out;
    }

    @Override
    protected RouletteView view(CompoundTag s) {
        Map<Spot, Long> mine = bets(s);
        long total = mine.values().stream().mapToLong(Long::longValue).sum();
        long rebet = s.getLongOr("rebet_amount", 0L);
        shownSeconds = secondsLeft();
        // The second argument is true when the seat list is at least as long as the seat count.
        RouletteFlow.View v = new RouletteFlow.View(s.getIntOr("seat", -1) >= 0,
                s.getListOrEmpty("seats").size() >= s.getIntOr("seat_count", 0), s.getBooleanOr("enabled", true),
                RouletteFlow.Phase.of(s.getStringOr("phase", "")), s.getLongOr("min", 0L), s.getLongOr("max", 0L),
                s.getLongOr("min_total", 0L), balance(), total, rebet > 0, rebet, s.getBooleanOr("ready", false),
                s.getBooleanOr("multiplayer", false), s.getIntOr("ready_count", 0), s.getIntOr("bettors", 0),
                shownSeconds, s.getBooleanOr("rebet", false));
        return RouletteView.of(v, mine);
    }

    @Override
    protected void onStateChanged(CompoundTag state) {
        super.onStateChanged(state);
        RouletteSync sync = sync();
        chips.state(state, view != null && view.flow().bettingOpen(), Util.getMillis());
        // The net banner needs a result phase, a net in the state and a round not yet bannered.
        if (sync != null && sync.phase() == RouletteSync.RESULT && state.contains("net") && bannered != sync.seq()) {
            bannered = sync.seq();
            chrome.banner.show(state.getLongOr("net", 0L));
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Rebuilding only when the second changes keeps the countdown moving between state
        // updates.
        if (view != null && secondsLeft() != shownSeconds) {
            view = view(state());
            refresh();
        }
    }

    @Override
    public void removed() {
        super.removed();
        RouletteTextures.releaseScreenSheets();
    }

    // ═══════════════════ layout and input ═══════════════════

    @Override
    protected void layoutPlay(TableGrid grid, RouletteView v, HitMap hits) {
        RouletteLayout l = RouletteLayout.of(grid);
        layout = l;
        boolean open = v.flow().bettingOpen() && v.flow().seated();
        for (Spot s : RouletteLayout.allSpots()) {
            // Straight bets hit on their number's cell, outside bets on their own boxes.
            if (s.type() == BetType.STRAIGHT) hits.add(RouletteLayout.spotId(s), l.cell(s.numbers().get(0)), open);
            else if (!s.type().inside()) hits.add(RouletteLayout.spotId(s), l.outside(s), open);
        }
        for (Spot s : RouletteLayout.allSpots()) {
            // Inside bets other than straights are added in a second pass, after every number cell
            // and outside box.
            if (s.type().inside() && s.type() != BetType.STRAIGHT) hits.add(RouletteLayout.spotId(s), l.target(s), open);
        }
        for (Racetrack.Section c : Racetrack.Section.values()) hits.add(RouletteLayout.callId(c), l.calls.get(c.ordinal()), open);
        chrome.banner.regions(l.bannerRegions(), l.bannerObstacles());
    }

    @Override
    public boolean onTarget(String id, boolean enabled, Press press) {
        if (!id.startsWith("felt.") || view == null) return false;
        long amount = enabled ? chrome.bet.armOrDefault() : 0L;
        // The gate is checked with at least the table minimum, so an unarmed click is judged as a
        // minimum chip.
        Gate gate = RouletteFlow.chip(view.flow(), Math.max(amount, view.flow().min()));
        // A disabled target, a zero amount or a closed gate shows the refusal reason instead of
        // sending.
        if (!enabled || amount <= 0 || !gate.enabled()) {
            chrome.refuse(chrome.explain(gate, view.bet()));
            return true;
        }
        CompoundTag args = new CompoundTag();
        args.putLong("amount", amount);
        if (id.startsWith("felt.call.")) {
            args.putString("section", id.substring("felt.call.".length()));
            sendTracked("call", args, id, amount);
        } else {
            args.putString("spot", id.substring("felt.".length()));
            sendTracked("bet", args, id, amount);
            var s = Spot.parseKey(id.substring("felt.".length()));
            // Only spot bets start a chip flight; call bets are sent without one.
            if (s.isPresent() && layout != null) chips.place(s.get(), amount, null, layout.anchor(s.get()), Util.getMillis(), FxSettings.reduceMotion());
        }
        return true;
    }

    // ═══════════════════ drawing ═══════════════════

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, RouletteView v, int mouseX, int mouseY, float partial) {
        RouletteLayout l = layout;
        RouletteSync sync = sync();
        // Nothing is drawn until layoutPlay has built a layout.
        if (l == null) return;
        int k = Math.max(1, grid.viewport.k());
        long ms = Util.getMillis();
        int win = sync != null && sync.phase() == RouletteSync.RESULT ? sync.result() : -1;
        // The second argument is 0 while betting is open and 1 once it closes.
        RouletteFeltView.layout(g, font, l, v.flow().bettingOpen() ? 0 : 1, Set.of(), null, win);
        RouletteFeltView.calls(g, font, l, null, v.flow().bettingOpen());
        CompoundTag others = state().getCompoundOrEmpty("others");
        for (String key : others.keySet()) {
            Spot.parseKey(key).ifPresent(s -> RouletteFeltView.stackAt(g, l, s, others.getLongOr(key, 0L), OTHERS, 0.85,
                    0, chips.dropOffset(s, ms)));
        }
        v.mine().forEach((s, a) -> {
            // A stack is hidden while its chip is still flying, so it isn't drawn twice.
            if (!chips.flying(s, ms)) RouletteFeltView.stackAt(g, l, s, a, 0, 1.0, 0, chips.growOffset(s, ms));
        });
        chips.drawFlights(g, l, ms, k);
        if (win >= 0) {
            // The first frame of a result fixes the time the result animations count from.
            if (Double.isNaN(resultAt)) resultAt = ms;
            chips.beginResult(sync.seq(), ms - resultAt);
            chips.dolly(g, l, win, ms - resultAt, FxSettings.reduceMotion(), k);
        } else {
            resultAt = Double.NaN;
        }
        RouletteFeltView.history(g, font, l, state().getIntArray("history").orElse(new int[0]), 1.0);
        // Game ticks plus the partial tick, times 50, give milliseconds at 50 ms per tick.
        if (sync != null) wheel.draw(g, font, l, sync, (now() + partial) * 50.0, ms);
    }
}
