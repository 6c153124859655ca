/*
 * Drives the exchange tab with mouse clicks and keys, checking the screen's state tag, the balance
 * and the inventory at each step. Chips are deposited, emeralds go in and out, and chips are
 * picked and withdrawn then deposited again. It ends with the refusals for an item not held, a VIP
 * gate and a short balance.
 */
package dev.midator.burmaldaholic.core.cashier;

import static dev.midator.burmaldaholic.core.cashier.CounterClicks.click;
import static dev.midator.burmaldaholic.core.cashier.CounterClicks.result;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.client.cashier.CounterScreen;
import dev.midator.burmaldaholic.core.economy.Economies;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** The exchange tab: items in and out at the row rates, chips deposited and withdrawn, and the refusals. */
class ExchangeCounterTest {
    /**
     * Set at the top of the test and read by the helper methods below.
     */
    private Session s;

    private long balance() {
        return Economies.get().balance(s.player());
    }

    private int count(Item item) {
        return s.player().getInventory().countItem(item);
    }

    private static Item chip(int d) {
        return BuiltInRegistries.ITEM.getValue(Burmaldaholic.id("chip_" + d));
    }

    /**
     * Casts whatever screen is open, so it is only valid while the CounterScreen is shown.
     */
    private CompoundTag state() {
        return ((CounterScreen) s.client().gui.screen()).state();
    }

    @Test
    void exchangesDepositsWithdrawsAndRefuses(@TempDir Path dir) {
        s = Session.start(dir);
        s.lines("/give Player burmaldaholic:chip_25 2");
        s.lines("/give Player minecraft:emerald 20");
        s.lines("place burmaldaholic:cashier 0 64 0 south");
        s.lines("use 0 64 0");
        s.lines("tick");
        // Two 25-chips make 50, counted as both carried and held.
        assertEquals(50L, state().getLongOr("carried_chips", 0L));
        assertEquals(50L, state().getLongOr("held_chips", 0L));
        CompoundTag emerald = state().getListOrEmpty("rows").getCompoundOrEmpty(0);
        assertEquals("emerald", emerald.getStringOr("id", ""));
        assertEquals(20L, emerald.getLongOr("have", 0L));
        assertEquals(20L, emerald.getLongOr("max_in", 0L));

        // Depositing the held chips moves the 50 into the balance and takes both chips away.
        click(s, "exchange.deposit_held");
        assertEquals(50L, balance());
        assertEquals(0, count(chip(25)));
        s.lines("tick 4");

        // One emerald adds 10 chips (50 → 60). The next click comes too soon and is dropped, so 19
        // emeralds remain.
        click(s, "exchange.row.emerald.in.1");
        click(s, "exchange.row.emerald.in.all");   // too fast: dropped
        assertEquals(19, count(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:emerald"))));
        assertEquals(60L, balance());
        s.lines("tick 4");
        click(s, "exchange.row.emerald.in.all");
        assertEquals(0, count(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:emerald"))));
        // The other 19 emeralds at 10 each add 190: 60 + 190 = 250.
        assertEquals(250L, balance());
        assertEquals("Exchanged 19 Emerald for 190 chips", result());
        s.lines("tick 4");
        click(s, "exchange.row.emerald.out.1");
        assertEquals(1, count(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:emerald"))));
        // Taking one emerald out costs 12: 250 − 12 = 238. The whole 238 still fits a withdrawal.
        assertEquals(238L, balance());
        assertEquals(238L, state().getLongOr("withdraw_fit", 0L));
        s.lines("tick 4");

        // Picks 25 + 25 + 5 = 55 chips; withdrawing leaves 238 − 55 = 183.
        click(s, "exchange.chip.25");
        click(s, "exchange.chip.25");
        click(s, "exchange.chip.5");
        click(s, "exchange.withdraw");
        assertEquals(2, count(chip(25)));
        assertEquals(1, count(chip(5)));
        assertEquals(183L, balance());
        assertEquals("withdraw", state().getCompoundOrEmpty("tray").getStringOr("kind", ""));
        s.lines("tick 4");
        // Depositing all carried chips brings the 55 back, to 238, and leaves no chips in the
        // inventory.
        click(s, "exchange.deposit_all");
        assertEquals(238L, balance());
        assertEquals(0, count(chip(25)) + count(chip(5)));
        s.lines("tick 4");

        // The keyboard moves over the same row targets that clicks reach.
        s.lines("key left");
        s.lines("key down");                       // diamonds in: none held
        s.lines("key return");
        assertEquals("You have no Diamond to exchange", result());
        s.lines("tick 4");
        s.lines("key up");
        s.lines("key up");                         // netherite ingots out: Gold VIP only
        s.lines("key right");
        s.lines("key return");
        assertEquals("Requires Gold VIP", result());
        s.lines("tick 4");
        // Withdrawing 1,000 against 238 is refused, and the balance does not change.
        click(s, "exchange.chip.1000");
        click(s, "exchange.withdraw");
        assertEquals("Not enough chips (you have 238)", result());
        assertEquals(238L, balance());
        s.quit();
    }
}
