package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.ui.v2.BetAmount;

/**
 * The bet dock's write side; {@link BetBar} sends placements and tool actions through it.
 */
public interface BetPort {
    /** Places {@code amount}. */
    void add(long amount);

    /** Removes a chip; by default this is {@code tool("undo")}. */
    default void remove(long denom) {
        // The default ignores denom and runs the undo tool.
        tool("undo");
    }

    /** Runs the tool with the given id. */
    void tool(String id);

    /** Whether {@link #amount} actually sends anything. */
    default boolean setsAmount() { return false; }

    /** Sets the bet amount; returns whether it was sent. By default nothing is sent. */
    default boolean amount(long amount) {
        // Matches the false default of setsAmount(). Override both together so they agree.
        return false;
    }

    /** The cost used by the amount entry; {@link BetAmount#ONE} by default. */
    default BetAmount.Cost entryCost() {
        return BetAmount.ONE;
    }
}
