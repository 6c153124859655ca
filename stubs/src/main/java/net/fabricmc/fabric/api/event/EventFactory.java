// Stand-in for Fabric API's EventFactory: only what the host calls.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {}

    /** An event whose invoker is built from the current listeners by {@code combine}. */
    public static <T> Event<T> createArrayBacked(Class<T> type, Function<List<T>, T> combine) {
        return new Event<>(combine);
    }
}
