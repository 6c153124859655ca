// Stand-in for Fabric API's Event: only what the mod calls.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** A list of listeners and an invoker that calls them; see {@link EventFactory}. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> combine;
    private T invoker;

    Event(Function<List<T>, T> combine) {
        this.combine = combine;
        this.invoker = combine.apply(List.of());
    }

    public void register(T listener) {
        listeners.add(listener);
        invoker = combine.apply(List.copyOf(listeners));
    }

    /** The single callback that stands for all registered listeners. */
    public T invoker() {
        return invoker;
    }
}
