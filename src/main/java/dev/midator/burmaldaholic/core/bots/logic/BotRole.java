package dev.midator.burmaldaholic.core.bots.logic;

/**
 * Tiny enum for the two bot roles.
 */
public enum BotRole {
    MONEY, ATMOSPHERE
}
