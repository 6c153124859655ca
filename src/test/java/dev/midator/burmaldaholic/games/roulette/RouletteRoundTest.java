/*
 * Plays roulette tables through a scripted Session: text lines switch player, place and use
 * blocks, run ticks and click. Spots, call bets, chips and tools are clicked by their ids in the
 * screen's hit boxes, and plain text is clicked by where the last frame drew it. The tests cover a
 * solo spin paid to the balance, payment of a player who went offline while the ball rolled, call
 * bets, tools and table limits on both table types, and two players who each must say ready. The
 * drawn pocket is random, so expected balances are computed from the result the table synced.
 */
package dev.midator.burmaldaholic.games.roulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.client.ui.v2.V2TableScreen;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.games.roulette.logic.Racetrack;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteSync;
import dev.midator.burmaldaholic.games.roulette.logic.Spot;
import dev.midator.burmaldaholic.games.roulette.logic.Wheel;
import dev.midator.burmaldaholic.games.roulette.present.RouletteLayout;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** Rounds through the launcher's lines: sit, chips on spots and call bets, the tools, spin or ready, the result. */
class RouletteRoundTest {
    private static final Economy.Transaction FUND = new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER);

    private static V2TableScreen<?> screenOf(Session s) {
        // The screen open on the current player's client, cast to the table screen.
        return (V2TableScreen<?>) s.client().gui.screen();
    }

    /** Clicks the middle of the target {@code id} (a spot "felt.red", a call "felt.call.tiers", a tool "tool.undo"). */
    private static void clickId(Session s, String id) {
        // Fails with the id when the screen has no hit box for it.
        Box b = screenOf(s).chrome().hits().box(id).orElseThrow(() -> new AssertionError(id + " not on screen"));
        s.lines("click " + b.cx() + " " + b.cy());
        s.lines("tick 6");
    }

    /** Arms the dock's chip of {@code denom}. */
    private static void chip(Session s, long denom) {
        long[] chips = screenOf(s).chrome().bet.chips();
        // Finds the dock's chip by value and clicks it by index.
        for (int i = 0; i < chips.length; i++) if (chips[i] == denom) { clickId(s, "chip." + i); return; }
        throw new AssertionError("no chip " + denom + " in " + java.util.Arrays.toString(chips));
    }

    /** Clicks the text {@code label} where the last frame drew it. */
    private static void click(Session s, String label) {
        String at = s.lines("screen").stream().filter(l -> l.endsWith(" " + label)).findFirst()
                .orElseThrow(() -> new AssertionError(label + " not on " + s.lines("screen")));
        String[] xy = at.trim().split(" ")[0].split(",");
        s.lines("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2));
        s.lines("tick 6");
    }

    private static String screen(Session s) {
        return String.join("\n", s.lines("screen"));
    }

    private static RouletteTableBlockEntity open(Session s, String block, BlockPos at) {
        s.lines("place burmaldaholic:" + block + " " + at.getX() + " " + at.getY() + " " + at.getZ());
        // The use line must report the roulette screen as opened.
        assertTrue(s.lines("use " + at.getX() + " " + at.getY() + " " + at.getZ()).stream().anyMatch(l -> l.endsWith("RouletteScreen opened")));
        s.lines("tick 6");
        click(s, "Sit down");
        return (RouletteTableBlockEntity) s.server().overworld().getBlockEntity(at);
    }

    private static void untilPhase(Session s, RouletteTableBlockEntity t, int phase) {
        // Waits up to 60 times 5 ticks, then asserts the phase so a stuck round fails here.
        for (int i = 0; i < 60 && t.sync().phase() != phase; i++) s.lines("tick 5");
        assertEquals(phase, t.sync().phase());
    }

    @Test
    void aStraightAndARedBetPlayASpinToTheBalance(@TempDir Path dir) {
        Session s = Session.start(dir);
        // Bob is never seated, so the table stays single-player and Spin launches at once.
        s.lines("player Bob"); // a second player, standing by
        s.lines("player Player");
        Economies.get().deposit(s.player(), 1000, FUND);
        RouletteTableBlockEntity t = open(s, "roulette_table", BlockPos.ZERO.above(64));
        chip(s, 25);
        clickId(s, "felt.straight_17");
        clickId(s, "felt.red");
        // Two chips of 25 are taken as they go down: 1000 - 50.
        assertEquals(950L, Economies.get().balance(s.player()));
        assertTrue(screen(s).contains("Add chips or"), screen(s));
        click(s, "Spin");
        assertEquals(RouletteSync.NO_MORE_BETS, t.sync().phase());
        untilPhase(s, t, RouletteSync.RESULT);
        int r = t.sync().result();
        // The straight returns 36 times its stake, 900, if 17 comes up; red returns 50 on any red
        // number.
        long back = (r == 17 ? 25 * 36 : 0) + (Wheel.color(r) == Wheel.Color.RED ? 50 : 0);
        assertEquals(950L + back, Economies.get().balance(s.player()));
        s.lines("tick 10");
        String result = screen(s);
        assertTrue(result.contains("Last numbers") && result.contains(" " + r + "\n"), result);
        // The shown net is back minus the 50 staked: 900 shows +850, 50 shows Push, 0 shows -50.
        assertTrue(result.contains(back > 50 ? "+" + (back - 50) : back == 50 ? "Push" : "-50"), result);

        // another player sees the wheel's result on the board
        s.lines("player Bob");
        s.lines("tick 2");
        List<String> board = s.client().levelRenderer.lastFrame().texts().stream().map(x -> x.text()).toList();
        String colour = Wheel.color(r).id();
        // The board names the number and then its colour id with the first letter capitalised.
        assertTrue(board.contains(r + " " + Character.toUpperCase(colour.charAt(0)) + colour.substring(1)), board.toString());
        s.lines("player Player");

        untilPhase(s, t, RouletteSync.BETTING);
        s.lines("tick 4");
        click(s, "Rebet 50");
        // The rebet takes another 50 from the balance after the payout: 950 + back - 50.
        assertEquals(900L + back, Economies.get().balance(s.player()));
        s.quit();
    }

    @Test
    void aBettorGoneBeforeTheBallLandsIsPaid(@TempDir Path dir) {
        Session s = Session.start(dir);
        // Only one player exists, so Spin launches alone.
        Economies.get().deposit(s.player(), 1000, FUND);
        RouletteTableBlockEntity t = open(s, "roulette_table", BlockPos.ZERO.above(64));
        chip(s, 5);
        clickId(s, "felt.red");
        clickId(s, "felt.black");
        // Three chips of 5 leave 985.
        clickId(s, "felt.straight_0");
        click(s, "Spin");
        // the connection is lost while the ball rolls
        ServerPlayer p = s.player();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.connection, s.server());
        p.disconnect();
        s.server().getPlayerList().getPlayers().remove(p);
        s.client().gui.setScreen(null);
        untilPhase(s, t, RouletteSync.RESULT);
        // On 0 only the straight wins, returning 180; any other number is red or black, so exactly
        // one even-money bet returns 10.
        assertEquals(985L + (t.sync().result() == 0 ? 180 : 10), Economies.get().balance(p));
        s.quit();
    }

    @Test
    void callBetsToolsAndLimits(@TempDir Path dir) {
        Session s = Session.start(dir);
        Economies.get().deposit(s.player(), 2000, FUND);
        RouletteTableBlockEntity t = open(s, "roulette_table", BlockPos.ZERO.above(64));
        // every spot of the layout and every call bet takes a click of its own
        var hits = screenOf(s).chrome().hits();
        for (Spot spot : RouletteLayout.allSpots()) {
            Box b = hits.box(RouletteLayout.spotId(spot)).orElseThrow();
            // The middle of each spot's box hits that spot and no other.
            assertEquals(RouletteLayout.spotId(spot), hits.at(b.cx(), b.cy()).orElseThrow().id());
        }
        for (Racetrack.Section c : Racetrack.Section.values()) assertTrue(hits.box(RouletteLayout.callId(c)).isPresent());
        chip(s, 500);
        clickId(s, "felt.red");
        chip(s, 25);
        clickId(s, "felt.straight_17");
        // The 25 straight-up on top of 500 on red is refused and not charged, so the balance stays
        // at 1500.
        assertTrue(screen(s).contains("The table maximum is"), screen(s));
        assertEquals(1500L, Economies.get().balance(s.player()));
        clickId(s, "tool.undo");
        // Undo takes off the last accepted chips, the 500 on red, and refunds them.
        assertEquals(2000L, Economies.get().balance(s.player()));
        chip(s, 5);
        clickId(s, "felt.call.voisins");
        // Voisins at a chip of 5 costs 45.
        assertEquals(1955L, Economies.get().balance(s.player()));
        clickId(s, "tool.double");
        assertEquals(1910L, Economies.get().balance(s.player()));
        // Doubling costs another 45 and turns the 10 on the 0-2-3 trio into 20.
        assertEquals(20L, t.pub().stacks().stream().filter(x -> x.spotValue().key().equals("trio_0_2_3")).findFirst().orElseThrow().amount());
        clickId(s, "tool.clear");
        // Clear refunds all 90.
        assertEquals(2000L, Economies.get().balance(s.player()));
        clickId(s, "felt.call.orphelins");
        // Orphelins at a chip of 5 costs 25.
        assertEquals(1975L, Economies.get().balance(s.player()));
        chip(s, 100);
        clickId(s, "felt.call.tiers");   // six chips of 100 pass the table's 500: the table refuses
        assertTrue(screen(s).contains("The table maximum is"), screen(s));
        assertEquals(1975L, Economies.get().balance(s.player()));
        // Closes the screen before opening the second table.
        s.lines("close");

        BlockPos hr = new BlockPos(6, 64, 0);
        Economies.get().deposit(s.player(), 3000, FUND);
        // Opened 6 blocks away so it does not overlap the first table, with 3000 more in funds.
        RouletteTableBlockEntity high = open(s, "roulette_table_high_roller", hr);
        assertTrue(screen(s).contains("High Roller Roulette"), screen(s));
        chip(s, 100);
        clickId(s, "felt.black");
        click(s, "Spin");
        // The high-roller table takes 100 on black but refuses the spin until the total reaches
        // 1000.
        assertTrue(screen(s).replace("\n", " ").matches("(?s).*Put at least 1 000.*on the layout to spin.*"), screen(s));
        assertEquals(RouletteSync.BETTING, high.sync().phase());
        // The first table's phase does not change either.
        assertEquals(RouletteSync.BETTING, t.sync().phase());
        s.quit();
    }

    @Test
    void withOthersEachSaysReady(@TempDir Path dir) {
        Session s = Session.start(dir);
        s.lines("player Bob");
        // Each player is funded 100 while selected.
        Economies.get().deposit(s.player(), 100, FUND);
        s.lines("player Player");
        Economies.get().deposit(s.player(), 100, FUND);
        RouletteTableBlockEntity t = open(s, "roulette_table", BlockPos.ZERO.above(64));
        chip(s, 5);
        clickId(s, "felt.dozen_2");
        s.lines("player Bob");
        s.lines("use 0 64 0");
        s.lines("tick 6");
        click(s, "Sit down");
        chip(s, 5);
        clickId(s, "felt.split_0_3");
        // Both are seated and have chips, so Bob's ready only marks him ready and does not start
        // the spin.
        click(s, "Ready");
        assertTrue(screen(s).contains("1 of 2 players ready"), screen(s));
        assertEquals(RouletteSync.BETTING, t.sync().phase());
        s.lines("player Player");
        // With two bettors seated, the countdown is running on Player's screen.
        assertTrue(screen(s).contains("The wheel spins in"), screen(s));
        click(s, "Ready");
        // Player's ready completes the set of bettors, so the spin starts without waiting for the
        // countdown.
        assertEquals(RouletteSync.NO_MORE_BETS, t.sync().phase());
        untilPhase(s, t, RouletteSync.RESULT);
        // Both players' bets were settled.
        assertEquals(2, t.pub().players().stream().filter(p -> p.settled()).count());
        s.quit();
    }
}
