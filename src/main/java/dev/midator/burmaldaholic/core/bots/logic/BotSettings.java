package dev.midator.burmaldaholic.core.bots.logic;

/**
 * How a table seats bots.
 *
 * @param enabled whether bots sit at all
 * @param seats   the most bots seated at once
 * @param role    the role the seated bots play
 */
public record BotSettings(boolean enabled, int seats, BotRole role) {
    public static final BotSettings OFF = new BotSettings(false, 0, BotRole.ATMOSPHERE);

    public BotSettings {
        seats = Math.max(0, seats);
    }
}
