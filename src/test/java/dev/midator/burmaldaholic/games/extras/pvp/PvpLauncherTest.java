/*
 * Plays each PvP mode between two players in one session: Player challenges Alice by command, the
 * session switches to Alice, who accepts or declines on her invite screen, and then switches back.
 * The shared duel helper waits for both players' plays to resolve as non-house PvP plays and
 * collects what the screens showed. The other cases cover the world stage for dice, the wheel's
 * need for a placed wheel, declining, an invite running out, and stakes that can't be covered.
 */
package dev.midator.burmaldaholic.games.extras.pvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.games.extras.client.DuelStageRenderer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** The PvP modes through the launcher's path: Player challenges Alice, Alice answers on the invite prompt. */
class PvpLauncherTest {
    private static final Economy.Transaction TX = new Economy.Transaction("test", "seed", Economy.Transaction.Kind.OTHER);
    /**
     * Cleared before each case, so it holds only this case's plays and its size counts how many
     * have resolved.
     */
    private static final List<CasinoEvents.PlayResult> PLAYS = new ArrayList<>();

    static {
        CasinoEvents.PLAY_RESOLVED.register((p, r) -> PLAYS.add(r));
    }

    @TempDir
    Path dir;
    Session s;

    @BeforeEach
    void start() {
        PLAYS.clear();
        // Resets the stage renderer's counts so that earlier duels don't leak into this case.
        DuelStageRenderer.clear();
        s = Session.start(dir);
        // Alice joins and moves a few blocks away; the session then switches back so commands come
        // from Player.
        s.lines("player Alice");
        s.lines("/tp 4 64 3");
        Economies.get().deposit(player("Player"), 1000, TX);
        Economies.get().deposit(player("Alice"), 1000, TX);
        s.lines("player Player");
        // the clients' level clock starts from this world's time
        s.lines("tick 1");
    }

    private ServerPlayer player(String name) {
        return s.server().getPlayerList().getPlayerByName(name);
    }

    private long balance(String name) {
        return Economies.get().balance(player(name));
    }

    private String screen() {
        return String.join("\n", s.lines("screen"));
    }

    /** Clicks the on-screen text that starts with {@code label}. */
    private List<String> click(String label) {
        for (String line : s.lines("screen")) {
            String t = line.trim();
            int sp = t.indexOf(' ');
            // Unlike an exact match, a label here only has to start the text, so "Accept" matches
            // a longer button.
            if (sp > 0 && t.indexOf(',') > 0 && t.indexOf(',') < sp && t.substring(sp + 1).startsWith(label)) {
                String[] xy = t.substring(0, sp).split(",");
                // Clicks 2 pixels inside the element and returns the click's output without
                // ticking.
                return s.lines("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2));
            }
        }
        throw new AssertionError("no " + label + " on " + screen());
    }

    /** Player challenges Alice, Alice accepts on the prompt; both screens play it out and the pot moves. */
    private String duel(String line, String screenClass) {
        return duel(line, screenClass, () -> {});
    }

    private String duel(String line, String screenClass, Runnable playing) {
        String out = String.join("\n", s.lines(line));
        // The challenger's stake is taken when the challenge is sent, before Alice answers.
        assertTrue(out.contains("your stake is held"), out);
        s.lines("player Alice");
        String invite = screen();
        // Alice's screen must be the invite naming Player as the challenger.
        assertTrue(invite.contains("DuelInviteScreen") && invite.contains(" from Player"), invite);
        click("Accept");
        assertTrue(screen().contains(screenClass), screen());
        s.lines("player Player");
        assertTrue(screen().contains(screenClass), screen());
        s.lines("tick 20");
        playing.run();
        StringBuilder seen = new StringBuilder();
        // Waits up to 40 × 10 ticks for both players' plays, keeping every screen seen so the
        // caller can search the whole course of the duel.
        for (int i = 0; i < 40 && PLAYS.size() < 2; i++) {
            s.lines("tick 10");
            seen.append(screen());
        }
        assertEquals(2, PLAYS.size(), "both plays resolved");
        // Both plays must be PvP plays that the house did not bank.
        assertTrue(PLAYS.stream().allMatch(p -> p.gameId().equals("pvp") && !p.houseBanked()));
        seen.append(screen());
        return seen.toString();
    }

    private void potMoved(long stake) {
        long a = balance("Player"), b = balance("Alice");
        assertEquals(2000, a + b);
        // Example: with a 100 stake, one player ends at 1100 and the other at 900, and the two
        // nets cancel.
        assertTrue(a == 1000 + stake && b == 1000 - stake || a == 1000 - stake && b == 1000 + stake, a + " / " + b);
        assertEquals(0, PLAYS.get(0).net() + PLAYS.get(1).net());
        assertEquals(stake, Math.abs(PLAYS.get(0).net()));
    }

    @Test
    void coinDuel() {
        String seen = duel("/casino challenge Alice coin 100 tails", "DuelScreen");
        // Player called tails, so the screens show Alice calling heads.
        assertTrue(seen.contains("Calls Tails") && seen.contains("Calls Heads"), seen);
        assertTrue(seen.contains("You win the pot!") || seen.contains("wins the pot"), seen);
        potMoved(100);
    }

    @Test
    void diceDuelIsDrawnInTheWorldToo() {
        String seen = duel("/casino challenge Alice dice 50", "DiceDuelScreen", () -> {
            // the stage between the duellists, drawn in motion up close, quiet for the duellists themselves
            assertEquals(1, DuelStageRenderer.active());
            assertEquals(0, DuelStageRenderer.lastLod());
            // These values are read while the duel is playing, after the first 20 ticks.
            assertEquals(1, DuelStageRenderer.newestRole());
        });
        assertTrue(seen.contains("You win the pot!") || seen.contains("wins the pot"), seen);
        potMoved(50);
        s.lines("tick 60");
        // Sixty ticks after the result the stage has been removed.
        assertEquals(0, DuelStageRenderer.active(), "the stage is gone once the duel is over");
    }

    @Test
    void wheelPartyAtAWheel() {
        // Without a wheel of fortune nearby, the wheel challenge is refused.
        String refused = String.join("\n", s.lines("/casino challenge Alice wheel 10"));
        assertTrue(refused.contains("Stand at a wheel of fortune"), refused);
        s.lines("place burmaldaholic:wheel_of_fortune 0 64 0");
        String seen = duel("/casino challenge Alice wheel 10", "PartyScreen");
        assertTrue(seen.contains("Lands on"), seen);
        potMoved(10);
    }

    @Test
    void scratchShowdown() {
        String seen = duel("/casino challenge Alice scratch 20 gold", "ScratchShowdownScreen");
        assertTrue(seen.contains("Total"), seen);
        long a = balance("Player"), b = balance("Alice");
        assertEquals(2000, a + b);
        // A scratch showdown may also end level, leaving Player at 1000, as well as 20 up or down.
        assertTrue(a == 1000 || a == 1020 || a == 980, a + " / " + b);
    }

    @Test
    void declineReturnsTheStake() {
        s.lines("/casino challenge Alice coin 100");
        // The 100 stake is held from Player at once.
        assertEquals(900, balance("Player"));
        s.lines("player Alice");
        String out = String.join("\n", click("Decline"));
        assertTrue(out.contains("Alice declined: the stakes are back"), out);
        assertEquals(1000, balance("Player"));
        assertEquals(1000, balance("Alice"));
        assertTrue(PLAYS.isEmpty());
    }

    @Test
    void anUnansweredInviteRunsOut() {
        s.lines("/casino challenge Alice dice 100");
        // 601 ticks passes the invite's time limit; the stake comes back and Alice is left with no
        // screen.
        String out = String.join("\n", s.lines("tick 601"));
        assertTrue(out.contains("The Dice Duel invite ran out"), out);
        assertEquals(1000, balance("Player"));
        s.lines("player Alice");
        assertTrue(screen().contains("[screen] none"), screen());
    }

    @Test
    void aStakeTheChallengedCantCoverIsRefused() {
        // Alice keeps 50 chips, too few for a 100 stake, so the challenge is refused and Player's
        // stake is never taken.
        Economies.get().tryWithdraw(player("Alice"), 950, TX);
        String out = String.join("\n", s.lines("/casino challenge Alice coin 100"));
        assertTrue(out.contains("Alice can't cover a stake of 100 chips"), out);
        assertEquals(1000, balance("Player"));
        out = String.join("\n", s.lines("/casino challenge Player coin 10"));
        assertTrue(out.contains("You can't challenge yourself"), out);
    }
}
