/*
 * Plays craps through a scripted session, driving the screen by hit-box id rather than text.
 * open() funds the player, places and opens the table, sits and selects a 100 chip. roll() waits
 * for can_roll, throws once and returns the decoded sync. The tests check pass-line and odds
 * payouts against the game's own rules, the refused come bet, the late line bet's betting window,
 * and that the throwing client and a watching client hold the same sync and table state.
 */
package dev.midator.burmaldaholic.games.craps;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.games.craps.client.CrapsBoardRenderer;
import dev.midator.burmaldaholic.games.craps.client.CrapsScreen;
import dev.midator.burmaldaholic.games.craps.logic.CrapsGame;
import dev.midator.burmaldaholic.games.craps.logic.CrapsSync;
import dev.midator.burmaldaholic.games.craps.logic.OddsSide;
import dev.midator.burmaldaholic.games.craps.logic.RollEvent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** The table as a player plays it through the launcher's lines: place, use, sit, bet on the felt, roll. */
class CrapsTableTest {
    private static final BlockPos AT = new BlockPos(0, 64, 0);
    /**
     * One transaction record, reused for every deposit that seeds a test's chips.
     */
    private static final Economy.Transaction TX = new Economy.Transaction("test", "seed", Economy.Transaction.Kind.OTHER);

    private static Session open(Path dir, long chips) {
        Session s = Session.start(dir);
        Economies.get().deposit(s.player(), chips, TX);
        s.lines("place burmaldaholic:craps_table 0 64 0");
        s.lines("use 0 64 0");
        s.lines("tick 20");
        press(s, "primary"); // sit
        s.lines("tick 5");
        long[] chips100 = screen(s).chrome().bet.chips();
        // Selects the 100 chip by its index in the chip rack; if the rack has no 100, no chip is
        // pressed.
        for (int i = 0; i < chips100.length; i++) if (chips100[i] == 100) press(s, "chip." + i);
        return s;
    }

    private static CrapsScreen screen(Session s) {
        return (CrapsScreen) s.client().gui.screen();
    }

    private static CompoundTag state(Session s) {
        return screen(s).state();
    }

    private static List<String> press(Session s, String id) {
        // Clicks the centre of the named hit box, and fails if the current chrome has no box with
        // that id.
        Box b = screen(s).chrome().hits().box(id).orElseThrow(() -> new AssertionError("no " + id));
        return s.lines("click " + b.cx() + " " + b.cy());
    }

    private static CrapsSync sync(Session s) {
        // The table state carries the last throw as an int array under "sync"; its absence fails
        // the test.
        return state(s).getIntArray("sync").map(CrapsSync::decode).orElseThrow();
    }

    /** Waits for the shooter's turn, throws, and waits for the throw's state. */
    private static CrapsSync roll(Session s) {
        // Polls every 5 ticks, up to 80 times (400 ticks), for the shooter to be allowed to throw.
        for (int i = 0; i < 80 && !state(s).getBooleanOr("can_roll", false); i++) s.lines("tick 5");
        int rolls = sync(s).rolls();
        press(s, "primary");
        s.lines("tick 2");
        CrapsSync after = sync(s);
        // The roll counter must rise by exactly one, proving the press made a single throw.
        assertEquals(rolls + 1, after.rolls());
        return after;
    }

    /** The pass line and its odds, as the felt shows them. */
    private static CompoundTag pass(Session s) {
        // Finds this player's own pass bet among the felt's bets and returns null if there is
        // none, which the caller asserts against.
        ListTag bets = state(s).getListOrEmpty("bets");
        for (int i = 0; i < bets.size(); i++) {
            CompoundTag b = bets.getCompoundOrEmpty(i);
            if (b.getBooleanOr("mine", false) && b.getStringOr("kind", "").equals("pass")) return b;
        }
        return null;
    }

    @Test
    void passWithOddsPlaysThroughComeOutAndPoint(@TempDir Path dir) {
        Session s = open(dir, 100_000);
        List<CasinoEvents.PlayResult> plays = new ArrayList<>();
        CasinoEvents.PLAY_RESOLVED.register((p, r) -> plays.add(r));
        boolean pointCycle = false;
        for (int n = 0; n < 200 && !pointCycle; n++) {
            // Point 0 is the come-out, so a flat pass bet goes down. Once a point is set, odds are
            // pressed, up to 10 times, while the bet has room left.
            if (state(s).getIntOr("point", 0) == 0) press(s, "felt.pass");
            else for (int k = 0; k < 10 && pass(s).getLongOr("room", 0) > 0; k++) press(s, "felt.pass_odds");
            s.lines("tick 1");
            CompoundTag bet = pass(s);
            assertNotNull(bet, "a pass bet on the felt");
            long flat = bet.getLongOr("flat", 0), odds = bet.getLongOr("odds", 0);
            long before = state(s).getLongOr("balance", 0);
            int plays0 = plays.size();

            CrapsSync roll = roll(s);
            RollEvent ev = RollEvent.of(roll.d1(), roll.d2(), roll.pointBefore());
            assertEquals(ev.kind().ordinal(), roll.event());
            assertEquals(ev.pointAfter(), state(s).getIntOr("point", -1));
            // Expected return. A natural pays the flat back doubled. A made point also returns the
            // odds stake plus its true-odds win: with a flat of 100, odds of 300 on 6 win 360, so
            // 200 + 300 + 360 = 860 comes back. Every other kind returns nothing.
            long back = switch (ev.kind()) {
                case NATURAL -> 2 * flat;
                case POINT_MADE -> 2 * flat + odds + CrapsGame.oddsWin(odds, roll.pointBefore(), OddsSide.TAKE);
                default -> 0;
            };
            assertEquals(before + back, state(s).getLongOr("balance", 0), ev.kind() + " pays into the balance");
            // Only POINT_SET and plain ROLL leave the pass bet standing; every other kind settles
            // it and fires exactly one play event.
            boolean settled = ev.kind() != RollEvent.Kind.POINT_SET && ev.kind() != RollEvent.Kind.ROLL;
            if (settled) {
                assertEquals(plays0 + 1, plays.size());
                CasinoEvents.PlayResult play = plays.get(plays0);
                assertEquals("craps", play.gameId());
                assertEquals(flat + odds, play.bet());
                // Net is the return minus everything staked. A natural nets 2 * 100 - 100 = 100.
                assertEquals(back - flat - odds, play.net());
            }
            if (ev.kind() == RollEvent.Kind.POINT_MADE) assertEquals(3 * flat, odds, "odds up to the multiple");
            pointCycle = ev.kind() == RollEvent.Kind.POINT_MADE || ev.kind() == RollEvent.Kind.SEVEN_OUT;
            // Waits out the rest after the throw before the next bet goes down.
            s.lines("tick 90");
        }
        assertTrue(pointCycle, "a point was set and decided");
        s.quit();
    }

    @Test
    void comeBetBeforeAPointIsRefused(@TempDir Path dir) {
        Session s = open(dir, 1_000);
        List<String> out = press(s, "felt.come");
        out.addAll(s.lines("screen"));
        assertTrue(out.stream().anyMatch(l -> l.contains("Come bets need a point")), String.join("\n", out));
        assertEquals(1_000, state(s).getLongOr("balance", 0));
        assertTrue(state(s).getListOrEmpty("bets").isEmpty());
        s.quit();
    }

    @Test
    void lateLineBetWaitsTheBettingWindow(@TempDir Path dir) {
        Session s = open(dir, 1_000);
        // 600 ticks let the shooter's clock lapse with no line bet, so the later bet has to open a
        // fresh betting window.
        s.lines("tick 600"); // the shooter's clock runs out before any line bet
        press(s, "felt.pass");
        // The config gives seconds; at 20 ticks a second, the throw must stay blocked 5 ticks
        // short of the window's end and be allowed 5 ticks after it.
        int bet = CrapsModule.CONFIG.get().betSeconds * 20;
        s.lines("tick " + (bet - 5));
        assertEquals(0, sync(s).rolls(), "no throw inside the betting window");
        assertTrue(state(s).getBooleanOr("window", false));
        s.lines("tick 10");
        assertTrue(state(s).getBooleanOr("can_roll", false));
        s.quit();
    }

    @Test
    void everyClientPlaysTheSameThrow(@TempDir Path dir) {
        Session s = open(dir, 1_000);
        press(s, "felt.pass");
        s.lines("player Bob"); // a second player, watching from their own client
        var bob = s.client();
        s.lines("player Player");
        // Points the renderer's probe at this table so it records the dice count, faces and height
        // it drew.
        CrapsBoardRenderer.probePos = AT;
        CrapsSync roll = roll(s);
        s.lines("tick 60"); // past the rest
        var table = (CrapsTableBlockEntity) s.client().level.getBlockEntity(AT);
        // The client's synced copy must equal the throw the server reported, and Bob's client must
        // hold the same copy.
        assertEquals(roll, table.clientSync());
        assertEquals(1, CrapsBoardRenderer.probeDice);
        assertArrayEquals(new int[]{roll.d1(), roll.d2()}, CrapsBoardRenderer.probeFaces);
        assertTrue(CrapsBoardRenderer.probeAboveFelt);

        var seen = (CrapsTableBlockEntity) bob.level.getBlockEntity(AT);
        assertEquals(roll, seen.clientSync());
        assertEquals(table.clientPub(), seen.clientPub());
        s.quit();
    }
}
