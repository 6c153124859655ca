package dev.midator.burmaldaholic.core.bots.logic;

import java.util.UUID;

/** Who holds a seat: a player, or a bot whose name is a translation key. */
public sealed interface SeatOccupant {
    String name();

    record Human(UUID id, String name) implements SeatOccupant {}

    record Bot(BotProfile profile) implements SeatOccupant {
        @Override
        public String name() {
            return profile.name();
        }
    }
}
