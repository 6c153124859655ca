/*
 * Answers which player, if any, owns the table at a block position in a server level, and returns
 * that player's bankroll id, bet range and switches in an OwnedTable. HOUSE answers empty for
 * every position.
 */
package dev.midator.burmaldaholic.core.service;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Which player, if any, owns the table at a position. The default leaves every table to the house.
 */
@FunctionalInterface
public interface TableOwnershipProvider {

    TableOwnershipProvider HOUSE = (level, pos) -> Optional.empty();

    Optional<OwnedTable> owner(ServerLevel level, BlockPos pos);

    record OwnedTable(UUID owner, String bankrollId, long minBet, long maxBet, boolean open,
                      boolean bots, boolean slotsBuy, boolean slotsAutoplay) {

        /**
         * The shorter constructors set each omitted flag to true, so a table built from five
         * arguments has bots, slotsBuy and slotsAutoplay all enabled.
         */
        public OwnedTable(final UUID owner, final String bankrollId, final long minBet,
                          final long maxBet, final boolean open) {
            this(owner, bankrollId, minBet, maxBet, open, true, true, true);
        }

        public OwnedTable(final UUID owner, final String bankrollId, final long minBet,
                          final long maxBet, final boolean open, final boolean bots) {
            this(owner, bankrollId, minBet, maxBet, open, bots, true, true);
        }
    }
}
