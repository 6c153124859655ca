/*
 * Exercises the store through a session. The first test buys bread with counter clicks, then calls
 * StoreService.buy directly to reach each refusal: VIP gate, partial fill, cooldown, daily limit,
 * shortfall and distance from a placed cashier. It reads back the message the client shows. The
 * second test checks that a large max purchase needs a second press on the same offer.
 */
package dev.midator.burmaldaholic.core.store;

import static dev.midator.burmaldaholic.core.cashier.CounterClicks.click;
import static dev.midator.burmaldaholic.core.cashier.CounterClicks.result;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** The store tab sells from the balance; VIP gates, daily limits, shortfalls, the cooldown and the range refuse. */
class StoreCounterTest {
    private static final Economy.Transaction TX = new Economy.Transaction("core", "test", Economy.Transaction.Kind.OTHER);

    private static int count(ServerPlayer p, String item) {
        // Counts the stack sizes of that registry item across the player's inventory.
        return p.getInventory().countItem(BuiltInRegistries.ITEM.getValue(Identifier.parse(item)));
    }

    /** What the counter shows after the server's answer crossed to the client. */
    private static String shown(Session s) {
        s.lines("inv");
        return result();
    }

    @Test
    void buysAndRefuses(@TempDir Path dir) {
        Session s = Session.start(dir);
        ServerPlayer p = s.player();
        Economies.get().deposit(p, 1_000, TX);
        assertTrue(s.lines("/casino store").contains("[screen] CounterSceneScreen opened"));
        click(s, "store.tile.bread");
        click(s, "store.qty.16");
        click(s, "store.buy");
        assertEquals(16, count(p, "minecraft:bread"));
        // 16 bread cost 32 chips: 1000 - 32 = 968.
        assertEquals(968L, Economies.get().balance(p));
        assertEquals("Bought 16 Bread for 32 chips", result());
        // The ticks between buys keep each call past the cooldown. The buy at 314, made with no
        // tick in between, is dropped.
        s.lines("tick 4");

        assertEquals(0, StoreService.buy(p, "regeneration", 1, false));
        assertEquals("Requires Silver VIP", shown(s));
        s.lines("tick 4");
        // Ten are asked and eight go through. The balance then falls from 968 to 328, so the eight
        // cost 640 in all.
        assertEquals(8, StoreService.buy(p, "golden_apple", 10, false));
        assertEquals("Only 8 of 10 went through", shown(s));
        // No ticks passed since the last buy, so this one returns 0 and no message is checked.
        assertEquals(0, StoreService.buy(p, "golden_apple", 1, false));   // too fast: dropped
        s.lines("tick 4");
        assertEquals(0, StoreService.buy(p, "golden_apple", 1, false));
        assertEquals("Limit reached for today", shown(s));
        assertEquals(8, count(p, "minecraft:golden_apple"));
        assertEquals(328L, Economies.get().balance(p));
        s.lines("tick 4");
        assertEquals(0, StoreService.buy(p, "book_protection", 1, false));
        // The message quotes the current balance, and the refusal leaves it unchanged.
        assertEquals("Not enough chips (you have 328)", shown(s));
        assertEquals(328L, Economies.get().balance(p));
        s.lines("close");

        // Using the placed cashier block ties the counter to 0 64 0. The teleport to 20 64 20 then
        // puts the player out of its range, and no bread is added.
        s.lines("place burmaldaholic:cashier 0 64 0 south");
        s.lines("use 0 64 0");
        s.lines("tick 4");
        s.lines("/tp 20 64 20");
        assertEquals(0, StoreService.buy(p, "bread", 1, false));
        assertEquals("You are too far from the counter", shown(s));
        assertEquals(16, count(p, "minecraft:bread"));
        s.quit();
    }

    @Test
    void aMaxPurchaseIsConfirmedForTheOfferItIsFor(@TempDir Path dir) {
        Session s = Session.start(dir);
        ServerPlayer p = s.player();
        Economies.get().deposit(p, 100_000, TX);
        s.lines("/casino store");
        click(s, "store.tile.cake");
        click(s, "store.qty.max");
        click(s, "store.buy"); // over 5000 chips: the first press asks to confirm
        click(s, "store.cat.tools");
        // Switching category changes the offer, so the press made on the first offer does not
        // count as a confirmation here and the balance is still untouched.
        click(s, "store.buy"); // another offer: it asks again
        assertEquals(100_000L, Economies.get().balance(p));
        click(s, "store.buy");
        // The third press is the second on the same offer, so this time the purchase goes through.
        assertEquals(100_000L - 9 * 256 * 10, Economies.get().balance(p)); // now it buys
        s.quit();
    }
}
