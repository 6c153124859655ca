package dev.midator.burmaldaholic.core.ui.v2;

import java.util.List;
import java.util.Optional;

/**
 * One game's button declaration, derived from the view.
 *
 * <p>The gate-derivation defaults let a betting flow that overrides only {@code primary}
 * and {@code bet} get a reasoned chip row and tool row.
 */
public interface Flow<V> {
    /** The main button. */
    Gate primary(V view);

    /** Additional action buttons; empty by default. */
    default List<Gate> actions(V view) { return List.of(); }

    /** Non-null iff this game has a betting table; drives the tool/chip defaults below. */
    default BetView bet(V view) { return null; }

    /**
     * Without a betting table every tool is off with a round-in-progress reason, since Gate
     * requires a reason on disabled gates.
     */
    default Gate tool(String id, V view) {
        BetView b = bet(view);
        return b == null
                ? Gate.off(id, toolLabel(id), "gui.burmaldaholic.core.v2.reason.round_in_progress")
                : BetGates.tool(id, b);
    }

    /**
     * Every chip shares the action id "chip" here, whatever the denomination.
     */
    default Gate chip(long denom, V view) {
        BetView b = bet(view);
        return b == null
                ? Gate.off("chip", "gui.burmaldaholic.core.v2.chip", "gui.burmaldaholic.core.v2.reason.round_in_progress")
                : BetGates.chip(denom, b);
    }

    /** Optional dynamic hint key. */
    default Optional<String> hintKey(V view) { return Optional.empty(); }

    default Object[] hintArgs(V view) { return new Object[0]; }

    private static String toolLabel(String id) {
        return switch (id) {
            case "undo" -> "gui.burmaldaholic.core.v2.tool.undo";
            case "clear" -> "gui.burmaldaholic.core.v2.tool.clear";
            case "rebet" -> "gui.burmaldaholic.core.v2.tool.rebet";
            // Any id that is not undo, clear or rebet gets the double label.
            default -> "gui.burmaldaholic.core.v2.tool.double";
        };
    }
}
