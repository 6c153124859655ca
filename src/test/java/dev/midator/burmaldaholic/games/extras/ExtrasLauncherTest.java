/*
 * Plays the wheel, plinko, coin flip, dice and scratch cards end to end through a scripted client
 * and server session. Each case clicks screen labels, waits for the result text, and checks that
 * the balance, the last play recorded by the event listener and, for the placed machines, the
 * client-side block entity all agree with the server's outcome. Two cases also push the balance
 * below the stake to see the refusal reach the screen.
 */
package dev.midator.burmaldaholic.games.extras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.client.ui.v2.V2Chrome;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.games.extras.client.ExtrasSyncProbe;
import dev.midator.burmaldaholic.games.extras.logic.PlinkoDrop;
import dev.midator.burmaldaholic.games.extras.logic.WheelSpin;
import dev.midator.burmaldaholic.games.extras.present.LocalBets;
import dev.midator.burmaldaholic.games.extras.present.MachinePub;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** Each extra played through the launcher's lines, two rounds with different stakes, and the refusals on its scene. */
class ExtrasLauncherTest {
    /**
     * One ledger entry reused for every deposit and withdrawal the cases make to set up balances.
     */
    private static final Economy.Transaction TX = new Economy.Transaction("test", "seed", Economy.Transaction.Kind.OTHER);
    /**
     * Every resolved play is appended here by the listener below and the list is never cleared in
     * this class, so the cases read only its last entry.
     */
    private static final List<CasinoEvents.PlayResult> PLAYS = new ArrayList<>();

    static {
        CasinoEvents.PLAY_RESOLVED.register((p, r) -> PLAYS.add(r));
    }

    /**
     * JUnit supplies a fresh directory per case, so each session starts from a new world.
     */
    @TempDir
    Path dir;
    Session s;

    @BeforeEach
    void start() {
        s = Session.start(dir);
        // Every case starts with 1000 chips; the refusal steps then withdraw down to a known
        // amount.
        Economies.get().deposit(s.player(), 1000, TX);
    }

    private String screen() {
        return String.join("\n", s.lines("screen"));
    }

    private long balance() {
        return Economies.get().balance(s.player());
    }

    /** Clicks the on-screen text {@code label}, then lets the screen settle as the click guard wants. */
    private void click(String label) {
        // Screen lines read "x,y label"; a line matches only when a comma comes before the first
        // space and the rest after that space equals the label exactly.
        for (String line : s.lines("screen")) {
            String t = line.trim();
            int sp = t.indexOf(' ');
            if (sp > 0 && t.indexOf(',') > 0 && t.indexOf(',') < sp && t.substring(sp + 1).equals(label)) {
                String[] xy = t.substring(0, sp).split(",");
                // The click lands 3 pixels right of and below the element's top-left corner, so it
                // falls inside the element.
                s.lines("click " + (Integer.parseInt(xy[0]) + 3) + " " + (Integer.parseInt(xy[1]) + 3));
                // Six ticks let the screen take the click in before the next click.
                s.lines("tick 6");
                return;
            }
        }
        throw new AssertionError("no " + label + " on " + screen());
    }

    /** Ticks until the screen shows {@code text}; the screen then. */
    private String until(String text) {
        // Polls up to 60 times, 5 ticks apart, so a result has 300 ticks to show up before the
        // case fails with the screen as it then stood.
        for (int i = 0; i < 60; i++) {
            String shown = screen();
            if (shown.contains(text)) return shown;
            s.lines("tick 5");
        }
        throw new AssertionError(text + " never showed: " + screen());
    }

    private String world() {
        StringBuilder out = new StringBuilder();
        // Gathers the text drawn in the world during the last rendered frame, such as the labels
        // floating over the machine.
        s.client().levelRenderer.lastFrame().texts().forEach(t -> out.append(t.text()).append('\n'));
        return out.toString();
    }

    @Test
    void wheelSpinsTwiceThenRefusesAStakeAboveTheBalance() {
        // Places a wheel, uses it to open its screen, and keeps the server block entity to read
        // each spin from.
        s.lines("place burmaldaholic:wheel_of_fortune 0 64 0 south");
        s.lines("use 0 64 0");
        s.lines("tick 6");
        var wheel = (WheelBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(0, 64, 0));
        // Stake + raises the stake to 25 and Stake − brings it back to 10, so two rounds run with
        // different stakes.
        for (String[] round : new String[][]{{"Stake +", "Stake 25 chips"}, {"Stake −", "Stake 10 chips"}}) {
            click(round[0]);
            assertTrue(screen().contains(round[1]), screen());
            long before = balance();
            click("Spin");
            WheelSpin spin = wheel.spin();
            // the screen and the wheel in the world turn from the same spin to the same end
            var client = (WheelBlockEntity) s.client().level.getBlockEntity(new BlockPos(0, 64, 0));
            assertEquals(spin, client.spin());
            assertEquals(spin.endAngle(), ExtrasSyncProbe.wheelEnd(s.client().gui.screen()));
            String shown = until("Landed on");
            assertEquals(spin.seg(), (int) ExtrasSyncProbe.wheel(s.client().gui.screen())[1]);
            assertTrue(shown.contains(spin.paid() > 0 ? "Won " : "No win"), shown);
            // Example: a balance of 1000, a 25 stake and a 15 payout must leave 990.
            assertEquals(before - spin.stake() + spin.paid(), balance());
            assertEquals(spin.paid() - spin.stake(), PLAYS.getLast().net());
            assertTrue(world().contains("Player " + (spin.paid() > 0 ? "Won" : "No win")), world());
        }
        // Withdraws all but 5 chips, so the 10-chip stake can no longer be covered.
        Economies.get().tryWithdraw(s.player(), balance() - 5, TX);
        click("Spin");
        assertTrue(screen().contains("Not enough chips: the stake is 10 chips, you have 5"), screen());
        s.quit();
    }

    @Test
    void plinkoDropsOnTwoRisksAndKeepsTheLastBalls() {
        s.lines("place burmaldaholic:plinko_machine 0 64 0 south");
        s.lines("use 0 64 0");
        s.lines("tick 6");
        var machine = (PlinkoBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(0, 64, 0));
        // High risk with a 25 chip, then Low risk with a 5 chip; the risk index is 2 for High and
        // 0 for Low.
        for (String[] round : new String[][]{{"High", "25"}, {"Low", "5"}}) {
            click(round[0]);
            click(round[1]);
            long before = balance();
            click("Drop");
            PlinkoDrop drop = machine.drop();
            assertEquals(round[0].equals("High") ? 2 : 0, drop.risk());
            // the machine in the world drops the same ball from the same start tick, and shows it falling
            var client = (PlinkoBlockEntity) s.client().level.getBlockEntity(new BlockPos(0, 64, 0));
            assertEquals(drop, client.drop());
            // After 10 ticks the ball must be in flight: drawn as a dot in the world and past zero
            // on the screen's probe.
            s.lines("tick 10");
            assertTrue(world().contains("●"), world());
            assertTrue(ExtrasSyncProbe.plinko(s.client().gui.screen())[1] > 0);
            // Waits for the multiplier label followed by two spaces, which marks the landed
            // result.
            String shown = until("×" + MachinePub.compact(drop.mult()) + "  ");
            // A payout at or above the stake reads as a win, a smaller nonzero one as money back,
            // and zero as no win.
            assertTrue(shown.contains(drop.paid() >= drop.stake() ? "Won " : drop.paid() > 0 ? " back " : "No win"), shown);
            assertEquals(before - drop.stake() + drop.paid(), balance());
        }
        assertEquals(30, machine.drop().stake()); // the second stake: 25 staged, then 5 more
        assertTrue(screen().contains("Last balls"));
        s.quit();
    }

    @Test
    void coinFlipsTwiceAndTheRefusalsReachTheScene() {
        // Opens the coin flip by command rather than at a block.
        s.lines("/casino coin");
        s.lines("tick 6");
        click("25");
        click("Flip");
        // Flipping before calling heads or tails only brings up the prompt, so the call is made
        // before the flip rounds start.
        assertTrue(screen().contains("Call heads or tails"), screen());
        click("Heads");
        // The first round keeps the 25 stake; the second adds a 5 chip, making 30.
        for (String chip : new String[]{"", "5"}) {
            if (!chip.isEmpty()) click(chip);
            long before = balance();
            click("Flip");
            String shown = until("Last flips");
            s.lines("tick 40");
            shown = screen();
            // Forty more ticks let the flip finish; a win pays 49 on a 25 stake or 58 on a 30
            // stake.
            assertTrue(shown.contains("Won 58 chips") || shown.contains("Won 49 chips") || shown.contains("No win"), shown);
            CasinoEvents.PlayResult play = PLAYS.getLast();
            assertEquals("coin_flip", play.gameId());
            assertEquals(before + play.net(), balance());
        }
        assertEquals(30, PLAYS.getLast().bet());
        // a stake the balance doesn't cover, sent as a stale screen would: the server's reason shows on the scene
        Economies.get().tryWithdraw(s.player(), balance() - 20, TX);
        CompoundTag args = new CompoundTag();
        args.putLong("amount", 500);
        var scene = (V2Chrome.Host) s.client().gui.screen();
        scene.sendRaw("flip", args);
        s.lines("tick 1");
        assertTrue(screen().contains("Not enough chips: the stake is 500"), screen());
        // A resync brings the scene back to its normal state with the flip history.
        scene.sendRaw("resync", new CompoundTag());
        s.lines("tick 1");
        assertTrue(screen().contains("Last flips"));
        assertTrue(LocalBets.size() > 0);
        s.quit();
        assertEquals(0, LocalBets.size()); // disconnecting wipes the staged bets
    }

    @Test
    void diceRollTwiceAgainstTheHouse() {
        s.lines("/casino dice");
        s.lines("tick 6");
        // Chips add up across rounds: 25, then 100 more, so the second round stakes 125.
        for (String chip : new String[]{"25", "100"}) {
            click(chip);
            long before = balance();
            click("Roll");
            String shown = until("You ");
            CasinoEvents.PlayResult play = PLAYS.getLast();
            assertEquals("dice", play.gameId());
            assertTrue(shown.matches("(?s).*You \\d+, house \\d+.*"), shown);
            assertEquals(before + play.net(), balance());
            // Twenty ticks let the roll's display finish before the next chip is clicked.
            s.lines("tick 20");
        }
        assertEquals(125, PLAYS.getLast().bet());
        s.quit();
    }

    @Test
    void scratchCardsAreBoughtDrawnScratchedAndPaid() {
        s.lines("/casino scratch");
        s.lines("tick 6");
        // The basic card costs 10 and gold costs 100; gold is picked by its tab before buying.
        for (String kind : new String[]{"Basic", "Gold"}) {
            if (kind.equals("Gold")) click("Gold");
            long price = kind.equals("Gold") ? 100 : 10;
            long before = balance();
            click("Buy (" + price + ")");
            // The price leaves the balance at purchase, before the card is even drawn.
            assertEquals(before - price, balance());
            click("New card");
            // Scratching one cell first makes the Scratch all button appear.
            click("?");
            assertTrue(screen().contains("Scratch all"));
            click("Scratch all");
            String shown = screen();
            CasinoEvents.PlayResult play = PLAYS.getLast();
            assertEquals(price, play.bet());
            // The play's net already counts the price, so net plus price is the payout; any payout
            // shows as a win.
            assertTrue(shown.contains(play.net() + price > 0 ? "Won " : "No win"), shown);
            // The balance is read from before the purchase, so the net covers both the price and
            // any prize.
            assertEquals(before + play.net(), balance());
        }
        s.quit();
    }
}
