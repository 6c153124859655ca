/*
 * Shows the comps screen from the last synced read-model and turns clicks on it into action
 * payloads sent through CompsClient. The layout method computes boxes from the body and the reward
 * count, registers click targets in the hit map and stores the layout. The render method draws
 * from that stored layout and does nothing until layout has run. The onTarget method receives the
 * target ids that layout registered. The static helpers build the text that render draws.
 */
package dev.midator.burmaldaholic.client.comps;

import dev.midator.burmaldaholic.client.cashier.CounterShell;
import dev.midator.burmaldaholic.client.cashier.CounterTab;
import dev.midator.burmaldaholic.client.ui.v2.V2Button;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2Sprites;
import dev.midator.burmaldaholic.comps.logic.CompsLayout;
import dev.midator.burmaldaholic.comps.net.CompsActionPayload;
import dev.midator.burmaldaholic.comps.net.CompsSyncPayload;
import dev.midator.burmaldaholic.core.service.VipTiers;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The Comps tab of the cashier counter: points, rate, daily bonus card and the reward shop.
 * It reads and sends only via {@link CompsClient}.
 */
public final class CompsTab implements CounterTab {

    public static final String ID = "comps";
    public static final String CLAIM = "comps.claim";
    /**
     * A prefix, not a whole id: each redeem target id is this prefix plus the reward id, and
     * onTarget strips the prefix to get the reward back.
     */
    public static final String REDEEM = "comps.redeem.";

    private final CounterShell shell;
    /**
     * Stays null until the first layout call, and render checks it before drawing.
     */
    private CompsLayout.Layout layout;

    public CompsTab(CounterShell shell) { this.shell = shell; }

    @Override public String id() { return ID; }

    @Override public Component title() { return Component.translatable("gui.burmaldaholic.cashier.tab.comps"); }

    /** The synced read-model ({@link CompsClient#last()}). */
    static CompsSyncPayload data() { return CompsClient.last(); }

    /** Requests a fresh sync every time the tab is opened. */
    @Override public void opened() { CompsClient.send(new CompsActionPayload("sync", "", 0)); }

    @Override
    public void layout(Box body, HitMap hits) {
        CompsSyncPayload d = data();
        // The layout is sized from the reward count, so entry i of the layout's redeem, row, name
        // and cost lists belongs to reward i.
        layout = CompsLayout.compute(body, d.rewards().size());
        // The claim target is enabled only when the daily state is exactly "CLAIMABLE"; every
        // other state leaves it disabled.
        hits.add(CLAIM, layout.claim(), "CLAIMABLE".equals(d.daily()));
        // One redeem target per reward, enabled only while the reward has no lock.
        for (int i = 0; i < d.rewards().size(); i++) {
            CompsSyncPayload.RewardView r = d.rewards().get(i);
            hits.add(REDEEM + r.id(), layout.redeem().get(i), r.lock().isEmpty());
        }
    }

    @Override
    public boolean onTarget(String id, boolean enabled, Press press, int mods) {
        // Disabled targets and any press other than a left press are not handled here, so false
        // lets the caller deal with them.
        if (!enabled || !press.left()) return false;
        if (CLAIM.equals(id)) {
            CompsClient.send(new CompsActionPayload("claim_daily", "", 1));
            return true;
        }
        if (id.startsWith(REDEEM)) {
            CompsClient.send(new CompsActionPayload(
                "redeem", id.substring(REDEEM.length()), 1));
            return true;
        }
        return false;
    }

    /** 2400 tenths → "240", 247 → "24.7". */
    static MutableComponent percent(long tenths) {
        // Whole values go through Texts.number, and values with a fractional tenth are built as
        // raw text: 2400 % 10 is 0, giving 240, while 247 gives "24" + "." + "7".
        return tenths % 10 == 0 ? Texts.number(tenths / 10)
            : Texts.raw(tenths / 10 + "." + Math.abs(tenths % 10));
    }

    /** The daily bonus state as one line. */
    static Component dailyLine(CompsSyncPayload d) {
        // The state is matched as a string, and any state not listed below falls through to the
        // wager-lock text.
        return switch (d.daily()) {
            case "CLAIMABLE" -> Component.translatable(
                "gui.burmaldaholic.comps.daily.claim", Texts.chips(d.dailyAmount()));
            // Ticks are rounded up to whole minutes of 1200 ticks and shown as at least 1: 1 tick
            // gives 1, 1201 gives 2, and 0 is raised to 1.
            case "CLAIMED" -> Component.translatable(
                "gui.burmaldaholic.comps.daily.wait",
                Texts.plural("unit.burmaldaholic.minute",
                    Math.max(1, (d.ticksToNextDay() + 1199) / 1200)));
            // The minutes left are the active time still missing (minActiveTicks minus
            // activeTicks), rounded up and shown as at least 1, in the same way as the CLAIMED
            // case.
            case "LOCKED_ACTIVE" -> Component.translatable(
                "gui.burmaldaholic.comps.daily.locked_active",
                Texts.plural("unit.burmaldaholic.minute",
                    Math.max(1, (d.minActiveTicks() - d.activeTicks() + 1199) / 1200)));
            case "LOCKED_IP" -> Component.translatable(
                "gui.burmaldaholic.comps.daily.locked_ip");
            default -> Component.translatable("gui.burmaldaholic.comps.daily.locked_wager",
                Texts.chips(d.minWager()));
        };
    }

    /** The reward's display name. */
    static Component rowName(CompsSyncPayload.RewardView r) {
        return Component.translatable("gui.burmaldaholic.comps." + "reward." + r.id());
    }

    /** Row cost column: the cost (or "free"), plus used/limit when the reward has a limit. */
    static Component costLine(CompsSyncPayload.RewardView r) {
        Component cost = r.cost() == 0
            ? Component.translatable("gui.burmaldaholic.comps.free")
            : Component.translatable("gui.burmaldaholic.comps.cost", Texts.number(r.cost()));
        // A limit of zero or less shows only the cost; otherwise the cost is followed by a middle
        // dot and used/limit.
        return r.limit() > 0
            ? Component.empty().append(cost).append(" \u00b7 ").append(Component.translatable(
                "gui.burmaldaholic.comps.limit", Texts.number(r.used()), Texts.number(r.limit())))
            : cost;
    }

    /** A lock reason as a label; tier locks show the required VIP tier's name. */
    static Component lockLine(CompsSyncPayload.RewardView r) {
        // Only the "tier" lock is shown by name, as the name of the reward's minTier; every other
        // lock string becomes part of a translation key.
        return "tier".equals(r.lock())
            ? VipTiers.name(r.minTier())
            : Component.translatable("gui.burmaldaholic.comps.lock." + r.lock());
    }

    @Override
    public void render(GuiGraphicsExtractor g, Box body, int mouseX, int mouseY, float partial) {
        if (layout == null) return; // not laid out yet
        Font font = shell.font();
        CompsSyncPayload d = data();
        // At least four summary lines are read from this list, by index 0 to 3.
        List<Box> lines = layout.lines();

        // 1) The summary lines: points, rate, theo today, cashback estimate.
        V2Draw.left(g, font, Component.translatable("gui.burmaldaholic.comps.points",
            Texts.number(d.pointsMilli() / 1000)), lines.get(0), 0, 1, -10688, true);
        V2Draw.left(g, font, Component.translatable("gui.burmaldaholic.comps.rate",
            percent(d.rateTenths())), lines.get(1), 0, 1, -4149028, false);
        // Theo is rounded, not truncated: 2500 thousandths becomes 2.5 and shows as 3.
        V2Draw.left(g, font, Component.translatable("gui.burmaldaholic.comps.theo_today",
            Texts.chips(Math.round(d.theoTodayMilli() / 1000.0))),
            lines.get(2), 0, 1, -725768, false);
        V2Draw.left(g, font, Component.translatable("gui.burmaldaholic.comps.cashback_estimate",
            Texts.chips(d.cbEstimate())), lines.get(3), 0, 1, -725768, false);

        // 2) The daily card with its claim button.
        Box card = layout.card();
        V2Draw.fill(g, card, -13361592);
        V2Draw.outline(g, card, -8897346);
        V2Draw.left(g, font, Component.translatable("gui.burmaldaholic.comps.daily.title"),
            layout.cardTitle(), 0, 1, -10688, true);
        boolean claimable = "CLAIMABLE".equals(d.daily());
        // When the bonus is claimable the text line is skipped, because the button below shows the
        // claim amount.
        if (!claimable) V2Draw.left(g, font, dailyLine(d), layout.cardText(), 0, 1, -4149028, false);
        V2Button.draw(g, font, layout.claim(),
            // When claimable the button itself shows the claim amount.
            claimable ? dailyLine(d) : Component.translatable("gui.burmaldaholic.comps.daily.title"),
            null, V2Sprites.ButtonStyle.PRIMARY, claimable,
            layout.claim().contains(mouseX, mouseY), false, false);

        // 3) The reward list under its header.
        V2Draw.left(g, font, Component.translatable("gui.burmaldaholic.comps.rewards"),
            layout.header(), 0, 1, -10688, true);
        // The loop is bounded by both sizes because data() is read again here, and a sync that
        // arrives after layout can change the reward count.
        for (int i = 0; i < d.rewards().size() && i < layout.rows().size(); i++) {
            CompsSyncPayload.RewardView r = d.rewards().get(i);
            Box row = layout.rows().get(i);
            if (row.contains(mouseX, mouseY)) V2Draw.fill(g, row, -13361592);
            // Having no lock drives the colours and the button's enabled look, the same rule that
            // enabled the redeem target in layout.
            boolean ok = r.lock().isEmpty();
            V2Draw.left(g, font, rowName(r), layout.names().get(i), 0, 1,
                ok ? -725768 : -4149028, false);
            // A locked row shows its lock reason, except a points lock, which keeps the cost.
            V2Draw.left(g, font, !ok && !"points".equals(r.lock())
                    ? lockLine(r) : costLine(r), layout.costs().get(i), 0, 1,
                ok ? -10688 : -37270, false);
            // The same box that layout registered as the redeem target, so the drawn button and
            // the clickable area match.
            Box btn = layout.redeem().get(i);
            V2Button.draw(g, font, btn, Component.translatable("gui.burmaldaholic.comps.redeem"),
                null, V2Sprites.ButtonStyle.NORMAL, ok, btn.contains(mouseX, mouseY), false, false);
        }
    }
}
