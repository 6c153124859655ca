/*
 * Client-side exchange tab of the cashier counter that reads everything it shows from the host's
 * state tag: item rows, balances, VIP tier and the default flag. `layout` must run before
 * `render`. It rebuilds the row list, sizes the rate column, lays out boxes and registers hit
 * targets with their enabled flags. `render` then draws from those boxes and reads the enabled
 * flags back from the shell's hit map. Presses and keys become `sendTable` requests to the host.
 * The one piece of local state that lives on is the pending withdraw amount, plus the keyboard
 * selection.
 */
package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.client.input.Inputs;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.cashier.counter.CounterLayout;
import dev.midator.burmaldaholic.core.chips.ChipMath;
import dev.midator.burmaldaholic.core.service.VipTiers;
import dev.midator.burmaldaholic.core.text.Numbers;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Cashier exchange tab. Builds a withdraw amount from chip buttons, offers
 * deposit buttons and a coin tray, and lists per-item rows that trade items
 * in for chips or chips out for items.
 */
public final class ExchangeTab implements CounterTab {
    public static final String ID = "exchange";

    private final CounterShell shell;
    /**
     * Pending withdraw amount in chips, held only on the client. Chip buttons add to it, Max
     * replaces it, and Clear or a sent withdraw sets it back to zero.
     */
    private long amount;
    /**
     * Index into `rows` for keyboard trading; `layout` clamps it whenever the rows are rebuilt.
     */
    private int selRow;
    /**
     * Keyboard side of the selected row: true means chips out for items, false means items in for
     * chips.
     */
    private boolean selOut;
    /**
     * Stays null until the first `layout` call, and `render` draws nothing while it or `money` is
     * null.
     */
    private CounterLayout.Exchange layout;
    private CounterLayout.Money money;
    private final List<CompoundTag> rows = new ArrayList<>();
    /**
     * Ascending copy of the chip denominations, index-aligned with `money.chips()` so button i
     * adds `denoms[i]`.
     */
    private int[] denoms = new int[0];
    /**
     * Widest rate label in pixels, never below `CounterLayout.RATE_W`, used so every row splits
     * into identical columns.
     */
    private int rateW = CounterLayout.RATE_W;
    /**
     * Receives host state at construction and on every `stateChanged`.
     */
    private final CounterTray tray = new CounterTray();

    public ExchangeTab(CounterShell shell) {
        this.shell = shell;
        tray.accept(shell.host().state());
    }

    /** Feeds the latest host state to the tray. */
    @Override
    public void stateChanged() {
        tray.accept(s());
    }

    public boolean trayCounting() {
        return tray.counting();
    }

    public boolean trayHasMove() {
        return tray.current() != null;
    }

    @Override
    public String id() {
        return ID;
    }

    @Override
    public Component title() {
        return Component.translatable("gui.burmaldaholic.cashier.tab.exchange");
    }

    private CompoundTag s() {
        return shell.host().state();
    }

    public List<CompoundTag> rows() {
        return List.copyOf(rows);
    }

    public int selectedRow() {
        return selRow;
    }

    public boolean selectedOut() {
        return selOut;
    }

    public long amount() {
        return amount;
    }

    @Override
    public void layout(Box body, HitMap hits) {
        // Rows are rebuilt from scratch on each layout; a missing "rows" list leaves the tab with
        // no rows.
        rows.clear();
        ListTag list = s().getListOrEmpty("rows");
        for (int i = 0; i < list.size(); i++) {
            rows.add(list.getCompoundOrEmpty(i));
        }
        // Clamps the selection to a valid index, e.g. selRow 7 with 5 rows becomes 4. With no
        // rows, min gives -1 and max lifts it back to 0, so callers must still check for an empty
        // list.
        selRow = Math.max(0, Math.min(selRow, rows.size() - 1));
        denoms = Arrays.stream(ChipMath.DENOMINATIONS).sorted().toArray();
        // Reset before scanning so the column can shrink again when wide rows disappear.
        rateW = CounterLayout.RATE_W;
        for (CompoundTag r : rows) {
            rateW = Math.max(rateW, shell.font().width(rateText(true, r.getIntOr("to", 0))));
            // Out rates are only measured for rows with a positive "from", since only those rows
            // draw an out side.
            if (r.getIntOr("from", 0) > 0) {
                rateW = Math.max(rateW, shell.font().width(rateText(false, r.getIntOr("from", 0))));
            }
        }
        layout = CounterLayout.exchange(body, rows.size());
        money = CounterLayout.money(layout.money(), denoms.length);
        // While in default, the chip, Max and Withdraw buttons and every out button are registered
        // as disabled.
        boolean inDefault = s().getBooleanOr("in_default", false);
        hits.add("exchange.tray", layout.tray(), true);
        hits.add("exchange.deposit_all", money.depositAll(), s().getLongOr("carried_chips", 0L) > 0);
        hits.add("exchange.deposit_held", money.depositHeld(), s().getLongOr("held_chips", 0L) > 0);
        for (int i = 0; i < denoms.length; i++) {
            hits.add("exchange.chip." + denoms[i], money.chips().get(i), !inDefault);
        }
        hits.add("exchange.max", money.max(), !inDefault);
        hits.add("exchange.clear", money.clear(), amount > 0);
        hits.add("exchange.withdraw", money.withdraw(), !inDefault && amount > 0);
        // Only rows that fit get hit targets, so extra rows can be reached only through keyboard
        // selection.
        int visible = CounterLayout.visibleRows(layout);
        for (int i = 0; i < rows.size() && i < visible; i++) {
            CompoundTag r = rows.get(i);
            CounterLayout.RowBoxes b = rowBoxes(rowBox(i));
            // Target ids take the form `exchange.row.<id>.<dir>.<qty>` and are split back apart in
            // `onTarget`.
            String p = "exchange.row." + r.getStringOr("id", "") + ".";
            // Trading in needs a positive rate and a positive max_in. Trading out also needs the
            // VIP tier to reach the row's gate and the player not to be in default.
            boolean canIn = r.getIntOr("to", 0) > 0 && r.getLongOr("max_in", 0) > 0;
            boolean canOut = r.getIntOr("from", 0) > 0 && r.getLongOr("max_out", 0) > 0
                    && tier() >= r.getIntOr("gate", 0) && !inDefault;
            hits.add(p + "in.1", b.in1(), canIn);
            hits.add(p + "in.64", b.in64(), canIn);
            hits.add(p + "in.all", b.inAll(), canIn);
            // Out targets exist only for rows with a positive "from", matching what `render`
            // draws.
            if (r.getIntOr("from", 0) > 0) {
                hits.add(p + "out.1", b.out1(), canOut);
                hits.add(p + "out.64", b.out64(), canOut);
                hits.add(p + "out.max", b.outMax(), canOut);
            }
        }
    }

    public static Component rateText(boolean in, int chips) {
        return Component.translatable(in ? "gui.burmaldaholic.cashier.exchange.in" : "gui.burmaldaholic.cashier.exchange.out", Texts.number(chips));
    }

    public int rateWidth() {
        return rateW;
    }

    /**
     * Delegates to `CounterLayout.row` with the shared rate width, so hit boxes and drawn boxes
     * line up.
     */
    public CounterLayout.RowBoxes rowBoxes(Box row) {
        return CounterLayout.row(row, rateW);
    }

    /** Shortens the held-count readout until it fits the given width, or returns empty text. */
    public static Component haveText(Font font, Component full, long have, int w) {
        if (font.width(full) <= w) {
            return full;
        }
        Component plain = Texts.raw("×" + Numbers.format(have));
        if (font.width(plain) <= w) {
            return plain;
        }
        // Thousands are shown as a whole k count, with "+" when there is a remainder: 2500 gives
        // "2k+", 3000 gives "3k", and 999 stays "999".
        String k = have < 1000 ? Numbers.format(have) : Numbers.format(have / 1000) + (have % 1000 == 0 ? "k" : "k+");
        Component compact = Texts.raw("×" + k);
        return font.width(compact) <= w ? compact : Component.empty();
    }

    private int tier() {
        return s().getIntOr("vip", 0);
    }

    /**
     * Rows stack from the top of the rows area at fixed height, e.g. row 2 starts at y + 2 ×
     * ROW_H.
     */
    private Box rowBox(int i) {
        Box r = layout.rows();
        return new Box(r.x(), r.y() + i * CounterLayout.ROW_H, r.w(), CounterLayout.ROW_H);
    }

    @Override
    public boolean onTarget(String id, boolean enabled, Press press, int mods) {
        // Non-left presses are passed on. Disabled targets swallow the press without doing
        // anything.
        if (!press.left()) {
            return false;
        }
        if (!enabled) {
            return true;
        }
        switch (id) {
            case "exchange.tray" -> {
                // Returns before `relayout`, since skipping the tray changes nothing the hit map
                // depends on.
                tray.skip();
                return true;
            }
            case "exchange.deposit_all" -> shell.host().sendTable("deposit_all", new CompoundTag());
            case "exchange.deposit_held" -> shell.host().sendTable("deposit_held", new CompoundTag());
            // Replaces the amount with the host's "withdraw_fit" figure instead of adding to it.
            case "exchange.max" -> amount = s().getLongOr("withdraw_fit", 0);
            case "exchange.clear" -> amount = 0;
            case "exchange.withdraw" -> withdraw();
            default -> {
                if (id.startsWith("exchange.chip.")) {
                    // The id's suffix is the denomination itself, so "exchange.chip.100" adds 100
                    // to the amount.
                    amount += Long.parseLong(id.substring("exchange.chip.".length()));
                } else if (id.startsWith("exchange.row.")) {
                    // Must split into exactly row id, direction and quantity. A row id containing
                    // a dot yields more parts, and the press is then ignored.
                    String[] parts = id.substring("exchange.row.".length()).split("\\.");
                    if (parts.length != 3) {
                        return false;
                    }
                    boolean out = parts[1].equals("out");
                    // "all" on the in side and "max" on the out side both send all=true with qty
                    // 0.
                    boolean all = parts[2].equals("all") || parts[2].equals("max");
                    int qty = all ? 0 : Integer.parseInt(parts[2]);
                    // Shift forces a stack of 64 even on the all/max buttons, turning them into a
                    // 64 trade.
                    if (Inputs.shift(mods)) {
                        qty = 64;
                        all = false;
                    }
                    // Moves the keyboard selection to the clicked row. There is no break, so with
                    // duplicate ids the last match wins.
                    for (int i = 0; i < rows.size(); i++) {
                        if (rows.get(i).getStringOr("id", "").equals(parts[0])) {
                            selRow = i;
                        }
                    }
                    selOut = out;
                    send(parts[0], out, qty, all);
                } else {
                    return false;
                }
            }
        }
        // Relayout so enabled flags reflect the new amount, e.g. Clear and Withdraw turn on once a
        // chip is added.
        shell.relayout();
        return true;
    }

    /**
     * Does nothing for a zero amount. Otherwise it zeroes the local amount before sending, so the
     * field is already cleared when the request goes out.
     */
    private void withdraw() {
        if (amount <= 0) {
            return;
        }
        CompoundTag args = new CompoundTag();
        args.putLong("amount", amount);
        // The request always carries denom 0.
        args.putInt("denom", 0);
        amount = 0;
        shell.host().sendTable("withdraw", args);
    }

    private void send(String row, boolean out, int qty, boolean all) {
        CompoundTag args = new CompoundTag();
        args.putString("row", row);
        args.putString("dir", out ? "out" : "in");
        args.putLong("qty", qty);
        args.putBoolean("all", all);
        shell.host().sendTable("exchange", args);
    }

    @Override
    public boolean key(int keyCode, int mods) {
        // Wraps around with `floorMod`: pressing Up at row 0 of 4 selects row 3, and Down at row 3
        // returns to 0.
        if (keyCode == Inputs.KEY_UP || keyCode == Inputs.KEY_DOWN) {
            if (!rows.isEmpty()) {
                selRow = Math.floorMod(selRow + (keyCode == Inputs.KEY_UP ? -1 : 1), rows.size());
            }
            return true;
        }
        if (keyCode == Inputs.KEY_LEFT || keyCode == Inputs.KEY_RIGHT) {
            // Left picks the in side and Right the out side. The row's out availability is not
            // checked here.
            selOut = keyCode == Inputs.KEY_RIGHT;
            return true;
        }
        if (keyCode == Inputs.KEY_RETURN || keyCode == Inputs.KEY_NUMPADENTER) {
            if (rows.isEmpty()) {
                return true;
            }
            String row = rows.get(selRow).getStringOr("id", "");
            // Ctrl sends all with qty 0, Shift sends 64, and a bare Enter sends 1. `shell.pressed`
            // gets the same id a click on that button would produce.
            boolean all = Inputs.ctrl(mods);
            int qty = all ? 0 : (Inputs.shift(mods) ? 64 : 1);
            shell.pressed("exchange.row." + row + "." + (selOut ? "out" : "in") + "." + (all ? (selOut ? "max" : "all") : Integer.toString(qty)));
            send(row, selOut, qty, all);
            return true;
        }
        // Key A sends a deposit-all request directly, without consulting the carried-chips flag
        // used for the button.
        if (keyCode == Inputs.KEY_A) {
            shell.pressed("exchange.deposit_all");
            shell.host().sendTable("deposit_all", new CompoundTag());
            return true;
        }
        return false;
    }

    @Override
    public void render(GuiGraphicsExtractor g, Box body, int mouseX, int mouseY, float partial) {
        if (layout == null || money == null) {
            return;
        }
        Font font = shell.font();
        CompoundTag s = s();
        boolean inDefault = s.getBooleanOr("in_default", false);
        // The panel is drawn 3 pixels larger on each side than the money area.
        CounterDraw.panel(g, layout.money().inset(-3));
        tray.render(g, font, layout.tray(), shell.layout().readout(), shell.layout().panel().bottom());
        btn(g, font, money.depositAll(), Component.translatable("gui.burmaldaholic.cashier.deposit_all"), "exchange.deposit_all", true, mouseX, mouseY);
        btn(g, font, money.depositHeld(), Component.translatable("gui.burmaldaholic.cashier.deposit_held"), "exchange.deposit_held", false, mouseX, mouseY);
        Component amountLine = Component.translatable("gui.burmaldaholic.cashier.withdraw_amount", Texts.number(amount));
        V2Draw.left(g, font, amountLine, money.amount(), 0, 1, 0xFFF4ECF8, true);
        for (int i = 0; i < denoms.length; i++) {
            btn(g, font, money.chips().get(i), Texts.raw("+" + CounterDraw.compact(denoms[i])), "exchange.chip." + denoms[i], false, mouseX, mouseY);
        }
        btn(g, font, money.max(), Component.translatable("gui.burmaldaholic.common.max"), "exchange.max", false, mouseX, mouseY);
        btn(g, font, money.clear(), Component.translatable("gui.burmaldaholic.cashier.clear"), "exchange.clear", false, mouseX, mouseY);
        btn(g, font, money.withdraw(), Component.translatable("gui.burmaldaholic.cashier.withdraw"), "exchange.withdraw", true, mouseX, mouseY);
        long withdrawable = s.getLongOr("withdrawable", 0);
        long debt = s.getLongOr("debt", 0);
        // Message priority: a blocked notice while in default, then withdrawable-with-loan when
        // debt is positive, otherwise the plain withdrawable figure.
        Component info = inDefault
                ? Component.translatable("gui.burmaldaholic.cashier.withdraw_blocked")
                : debt > 0
                ? Component.translatable("gui.burmaldaholic.cashier.withdrawable_loan", Texts.number(withdrawable), Texts.number(debt))
                : Component.translatable("gui.burmaldaholic.cashier.withdrawable", Texts.number(withdrawable));
        V2Draw.left(g, font, info, money.info(), 0, 1, inDefault ? 0xFFFF6E6A : 0xFFC0B0DC, false);
        if (rows.isEmpty()) {
            // If the rows area has no size, the empty message uses a 12-pixel strip at its top
            // instead.
            V2Draw.left(g, font, Component.translatable("gui.burmaldaholic.cashier.exchange.empty"),
                    layout.rows().isEmpty() ? new Box(layout.rows().x(), layout.rows().y(), layout.rows().w(), 12) : layout.rows(), 2, 1, 0xFFC0B0DC, false);
            return;
        }
        int visible = CounterLayout.visibleRows(layout);
        for (int i = 0; i < rows.size() && i < visible; i++) {
            CompoundTag r = rows.get(i);
            Box rb = rowBox(i);
            // Even rows get a faint fill, striping the list.
            if (i % 2 == 0) {
                V2Draw.fill(g, rb, 0x30FFFFFF);
            }
            // The selected row is outlined even when it lies beyond the visible ones; in that case
            // nothing is drawn.
            if (i == selRow) {
                V2Draw.outline(g, rb, 0xFFFFD640);
            }
            CounterLayout.RowBoxes b = rowBoxes(rb);
            ItemStack stack = stack(r.getStringOr("item", ""));
            g.fakeItem(stack, b.icon().x(), b.icon().y());
            long have = r.getLongOr("have", 0);
            Component full = Component.translatable("gui.burmaldaholic.cashier.exchange.have", Texts.number(have));
            Component haveText = haveText(font, full, have, b.have().w());
            V2Draw.left(g, font, haveText, b.have(), 0, 1, have > 0 ? 0xFFF4ECF8 : 0xFFC0B0DC, false);
            String p = "exchange.row." + r.getStringOr("id", "") + ".";
            V2Draw.centred(g, font, rateText(true, r.getIntOr("to", 0)), b.inRate(), 1, 0xFF80FF40, false);
            // Only the x1 button of the selected side is drawn focused, marking where Enter will
            // trade.
            btn(g, font, b.in1(), Component.translatable("gui.burmaldaholic.cashier.qty.x1"), p + "in.1", false, mouseX, mouseY, i == selRow && !selOut);
            btn(g, font, b.in64(), Component.translatable("gui.burmaldaholic.cashier.qty.x64"), p + "in.64", false, mouseX, mouseY);
            btn(g, font, b.inAll(), Component.translatable("gui.burmaldaholic.cashier.exchange.all"), p + "in.all", false, mouseX, mouseY);
            int from = r.getIntOr("from", 0);
            if (from > 0) {
                V2Draw.centred(g, font, rateText(false, from), b.outRate(), 1, 0xFFFFD640, false);
                btn(g, font, b.out1(), Component.translatable("gui.burmaldaholic.cashier.qty.x1"), p + "out.1", false, mouseX, mouseY, i == selRow && selOut);
                btn(g, font, b.out64(), Component.translatable("gui.burmaldaholic.cashier.qty.x64"), p + "out.64", false, mouseX, mouseY);
                btn(g, font, b.outMax(), Component.translatable("gui.burmaldaholic.cashier.exchange.max"), p + "out.max", false, mouseX, mouseY);
            }
            // Hovering the icon or count shows the item name and full count, plus a VIP
            // requirement line when the row's gate is above the player's tier.
            if (b.icon().contains(mouseX, mouseY) || b.have().contains(mouseX, mouseY)) {
                List<Component> tip = new ArrayList<>();
                tip.add(stack.getHoverName());
                tip.add(full);
                int gate = r.getIntOr("gate", 0);
                if (gate > tier()) {
                    tip.add(Component.translatable("gui.burmaldaholic.common.requires_vip", VipTiers.name(gate)));
                }
                g.setTooltipForNextFrame(font, tip.stream().map(Component::getVisualOrderText).toList(), mouseX, mouseY);
            }
        }
        // An ellipsis below the list signals rows that did not fit.
        if (rows.size() > visible) {
            V2Draw.left(g, font, Texts.raw("…"), new Box(layout.rows().x(), layout.rows().bottom(), 20, 8), 0, 1, 0xFFC0B0DC, false);
        }
    }

    private void btn(GuiGraphicsExtractor g, Font font, Box b, Component label, String id, boolean primary, int mx, int my) {
        btn(g, font, b, label, id, primary, mx, my, false);
    }

    private void btn(GuiGraphicsExtractor g, Font font, Box b, Component label, String id, boolean primary, int mx, int my, boolean focused) {
        // Enabled state comes from the targets `layout` registered, so an id never registered
        // draws disabled.
        boolean enabled = shell.hits().targets().stream().anyMatch(t -> t.id().equals(id) && t.enabled());
        CounterDraw.button(g, font, b, label, primary, enabled, mx, my, focused);
    }

    /**
     * An id that cannot be parsed gives an empty stack.
     */
    private static ItemStack stack(String id) {
        Identifier key = Identifier.tryParse(id);
        return key == null ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.getValue(key));
    }
}
