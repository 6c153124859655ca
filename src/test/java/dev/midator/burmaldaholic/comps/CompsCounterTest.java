/*
 * Runs the comps tab end to end in a launched session. Five plays go straight through BotRounds,
 * and the total shows that only one of them earns. An operator grant then pays for each reward,
 * clicked by target id. A strider is refused outside its dimension, and the one-minute rental
 * horse despawns. The daily bonus is locked, then claimed once and refused the second time. Config
 * values lowered for the test are put back in the finally block so later tests see defaults.
 */
package dev.midator.burmaldaholic.comps;

import static dev.midator.burmaldaholic.core.cashier.CounterClicks.click;
import static dev.midator.burmaldaholic.core.cashier.CounterClicks.result;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.comps.net.CompsActionPayload;
import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.wager.Stake;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** Comp points from house-banked plays, the rewards redeemed at the counter, and the daily bonus once a day. */
class CompsCounterTest {
    /**
     * Looks the item up in the registry by its id string and counts it over the whole inventory.
     */
    private static int count(ServerPlayer p, String item) {
        return p.getInventory().countItem(BuiltInRegistries.ITEM.getValue(Identifier.parse(item)));
    }

    /**
     * Every play has the same amounts, rate and chip stake. Only the game name and the
     * house-banked and owned flags change between calls.
     */
    private static CasinoEvents.PlayResult play(String game, boolean houseBanked, boolean owned) {
        return new CasinoEvents.PlayResult(game, 1_000, -1_000, 0.02, Stake.Kind.CHIPS, houseBanked, owned, false);
    }

    /**
     * Gathers every AbstractHorse among the level's entities for rendering, so the redeemed horse
     * can be counted and later seen gone.
     */
    private static List<AbstractHorse> horses(ServerPlayer p) {
        return p.level().entitiesForRendering().stream().filter(e -> e instanceof AbstractHorse)
                .map(e -> (AbstractHorse) e).toList();
    }

    @Test
    void earnsRedeemsAndClaimsOnceADay(@TempDir Path dir) {
        Session s = Session.start(dir);
        ServerPlayer p = s.player();
        s.lines("place burmaldaholic:cashier 0 64 0 south");
        s.lines("use 0 64 0");
        click(s, "tab.comps");
        // Only this play earns: 1,000 × 0.02 × 0.10 = 2 points, or 2,000 milli. The 2,000 total
        // asserted below means the bot, owned, pvp and non-house-banked plays add nothing.
        BotRounds.resolve(p, play("blackjack", true, false), false);   // 1 000 × 2% × 10%
        BotRounds.resolve(p, play("blackjack", true, false), true);    // against bots
        BotRounds.resolve(p, play("blackjack", true, true), false);    // in an owned casino
        BotRounds.resolve(p, play("pvp", true, false), false);
        BotRounds.resolve(p, play("poker", false, false), false);      // not house-banked
        assertEquals(2_000L, CompsService.state(p).pointsMilli());
        s.lines("tick 20");
        // The screen shows whole points, so 2,000 milli reads as 2.
        assertTrue(s.lines("screen").contains("  88,75 Comp points: 2"));

        // Sets the balance to 400 rather than adding to it; the subtraction below starts from
        // exactly 400.
        s.lines("/casino comps points Player 400");
        // A one-minute rental is 1,200 ticks at 20 ticks a second, which the 1,240-tick wait later
        // passes.
        CompsService.cfg().rentalMinutes = 1;
        s.lines("tick 20");
        click(s, "comps.redeem.snack");
        assertEquals(8, count(p, "minecraft:cooked_beef"));
        assertEquals(4, count(p, "minecraft:bread"));
        assertEquals("Snack plate", result());
        // The waits between clicks matter because clicks that come too close together are dropped,
        // as the exchange test shows.
        s.lines("tick 4");
        click(s, "comps.redeem.token_10");
        // The token lands in the inventory, but peek reads only the held item, so it returns null
        // until the token's slot is selected.
        assertEquals(null, FreeBets.INSTANCE.peek(p));                    // not in hand yet
        // Searches the nine hotbar slots for the token and selects it.
        for (int i = 0; i < 9; i++) {
            if (p.getInventory().getItem(i).is(FreeBets.TOKEN)) p.getInventory().setSelectedSlot(i);
        }
        assertEquals(10L, FreeBets.INSTANCE.peek(p).value());
        s.lines("tick 4");
        click(s, "comps.redeem.rockets");
        assertEquals(16, count(p, "minecraft:firework_rocket"));
        s.lines("tick 4");
        click(s, "comps.redeem.suite");
        assertTrue(SuiteNight.checkIn(p, p.level(), p.blockPosition()));
        assertTrue(p.hasEffect(MobEffects.REGENERATION));
        s.lines("tick 4");
        click(s, "comps.redeem.horse");
        assertEquals(1, horses(p).size());
        s.lines("tick 4");
        CompsModule.handle(p, new CompsActionPayload("redeem", "strider", 1));
        s.lines("inv");
        assertEquals("Not in this dimension", result());
        // Five rewards paid for: 400 − 25 − 15 − 30 − 50 − 40 = 240 points. The refused strider
        // takes nothing.
        assertEquals(400 - 25 - 15 - 30 - 50 - 40, CompsService.state(p).pointsMilli() / 1000);
        // Waiting 1,240 ticks passes the 1,200-tick rental, and the horse must be gone.
        s.lines("tick 1240");
        assertEquals(List.<Entity>of(), List.copyOf(horses(p)));

        // Asked for before the gates are lowered, the claim is refused on lifetime wager.
        CompsModule.handle(p, new CompsActionPayload("claim_daily", "", 0));
        s.lines("inv");
        assertEquals("Wager 1 000 chips in all to unlock", result());
        // Zeroes both daily gates; the finally block restores them from fresh default instances.
        CompsConfig.Daily daily = CompsService.cfg().daily;
        daily.minLifetimeWager = 0;
        daily.minActiveMinutes = 0;
        try {
            s.lines("tick 4");
            CompsModule.handle(p, new CompsActionPayload("sync", "", 0));
            s.lines("inv");
            click(s, "comps.claim");
            assertEquals(25L, Economies.get().balance(p));
            s.lines("tick 4");
            CompsModule.handle(p, new CompsActionPayload("claim_daily", "", 0));
            s.lines("inv");
            // The second claim on the same day is refused, and the balance stays at the 25 from
            // the first.
            assertTrue(result().startsWith("Next bonus in"), result());
            assertEquals(25L, Economies.get().balance(p));
        } finally {
            daily.minLifetimeWager = new CompsConfig.Daily().minLifetimeWager;
            daily.minActiveMinutes = new CompsConfig.Daily().minActiveMinutes;
            CompsService.cfg().rentalMinutes = new CompsConfig().rentalMinutes;
        }
        s.quit();
    }
}
