/*
 * Gives the player a free-bet token worth 10 and no chips, then stakes a hand of 10 from it alone
 * at a table with an ordered shoe. The hand is hit once and stood to a push, and the token's value
 * comes back to the blackjack token store rather than as chips.
 */
package dev.midator.burmaldaholic.games.blackjack;

import static dev.midator.burmaldaholic.games.blackjack.BlackjackRoundTest.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.comps.FreeBets;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.wager.FreeBetTokens;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** A token of 10 held with no chips plays a hand of 10; the push hands the token back. */
class FreeBetHandTest {
    @Test
    void aTokenStakesAHandAndAPushReturnsIt(@TempDir Path dir) {
        Session s = Session.start(dir);
        ServerPlayer p = s.player();
        p.getInventory().setItem(p.getInventory().getSelectedSlot(),
                FreeBets.create(p.getUUID(), 10, s.server().overworld().getGameTime() + 100_000));
        s.lines("place burmaldaholic:blackjack_table 0 64 0");
        ((BlackjackTableBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(0, 64, 0)))
                .shuffler(bound -> bound - 1); // A, 3 against 2, 4; a five makes 19 against the dealer's 19
        s.lines("use 0 64 0");
        s.lines("tick 6");
        click(s, "Sit down");
        click(s, "5");
        // Doubling the 5 chip makes the stake 10, matching the token's value.
        click(s, "×2");
        click(s, "Deal");
        assertTrue(p.getMainHandItem().isEmpty()); // the token went on the hand of 10
        s.lines("tick 30");
        click(s, "Hit");
        click(s, "Stand");
        s.lines("tick 60");
        assertTrue(String.join("\n", s.lines("screen")).contains("PUSH"));
        // The player was never funded, so a zero balance shows nothing was drawn from chips; the
        // stake came only from the token.
        assertEquals(0L, Economies.get().balance(p));
        assertEquals(10L, FreeBetTokens.peek(p, "blackjack").value());
    }
}
