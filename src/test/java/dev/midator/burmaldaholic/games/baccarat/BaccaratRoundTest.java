/*
 * Plays baccarat through the session's launcher lines. Each test places a table block, sets its
 * shuffler to return bound - 1 for every bound, opens the screen, and then presses labels found in
 * the "screen" dump. until waits for a public phase before balances are checked. The tests cover a
 * house table, a high-roller table and the player-banked table with a bank, a punt and a banco.
 */
package dev.midator.burmaldaholic.games.baccarat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/**
 * Coups through the launcher's lines on each table kind. The shoe is left unshuffled (ace to king of clubs, then
 * diamonds...), so the coups come out player 9 against banker 6, then banker 6 against player 4.
 */
class BaccaratRoundTest {
    private static final Economy.Transaction FUND = new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER);

    /** Clicks the text {@code label} where the last frame drew it, then lets the screen settle. */
    private static void click(Session s, String label) {
        // Each screen line reads "x,y label". The first line whose text after the first space
        // equals label is taken, and a miss fails with the whole screen listing.
        String at = s.lines("screen").stream().filter(l -> l.trim().split(" ", 2)[1].equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError(label + " not on " + s.lines("screen")));
        String[] xy = at.trim().split(" ")[0].split(",");
        // The click lands 2 pixels right of and below where the text was drawn, so it falls on the
        // text. The six ticks let the screen settle before the next lookup.
        s.lines("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2));
        s.lines("tick 6");
    }

    /** Clicks the betting box named {@code label} (drawn below the hands, above the seat plates). */
    private static void box(Session s, String label) {
        // Box names also appear elsewhere on the screen, so only a y strictly between 100 and 250
        // counts.
        String at = s.lines("screen").stream().filter(l -> l.trim().split(" ", 2)[1].equals(label)).filter(l -> {
            int y = Integer.parseInt(l.trim().split(" ")[0].split(",")[1]);
            return y > 100 && y < 250;
        }).findFirst().orElseThrow();
        String[] xy = at.trim().split(" ")[0].split(",");
        s.lines("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2));
        s.lines("tick 6");
    }

    private static String screen(Session s) {
        return String.join("\n", s.lines("screen"));
    }

    private static BaccaratTableBlockEntity table(Session s, String id, int x) {
        s.lines("place burmaldaholic:" + id + " " + x + " 64 0");
        var table = (BaccaratTableBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(x, 64, 0));
        // This shuffler returns the last index for every bound.
        table.shuffler(bound -> bound - 1);
        assertTrue(s.lines("use " + x + " 64 0").stream().anyMatch(l -> l.endsWith("BaccaratScreen opened")));
        s.lines("tick 6");
        return table;
    }

    private static void until(Session s, BaccaratTableBlockEntity t, int phase) {
        // Polls at most 40 times, 10 ticks each, then asserts, so a stuck phase fails rather than
        // loops forever.
        for (int i = 0; i < 40 && t.pub().phase() != phase; i++) s.lines("tick 10");
        assertEquals(phase, t.pub().phase());
    }

    @Test
    void houseCoupsPayPlayerThenBanker(@TempDir Path dir) {
        Session s = Session.start(dir);
        ServerPlayer p = s.player();
        Economies.get().deposit(p, 1000, FUND);
        BaccaratTableBlockEntity t = table(s, "baccarat_table", 0);
        click(s, "Sit down");
        click(s, "5");
        box(s, "Player");
        click(s, "Deal");
        assertTrue(screen(s).contains("The minimum bet"), screen(s)); // 5 is below the table's 10
        click(s, "100");
        box(s, "Player");
        // 1000 - 105 = 895. The 5 from the refused deal stays in the Player box alongside the 100.
        assertEquals(895L, Economies.get().balance(p));
        click(s, "Deal");
        until(s, t, BaccaratPub.RESULT);
        assertEquals(1, t.pub().winner()); // player 9, banker 6
        // The 105 stake comes back doubled as 210.
        assertEquals(895L + 210, Economies.get().balance(p));
        assertTrue(screen(s).contains("You win"), screen(s));
        assertTrue(CasinoAdvancements.has(p, "first_bet")); // the coup was resolved as a play
        until(s, t, BaccaratPub.IDLE);
        click(s, "100");
        box(s, "Banker");
        click(s, "Deal");
        until(s, t, BaccaratPub.RESULT);
        assertEquals(2, t.pub().winner()); // banker 6, player 4
        // The 100 banker bet returns 195, a win of 95: 1105 - 100 + 195 = 1200.
        assertEquals(1105L - 100 + 195, Economies.get().balance(p));
        s.quit();
    }

    @Test
    void highRollerTableHasItsOwnMinimum(@TempDir Path dir) {
        Session s = Session.start(dir);
        Economies.get().deposit(s.player(), 2000, FUND);
        BaccaratTableBlockEntity t = table(s, "baccarat_table_high_roller", 0);
        assertTrue(t.isHighRoller());
        click(s, "Sit down");
        click(s, "100");
        box(s, "Banker");
        click(s, "Deal");
        // 100 is below this table's minimum, so the deal is refused.
        assertTrue(screen(s).contains("The minimum bet"), screen(s));
        click(s, "500");
        box(s, "Banker");
        click(s, "Deal");
        until(s, t, BaccaratPub.RESULT);
        // The refused 100 stays in the Banker box with the 500, so 600 is lost when the player
        // hand wins.
        assertEquals(2000L - 600, Economies.get().balance(s.player())); // the player hand won
        assertTrue(CasinoAdvancements.has(s.player(), "high_roller"));
        s.quit();
    }

    @Test
    void oneTakesTheBankAnotherPuntsThenCallsBanco(@TempDir Path dir) {
        Session s = Session.start(dir);
        ServerPlayer banker = s.player();
        Economies.get().deposit(banker, 1000, FUND);
        BaccaratTableBlockEntity t = table(s, "baccarat_table_player_banked", 0);
        click(s, "Sit down");
        // From here s.player() is Bob, who opens the same table and sits. The later "player
        // Player" lines switch back to the first player.
        s.lines("player Bob");
        ServerPlayer bob = s.player();
        Economies.get().deposit(bob, 800, FUND);
        assertTrue(s.lines("use 0 64 0").stream().anyMatch(l -> l.endsWith("BaccaratScreen opened")));
        s.lines("tick 6");
        click(s, "Sit down");
        assertTrue(screen(s).contains("The bank is offered to Player"), screen(s));

        s.lines("player Player");
        // Taking a bank of 100 draws it from the banker at once: 1000 - 100 = 900.
        click(s, "Take the bank: 100");
        assertEquals(900L, Economies.get().balance(banker));
        s.lines("player Bob");
        click(s, "100");
        click(s, "25");
        // Stacking 100 and 25 asks more than the 100 bank covers. After the undo, the punt placed
        // is 25.
        assertTrue(screen(s).contains("The bank covers"), screen(s));
        click(s, "↶");
        click(s, "25");
        click(s, "Punt 25");
        click(s, "Deal");
        until(s, t, BaccaratPub.RESULT);
        // 800 - 25 + 50 = 825.
        assertEquals(825L, Economies.get().balance(bob)); // the punt won against the bank
        until(s, t, BaccaratPub.BANK_OFFER);
        // The bank lost Bob's 25, leaving 75, which goes back to the banker: 900 + 75 = 975.
        assertEquals(975L, Economies.get().balance(banker)); // what was left of the bank went back

        click(s, "Pass"); // the bank came round to Bob, who passes it on
        s.lines("player Player");
        click(s, "Take the bank: 100");
        s.lines("player Bob");
        click(s, "Banco 100");
        // 100 is more than a tenth of Bob's 825, so the banco needs a second press.
        assertTrue(screen(s).contains("Confirm banco 100"), screen(s)); // a stake over a tenth of the balance
        click(s, "Confirm banco 100");
        // 825 - 100 = 725.
        assertEquals(725L, Economies.get().balance(bob));
        assertTrue(CasinoAdvancements.has(bob, "banco"));
        until(s, t, BaccaratPub.RESULT);
        // The banker hand won Bob's 100, doubling the bank from 100 to 200.
        assertEquals(200L, t.pub().bank()); // the banker hand won
        until(s, t, BaccaratPub.BANK_OFFER);
        s.lines("player Player");
        assertTrue(screen(s).contains("Keep the bank"), screen(s));
        assertTrue(CasinoAdvancements.has(banker, "bank_holder"));
        // Reads the text of the last rendered world frame, where the table's board shows the bank.
        List<String> board = s.client().levelRenderer.lastFrame().texts().stream().map(x -> x.text()).toList();
        assertTrue(board.contains("Bank 200"), board.toString());
        s.quit();
    }
}
