/*
 * Plays blackjack tables through a scripted Session, which takes text lines to switch player,
 * place and use blocks, run ticks, click, and read the screen as "x,y text" lines. A fixed
 * shuffler puts the shoe in a known order, so the hands and totals the tests check are the same on
 * every run. The first test plays a round, checks what a second player sees, then plays a round
 * with bots. The second drops players mid-round and checks their balances, and the third checks
 * that the table is built from several blocks that break together, and the high-roller limits.
 */
package dev.midator.burmaldaholic.games.blackjack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.table.CasinoTableBlock;
import dev.midator.burmaldaholic.games.blackjack.present.BlackjackPub;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** A round through the launcher's lines: place, use, sit, chips, deal, hit, stand; then a round with bots. */
class BlackjackRoundTest {
    /**
     * The table's main block, the position every place and use line targets.
     */
    private static final BlockPos AT = new BlockPos(0, 64, 0);

    /** Clicks the text {@code label} where the last frame drew it. */
    static void click(Session s, String label) {
        // Takes the first screen line whose text ends with the label and fails with the whole
        // screen if there is none.
        String at = s.lines("screen").stream().filter(l -> l.endsWith(" " + label)).findFirst()
                .orElseThrow(() -> new AssertionError(label + " not on " + s.lines("screen")));
        // The first token holds the text's top-left corner; clicking 2 pixels in lands on the
        // text, and 6 ticks let the screen update.
        String[] xy = at.trim().split(" ")[0].split(",");
        s.lines("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2));
        s.lines("tick 6");
    }

    private static String screen(Session s) {
        return String.join("\n", s.lines("screen"));
    }

    @Test
    void playsARoundThenOneWithBots(@TempDir Path dir) {
        Session s = Session.start(dir);
        // Each player line switches which player s.player() and the screen refer to.
        s.lines("player Bob"); // a second player, standing by
        s.lines("player Player");
        Economies.get().deposit(s.player(), 1000, new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER));
        assertTrue(s.lines("place burmaldaholic:blackjack_table 0 64 0").get(0).contains("part=main"));
        var table = (BlackjackTableBlockEntity) s.server().overworld().getBlockEntity(AT);
        // Every draw takes the last index of what is left.
        table.shuffler(bound -> bound - 1); // the shoe in order: A, 2, 3, 4... of clubs first
        assertTrue(s.lines("use 0 64 0").contains("<Player> [screen] BlackjackScreen opened"));
        s.lines("tick 6");
        click(s, "Sit down");
        // A 5 chip alone is below the minimum, so the deal is refused.
        click(s, "5");
        click(s, "Deal");
        assertTrue(screen(s).contains("The minimum bet"), screen(s)); // the deal is refused below the minimum
        // Adding 25 to the 5 already down makes a bet of 30, which the later "Rebet 30" repeats.
        click(s, "25");
        click(s, "Deal");
        // 30 ticks leave time for the deal to finish before the player's turn.
        s.lines("tick 30");
        assertTrue(screen(s).contains("Your turn"), screen(s));
        assertTrue(screen(s).contains(" 4/14"), screen(s)); // ace and three: soft 14
        click(s, "Hit");
        assertTrue(screen(s).contains(" 9/19"), screen(s));
        click(s, "Stand");
        s.lines("tick 60");
        String result = screen(s);
        assertTrue(result.contains("PUSH") && result.contains("Next round in"), result); // dealer 2, 4, 6, 7: 19
        // A push returns the 30 staked, so the balance is back to 1000.
        assertEquals(1000L, Economies.get().balance(s.player()));

        // the second player sees the board
        s.lines("player Bob");
        // Reads the texts Bob's client drew in the world last frame, not the screen.
        List<String> board = s.client().levelRenderer.lastFrame().texts().stream().map(t -> t.text()).toList();
        assertTrue(board.contains("Dealer: 19") && board.stream().anyMatch(t -> t.startsWith("Player")), board.toString());
        s.lines("player Player");

        // After 100 ticks the next round is open and bots have sat down.
        s.lines("tick 100");
        assertTrue(screen(s).contains("3/5 seated"), screen(s)); // two bots took seats
        click(s, "Rebet 30");
        click(s, "Deal");
        // Answers whichever prompt appears, up to 60 times 10 ticks, until the round is settled.
        for (int i = 0; i < 60 && table.pub().phase() != BlackjackPub.RESULT; i++) {
            if (screen(s).contains("Your turn")) click(s, "Stand");
            else if (screen(s).contains("No insurance")) click(s, "No insurance");
            else if (screen(s).contains("No even money")) click(s, "No even money");
            s.lines("tick 10");
        }
        BlackjackPub p = table.pub();
        assertEquals(BlackjackPub.RESULT, p.phase());
        assertEquals(2, p.seats().stream().filter(seat -> seat.has(BlackjackPub.BOT)).count());
        assertTrue(p.seats().stream().allMatch(seat -> seat.has(BlackjackPub.SETTLED)));
        BlackjackPub.SeatPub mine = p.seats().stream().filter(seat -> !seat.has(BlackjackPub.BOT)).findFirst().orElseThrow();
        // The balance moved by exactly the net of the player's seat.
        assertEquals(1000L + mine.net(), Economies.get().balance(s.player()));
        click(s, "⏏"); // the leave icon stands up and closes the screen
        assertTrue(table.seats().occupied().isEmpty());
        s.quit();
    }

    /** The player leaves the game as a lost connection would: out of the player list, their client gone. */
    private static ServerPlayer drop(Session s) {
        ServerPlayer p = s.player();
        // Fires the disconnect event, closes the connection, removes the player from the list and
        // closes the client's screen, so the server can no longer find the player by UUID.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.connection, s.server());
        p.disconnect();
        s.server().getPlayerList().getPlayers().remove(p);
        s.client().gui.setScreen(null);
        return p;
    }

    @Test
    void aBetterWhoDisconnectsKeepsTheirChips(@TempDir Path dir) {
        Session s = Session.start(dir);
        s.lines("player Bob");
        // Each player is funded while selected, since deposit uses s.player().
        Economies.get().deposit(s.player(), 1000, new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER));
        s.lines("player Player");
        Economies.get().deposit(s.player(), 1000, new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER));
        s.lines("place burmaldaholic:blackjack_table 0 64 0");
        var table = (BlackjackTableBlockEntity) s.server().overworld().getBlockEntity(AT);
        table.shuffler(bound -> bound - 1);
        s.lines("use 0 64 0");
        s.lines("tick 6");
        click(s, "Sit down");
        // Bob bets and goes before the deal: the bet comes back to him
        s.lines("player Bob");
        s.lines("use 0 64 0");
        s.lines("tick 6");
        click(s, "Sit down");
        click(s, "25");
        click(s, "Deal");
        // The 25 left the balance when the chips went down.
        assertEquals(975L, Economies.get().balance(s.player()));
        ServerPlayer bob = drop(s);
        s.lines("player Player");
        s.lines("tick 6");
        // The balance is read on Bob's dropped player object: the 25 came back even though he is
        // offline.
        assertEquals(1000L, Economies.get().balance(bob));
        // the player stands on 19 and goes while the dealer draws to 19: the push comes back all the same
        click(s, "25");
        click(s, "Deal");
        s.lines("tick 30");
        click(s, "Hit");
        click(s, "Stand");
        ServerPlayer player = drop(s);
        // Runs up to 200 ticks for the dealer to play out with nobody at the screen.
        for (int i = 0; i < 20 && table.pub().phase() != BlackjackPub.RESULT; i++) s.lines("tick 10");
        assertEquals(BlackjackPub.RESULT, table.pub().phase());
        // A push on 19 returns the 25 staked to the offline player.
        assertEquals(1000L, Economies.get().balance(player));
        s.quit();
    }

    /** The table's blocks around the origin. */
    private static List<BlockPos> parts(Session s) {
        List<BlockPos> out = new java.util.ArrayList<>();
        // Scans a 5 by 5 square at the table's height for blocks of any casino table.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                BlockPos p = new BlockPos(x, 64, z);
                if (s.server().overworld().getBlockState(p).getBlock() instanceof CasinoTableBlock) out.add(p);
            }
        }
        return out;
    }

    @Test
    void unfoldsBreaksWholeAndHighRollerLimits(@TempDir Path dir) {
        Session s = Session.start(dir);
        s.lines("place burmaldaholic:blackjack_table 0 64 0");
        assertEquals(6, parts(s).size()); // three wide, two deep
        BlockPos side = parts(s).stream().filter(p -> !p.equals(AT)).findFirst().orElseThrow();
        // Breaking a part other than the main block.
        s.lines("attack " + side.getX() + " " + side.getY() + " " + side.getZ());
        assertEquals(List.of(), parts(s)); // a part brings the whole table down
        // Exactly one table item comes back to the inventory.
        assertTrue(s.lines("inv").stream().anyMatch(l -> l.endsWith("1 burmaldaholic:blackjack_table")));

        s.lines("place burmaldaholic:blackjack_table_high_roller 0 64 0");
        s.lines("use 0 64 0");
        s.lines("tick 6");
        // The high-roller table shows its own title and limits starting at 500.
        assertTrue(screen(s).contains("High Roller Blackjack") && screen(s).contains("Limits 500–"), screen(s));
        s.quit();
    }
}
