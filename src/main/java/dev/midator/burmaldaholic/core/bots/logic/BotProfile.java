package dev.midator.burmaldaholic.core.bots.logic;

/**
 * One bot at a table.
 *
 * @param id    the roster id, unique at a table
 * @param name  the translation key of its name
 * @param level its skill, 0 (loose) to 2 (by the book)
 * @param role  whether its chips count
 */
public record BotProfile(String id, String name, int level, BotRole role) {
    public static final int LEVELS = 3;
}
