/*
 * Drives a PvpMatch through seating, start, due and settle against an in-memory wallet backed by a
 * map of balances. Before each test, A is seated with a stake of 100 taken at once, and B is the
 * invited player. The last test checks Settlement.of on its own for three seats.
 */
package dev.midator.burmaldaholic.core.pvp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import dev.midator.burmaldaholic.core.pvp.logic.AnchorKind;
import dev.midator.burmaldaholic.core.pvp.logic.Escrow;
import dev.midator.burmaldaholic.core.pvp.logic.Settlement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Escrow and settlement of a match: win, tie, decline, timeout and a stake the challenged can't cover. */
class PvpMatchTest {
    static final UUID A = UUID.randomUUID(), B = UUID.randomUUID();

    /** Balances by player. */
    final Map<UUID, Long> bank = new HashMap<>();
    /**
     * take refuses without touching the balance when it is short. It unboxes bank.get, so only
     * players put in the map by challenge may be passed.
     */
    final Escrow.Wallet wallet = new Escrow.Wallet() {
        @Override public boolean take(UUID who, long amount) {
            if (bank.get(who) < amount) return false;
            bank.merge(who, -amount, Long::sum);
            return true;
        }

        @Override public void give(UUID who, long amount) {
            bank.merge(who, amount, Long::sum);
        }
    };

    PvpMatch match;

    @BeforeEach
    void challenge() {
        bank.put(A, 1000L);
        bank.put(B, 1000L);
        // The stake is 100, as A's drop from 1000 to 900 shows. The last argument, 600, lines up
        // with the expiry boundary checked in timeoutReturnsTheStake.
        match = new PvpMatch(1, "coin", new JsonObject(), 100, new PvpService.Anchor(AnchorKind.NONE, null, BlockPos.ZERO),
                B, false, 600);
        assertTrue(match.seat(wallet, A, "A"));
        assertEquals(900, bank.get(A), "the challenger's stake is held at once");
        assertTrue(match.invites(B));
        assertFalse(match.invites(UUID.randomUUID()));
    }

    private void accept() {
        assertTrue(match.seat(wallet, B, "B"));
        // The pot holds both stakes: 100 + 100.
        assertEquals(200, match.pot());
    }

    @Test
    void winnerTakesThePot() {
        accept();
        // The outcome names seat 1 as winner with 80, and the match starts at tick 10. due is
        // false at 89 and true at 90, so the match is due at 10 + 80.
        match.start(new Pvp.Outcome(1, 80, new CompoundTag()), 10);
        assertEquals(PvpMatch.Phase.PLAYING, match.phase());
        assertFalse(match.due(89));
        assertTrue(match.due(90));
        Settlement s = match.settle(wallet);
        // Seat 0 is paid nothing and seat 1 the whole pot. net subtracts each stake: 0 - 100 and
        // 200 - 100.
        assertArrayEquals(new long[]{0, 200}, s.paid());
        assertArrayEquals(new long[]{-100, 100}, s.net());
        assertEquals(900, bank.get(A));
        assertEquals(1100, bank.get(B));
        assertEquals(PvpMatch.Phase.SETTLED, match.phase());
    }

    @Test
    void tieGivesTheStakesBack() {
        accept();
        match.start(new Pvp.Outcome(Settlement.TIE, 80, new CompoundTag()), 10);
        Settlement s = match.settle(wallet);
        // On a tie, each stake of 100 is paid back, so both nets are zero.
        assertArrayEquals(new long[]{0, 0}, s.net());
        assertEquals(1000, bank.get(A));
        assertEquals(1000, bank.get(B));
    }

    @Test
    void declineReturnsTheStake() {
        // B never sat, so cancelling refunds only A's held stake.
        match.cancel(wallet);
        assertEquals(PvpMatch.Phase.CANCELLED, match.phase());
        assertEquals(1000, bank.get(A));
        assertEquals(1000, bank.get(B));
        assertFalse(match.invites(B));
    }

    @Test
    void timeoutReturnsTheStake() {
        assertFalse(match.expired(599));
        assertTrue(match.expired(600));
        match.cancel(wallet);
        assertEquals(1000, bank.get(A));
    }

    @Test
    void aStakeTheChallengedCantCoverIsNotTaken() {
        bank.put(B, 50L);
        // B holds 50, less than the 100 stake, so seating fails and B is not added to the players.
        assertFalse(match.seat(wallet, B, "B"));
        assertEquals(50, bank.get(B), "nothing taken from the challenged");
        assertEquals(List.of(A), match.players());
        match.cancel(wallet);
        assertEquals(1000, bank.get(A));
    }

    @Test
    void settlementOfMoreSeats() {
        // Three stakes of 100 with seat 2 winning. The 300 pot goes to seat 2 for a net of 300 -
        // 100 = 200, and each of the others nets -100.
        Settlement s = Settlement.of(new long[]{100, 100, 100}, 2);
        assertArrayEquals(new long[]{0, 0, 300}, s.paid());
        assertArrayEquals(new long[]{-100, -100, 200}, s.net());
    }
}
