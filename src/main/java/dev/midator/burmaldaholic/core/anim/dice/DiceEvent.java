/*
 * Integer codes for the kinds of discrete dice events, with name() turning a code back into its
 * constant's name for display.
 */
package dev.midator.burmaldaholic.core.anim.dice;

/**
 * Kinds of discrete dice events.
 */
public final class DiceEvent {

    /**
     * The codes run 0 to 9 with no gaps, and name() has one case for each.
     */
    public static final int RATTLE = 0;
    public static final int RELEASE = 1;
    public static final int FLOOR = 2;
    public static final int WALL = 3;
    public static final int BUMPER = 4;
    public static final int CLACK = 5;
    public static final int TIP = 6;
    public static final int TEETER = 7;
    public static final int ROCK = 8;
    public static final int REST = 9;

    /** Speed that maps to full event strength. */
    public static final double STRENGTH_SPEED = 30;

    private DiceEvent() {
    }

    public static String name(int kind) {
        return switch (kind) {
            case RATTLE -> "RATTLE";
            case RELEASE -> "RELEASE";
            case FLOOR -> "FLOOR";
            case WALL -> "WALL";
            case BUMPER -> "BUMPER";
            case CLACK -> "CLACK";
            case TIP -> "TIP";
            case TEETER -> "TEETER";
            case ROCK -> "ROCK";
            case REST -> "REST";
            // Codes outside 0 to 9 do not throw: name(12) returns "?12".
            default -> "?" + kind;
        };
    }
}
