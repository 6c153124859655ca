package dev.midator.burmaldaholic.core.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

/** A player acted on a casino surface (a table, the counter, a machine); listeners hear of it. */
public final class PlayerActivity {
    private static final List<Consumer<ServerPlayer>> LISTENERS = new CopyOnWriteArrayList<>();

    private PlayerActivity() {}

    public static void register(Consumer<ServerPlayer> listener) {
        LISTENERS.add(listener);
    }

    /** Tells every listener that {@code player} acted. */
    public static void acted(ServerPlayer player) {
        LISTENERS.forEach(l -> l.accept(player));
    }
}
