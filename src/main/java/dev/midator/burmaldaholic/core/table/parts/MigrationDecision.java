/*
 * Turns a set of per-cell checks into one outcome.
 */
package dev.midator.burmaldaholic.core.table.parts;

import java.util.Collection;

public final class MigrationDecision {

    public enum CellCheck {
        FREE, CARPET, FLOOR_MISSING, PLAYER, DEALER_MOVABLE, DEALER_STUCK, OTHER_LIVING, UNLOADED, BLOCKED
    }

    public enum Outcome {
        GROW, COMPACT, RETRY
    }

    private MigrationDecision() {
    }

    /**
     * Any FLOOR_MISSING, DEALER_STUCK or BLOCKED returns COMPACT at once, even after a retry cell;
     * else any PLAYER, OTHER_LIVING or UNLOADED gives RETRY; otherwise, including an empty
     * collection, GROW.
     */
    public static Outcome of(Collection<CellCheck> cells) {
        boolean retry = false;
        for (var c : cells) switch (c) {
            case FLOOR_MISSING, DEALER_STUCK, BLOCKED -> {
                return Outcome.COMPACT;
            }
            case PLAYER, OTHER_LIVING, UNLOADED -> retry = true;
            default -> {
            }
        }
        return retry ? Outcome.RETRY : Outcome.GROW;
    }
}
