/*
 * Runs a cashier table's actions on the server and builds each viewer's state. act checks the
 * player's counter session and cooldown, then routes to exchange, deposit or withdraw. Each of
 * those changes the economy balance and the main inventory, records a tray entry under a new
 * sequence number and reports through done to both the counter session and chat. writeState copies
 * the player's latest tray into their state with balance-derived limits. tick marks the table
 * changed every ten game ticks while someone in the level views it, so those figures follow
 * changes made elsewhere.
 */
package dev.midator.burmaldaholic.core.cashier;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.cashier.counter.CounterSessions;
import dev.midator.burmaldaholic.core.chips.ChipItem;
import dev.midator.burmaldaholic.core.chips.ChipMath;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.service.CoreServices;
import dev.midator.burmaldaholic.core.service.VipTiers;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.text.Texts;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * The Main Cashier: a seatless table whose actions move chips between a player's balance and
 * inventory ({@code deposit_all}, {@code deposit_held}, {@code withdraw}) and exchange items for
 * chips and back at the configured rows ({@code exchange}). Each viewer's state carries that
 * player's balance, carried chips, rows and limits, and the last chip move for the counting tray.
 */
public class CashierBlockEntity extends CasinoTableBlockEntity {
    /** Tray moves handed out so far; a new number makes the viewer's tray play the move. */
    private static int traySeq;

    /** The last chip move per player, shown by the counting tray. */
    private final Map<UUID, CompoundTag> trays = new HashMap<>();

    public CashierBlockEntity(TableType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, 0);
    }

    /** Chips the player may take out: the balance less what is owed on loans. */
    public static long withdrawable(ServerPlayer player) {
        // Owed is clamped at 0 and so is the result, so a debt above the balance yields 0 rather
        // than a negative: a balance of 500 with 200 owed gives 300.
        long owed = CoreServices.debt().owed(player.level().getServer(), player.getUUID());
        return Math.max(0, Economies.get().balance(player) - Math.max(0, owed));
    }

    // ---------------------------------------------------------------- actions

    /** Re-validates the counter and the cooldown, then runs the action; a spammed action is dropped. */
    @Override
    protected @Nullable Component act(ServerPlayer player, String action, CompoundTag args) {
        // A missing session answers with the away message; a failed cooldown returns null, so the
        // action is dropped with no error shown.
        CounterSessions.Session s = CounterSessions.validate(player);
        if (s == null) return Component.translatable("gui.burmaldaholic.cashier.store.away");
        if (!CounterSessions.tryAct(player)) return null;
        return switch (action) {
            // Missing args default to direction in, quantity 0 and all false; an unknown action
            // also returns null.
            case "exchange" -> exchange(player, s.dim(), args.getStringOr("row", ""),
                    args.getStringOr("dir", "in").equals("out"), args.getLongOr("qty", 0L),
                    args.getBooleanOr("all", false));
            case "deposit_all" -> deposit(player, false);
            case "deposit_held" -> deposit(player, true);
            case "withdraw" -> withdraw(player, args.getLongOr("amount", 0L));
            default -> null;
        };
    }

    /** Items in for chips, or chips out for items, at the row's rates. */
    private @Nullable Component exchange(ServerPlayer player, String dim, String id, boolean out, long qty, boolean all) {
        ExchangeRows.Row row = ExchangeRows.row(dim, id).orElse(null);
        // A row whose rate for the chosen direction is 0 or less is disabled, and this is checked
        // before any inventory work.
        if (row == null || (out ? row.fromChips() : row.toChips()) <= 0) {
            return Component.translatable("gui.burmaldaholic.error.disabled");
        }
        Inventory inv = player.getInventory();
        ItemStack proto = new ItemStack(row.item());
        long n;
        long chips;
        if (!out) {
            long have = ExchangeRows.count(inv, row.item());
            // countIn gets the items held, the room left below Long.MAX_VALUE in the balance and
            // the rate; a result of 0 or less stops the exchange before anything moves.
            n = ExchangeMath.countIn(qty, all, have, Long.MAX_VALUE - Economies.get().balance(player), row.toChips());
            if (n <= 0) {
                return Component.translatable("gui.burmaldaholic.error.not_enough_items", proto.getHoverName());
            }
            // Chips are n times the rate, so 12 items at 8 chips each credit 96; the items are
            // removed before the credit.
            chips = n * row.toChips();
            ExchangeRows.remove(inv, row.item(), n);
            Economies.get().deposit(player, chips, tx("exchange_in_" + id));
        } else {
            MinecraftServer server = player.level().getServer();
            // Buying items out needs the row's VIP tier, and a player in default is blocked just
            // as for a withdrawal.
            if (CoreServices.vip().tier(server, player.getUUID()) < row.buyMinTier()) {
                return Component.translatable("gui.burmaldaholic.error.vip_required", VipTiers.name(row.buyMinTier()));
            }
            if (CoreServices.debt().inDefault(server, player.getUUID())) {
                return Component.translatable("gui.burmaldaholic.cashier.withdraw_blocked");
            }
            long wd = withdrawable(player);
            // The out count is given the withdrawable chips, the row's price and how many of the
            // item still fit in the inventory.
            n = ExchangeMath.countOut(qty, all, wd, row.fromChips(), ExchangeRows.fit(inv, proto));
            if (n <= 0) {
                // When nothing can be bought, the message names the cause: too few withdrawable
                // chips for one item, otherwise no room.
                return wd < row.fromChips()
                        ? Component.translatable("gui.burmaldaholic.error.insufficient_funds", Texts.number(wd))
                        : Component.translatable("gui.burmaldaholic.error.inventory_full");
            }
            chips = n * row.fromChips();
            // The balance is charged before the items are inserted, so a failed charge leaves the
            // inventory untouched.
            if (!Economies.get().tryWithdraw(player, chips, tx("exchange_out_" + id))) {
                return Component.translatable("gui.burmaldaholic.error.insufficient_funds", Texts.number(wd));
            }
            ExchangeRows.insert(inv, proto, n);
        }
        // An exchange's tray shows the total broken into denominations, since no chip items moved.
        tray(player, out ? "paid" : "credit", chips, breakdown(chips));
        Component line = Component.translatable(out ? "msg.burmaldaholic.core.exchange.out" : "msg.burmaldaholic.core.exchange.in",
                Texts.number(n), proto.getHoverName(), Texts.chips(chips));
        // When a set quantity was asked and fewer were done, the counter gets a partial notice
        // while chat still gets the full line.
        done(player, !all && n < qty ? Component.translatable("msg.burmaldaholic.core.exchange.partial",
                Texts.number(n), Texts.number(qty)) : line, line);
        return null;
    }

    /** Chips held as items onto the balance: the stack in hand, or every chip in the main inventory. */
    private @Nullable Component deposit(ServerPlayer player, boolean heldOnly) {
        Inventory inv = player.getInventory();
        long[] counts = new long[ChipMath.DENOMINATIONS.length];
        long total = 0;
        // Only the main slots are scanned; with heldOnly every slot but the selected one is
        // skipped, and each chip stack is cleared as it is counted.
        for (int i = 0; i < ExchangeRows.MAIN_SLOTS; i++) {
            ItemStack s = inv.getItem(i);
            long value = ChipItem.valueOf(s);
            if (value <= 0 || (heldOnly && i != inv.getSelectedSlot())) continue;
            // Dividing a stack's value by its count gives the per-chip denomination: a stack of 4
            // worth 100 counts as 4 chips of 25.
            counts[denomIndex(value / s.getCount())] += s.getCount();
            total += value;
            inv.setItem(i, ItemStack.EMPTY);
        }
        // Nothing was cleared when the total is 0, so returning here leaves the inventory as it
        // was.
        if (total <= 0) return Component.translatable("gui.burmaldaholic.error.no_chips");
        inv.setChanged();
        // The balance is credited only after every counted stack has been removed.
        Economies.get().deposit(player, total, tx("deposit"));
        tray(player, "deposit", total, counts);
        Component line = Component.translatable("msg.burmaldaholic.core.cashier.deposited", Texts.chips(total));
        done(player, line, line);
        return null;
    }

    /** Chips off the balance into the inventory, largest denominations first, as far as they fit. */
    private @Nullable Component withdraw(ServerPlayer player, long amount) {
        // Amount, default and withdrawable limit are all checked before any slot or balance is
        // touched.
        if (amount <= 0) return Component.translatable("gui.burmaldaholic.error.invalid_amount");
        if (CoreServices.debt().inDefault(player.level().getServer(), player.getUUID())) {
            return Component.translatable("gui.burmaldaholic.cashier.withdraw_blocked");
        }
        long wd = withdrawable(player);
        if (amount > wd) return Component.translatable("gui.burmaldaholic.error.insufficient_funds", Texts.number(wd));
        // payout tries the filling on a copy of the slots, so the amount paid can fall short of
        // the amount asked when the inventory fills; only what fits is charged.
        long[] counts = payout(player.getInventory(), amount);
        long paid = value(counts);
        // Zero paid means not one chip fits anywhere.
        if (paid <= 0) return Component.translatable("gui.burmaldaholic.error.inventory_full");
        if (!Economies.get().tryWithdraw(player, paid, tx("withdraw"))) {
            return Component.translatable("gui.burmaldaholic.error.insufficient_funds", Texts.number(wd));
        }
        // Inserting in denomination order repeats the filling payout tried, so the chips placed
        // match what was charged.
        for (int k = 0; k < counts.length; k++) {
            if (counts[k] > 0) ExchangeRows.insert(player.getInventory(), chip(ChipMath.DENOMINATIONS[k]), counts[k]);
        }
        tray(player, "withdraw", paid, counts);
        Component line = Component.translatable("msg.burmaldaholic.core.cashier.withdrawn", Texts.chips(paid));
        done(player, paid < amount ? Component.translatable("msg.burmaldaholic.core.exchange.partial",
                Texts.number(paid), Texts.number(amount)) : line, line);
        return null;
    }

    /**
     * The counter session gets a success with the result text, which may be a partial notice,
     * while chat gets the plain line.
     */
    private static void done(ServerPlayer player, Component result, Component line) {
        CounterSessions.result(player, true, result);
        player.sendSystemMessage(line);
    }

    private static Economy.Transaction tx(String reason) {
        // Every cashier movement is logged under module core with kind OTHER; only the reason
        // tells them apart.
        return new Economy.Transaction("core", reason, Economy.Transaction.Kind.OTHER);
    }

    // ---------------------------------------------------------------- chips as items

    private static ItemStack chip(int denomination) {
        // Chip items are found in the item registry by the name chip_ plus the denomination.
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Burmaldaholic.id("chip_" + denomination)));
    }

    private static int denomIndex(long denomination) {
        for (int k = 0; k < ChipMath.DENOMINATIONS.length; k++) {
            if (ChipMath.DENOMINATIONS[k] == denomination) return k;
        }
        // A per-chip value that matches no denomination falls into the last index rather than
        // failing, so the tray still counts it.
        return ChipMath.DENOMINATIONS.length - 1;
    }

    private static long value(long[] counts) {
        long v = 0;
        // Sums each count times its denomination: 3 chips of 10 add 30.
        for (int k = 0; k < counts.length; k++) v += counts[k] * ChipMath.DENOMINATIONS[k];
        return v;
    }

    /** {@code amount} as chips, largest first: a count per denomination. */
    private static long[] breakdown(long amount) {
        // Greedy division keeps the remainder for the next index: with denominations 100, 10 and
        // 1, the amount 345 gives 3, 4 and 5; anything below the last denomination is dropped.
        long[] counts = new long[ChipMath.DENOMINATIONS.length];
        long left = amount;
        for (int k = 0; k < counts.length; k++) {
            counts[k] = left / ChipMath.DENOMINATIONS[k];
            left -= counts[k] * ChipMath.DENOMINATIONS[k];
        }
        return counts;
    }

    /**
     * The chips paid for {@code amount}, largest first, as far as they fit in the main inventory:
     * the same filling {@link ExchangeRows#insert} does, on a copy of the slots.
     */
    private static long[] payout(Inventory inv, long amount) {
        // The copy holds each slot's stack and count; only the arrays change, and the inventory is
        // never written here.
        int n = ExchangeRows.MAIN_SLOTS;
        ItemStack[] kind = new ItemStack[n];
        int[] count = new int[n];
        for (int i = 0; i < n; i++) {
            kind[i] = inv.getItem(i);
            count[i] = kind[i].getCount();
        }
        long[] counts = new long[ChipMath.DENOMINATIONS.length];
        long left = amount;
        for (int k = 0; k < counts.length; k++) {
            ItemStack proto = chip(ChipMath.DENOMINATIONS[k]);
            int max = proto.getMaxStackSize();
            long want = left / ChipMath.DENOMINATIONS[k];
            for (int i = 0; i < n && want > 0; i++) {
                // First top up non-empty slots already holding this chip that are below their
                // stack limit.
                if (count[i] > 0 && ItemStack.isSameItemSameComponents(kind[i], proto) && count[i] < max) {
                    int add = (int) Math.min(want, max - count[i]);
                    count[i] += add;
                    want -= add;
                    counts[k] += add;
                }
            }
            // Then fill empty slots, each with at most a full stack.
            for (int i = 0; i < n && want > 0; i++) {
                if (count[i] == 0) {
                    kind[i] = proto;
                    count[i] = (int) Math.min(want, max);
                    want -= count[i];
                    counts[k] += count[i];
                }
            }
            // Only chips that fit reduce left, so value with no room at one denomination spills
            // into smaller chips, if they fit.
            left -= counts[k] * ChipMath.DENOMINATIONS[k];
        }
        return counts;
    }

    private void tray(ServerPlayer player, String kind, long amount, long[] counts) {
        CompoundTag t = new CompoundTag();
        // The static counter is shared by every cashier and keeps rising, so each move gets a
        // number not used before.
        t.putInt("seq", ++traySeq);
        t.putString("kind", kind);
        t.putLong("amount", amount);
        for (int k = 0; k < counts.length; k++) {
            // Zero counts are left out, and each count is keyed by its denomination as text.
            if (counts[k] > 0) t.putLong(Integer.toString(ChipMath.DENOMINATIONS[k]), counts[k]);
        }
        // Only the latest move per player is kept, and it stays until the next one replaces it.
        trays.put(player.getUUID(), t);
    }

    // ---------------------------------------------------------------- state

    @Override
    protected void writeState(ServerPlayer player, CompoundTag tag) {
        MinecraftServer server = player.level().getServer();
        Inventory inv = player.getInventory();
        long balance = Economies.get().balance(player);
        long wd = withdrawable(player);
        long carried = 0;
        // The carried chips are the summed value of chip stacks in the main slots.
        for (int i = 0; i < ExchangeRows.MAIN_SLOTS; i++) carried += ChipItem.valueOf(inv.getItem(i));
        tag.putLong("withdrawable", wd);
        tag.putLong("debt", CoreServices.debt().owed(server, player.getUUID()));
        tag.putBoolean("in_default", CoreServices.debt().inDefault(server, player.getUUID()));
        tag.putInt("vip", CoreServices.vip().tier(server, player.getUUID()));
        tag.putLong("carried_chips", carried);
        tag.putLong("held_chips", ChipItem.valueOf(inv.getItem(inv.getSelectedSlot())));
        // The largest withdrawal that fits now, found by running the payout filling on the whole
        // withdrawable amount.
        tag.putLong("withdraw_fit", value(payout(inv, wd)));
        ListTag rows = new ListTag();
        // Rows come from the dimension the player is in now.
        for (ExchangeRows.Row r : ExchangeRows.rows(CounterSessions.dimCode(player.level().dimension()))) {
            long have = ExchangeRows.count(inv, r.item());
            CompoundTag e = new CompoundTag();
            e.putString("id", r.id());
            e.putString("item", BuiltInRegistries.ITEM.getKey(r.item()).toString());
            e.putInt("to", r.toChips());
            e.putInt("from", r.fromChips());
            e.putInt("gate", r.buyMinTier());
            e.putLong("have", have);
            // The row limits use all with quantity 0, the same inputs an exchange with all set
            // uses, so the shown maximum matches what it would move.
            e.putLong("max_in", ExchangeMath.countIn(0, true, have, Long.MAX_VALUE - balance, r.toChips()));
            e.putLong("max_out", ExchangeMath.countOut(0, true, wd, r.fromChips(),
                    ExchangeRows.fit(inv, new ItemStack(r.item()))));
            rows.add(e);
        }
        tag.put("rows", rows);
        CompoundTag t = trays.get(player.getUUID());
        // A player with no chip move yet gets no tray entry.
        if (t != null) tag.put("tray", t);
    }

    /** The store and the comps move the balance and the inventory too: viewers get a fresh state twice a second. */
    @Override
    protected void tick(ServerLevel level) {
        // Every ten game ticks, and only while a player in this level is viewing, the table is
        // marked changed so viewers get a fresh state.
        if (level.getGameTime() % 10 == 0 && level.players().stream().anyMatch(p -> viewing(p.getUUID()))) changed();
    }
}
