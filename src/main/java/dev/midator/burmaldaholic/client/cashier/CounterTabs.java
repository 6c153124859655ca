package dev.midator.burmaldaholic.client.cashier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Registry of the cashier counter's tab factories by id: {@link #register} adds or replaces a factory,
 * {@link #create} builds the tabs for a list of ids, skipping ids with no factory.
 */
public final class CounterTabs {
    /** The cashier pack, in the counter's order. */
    public static final List<String> CASHIER_TABS = List.of("exchange", "store", "comps");

    /**
     * ConcurrentHashMap rejects null keys and values, so a null id or factory throws here, and a
     * null id in create's list throws too.
     */
    private static final Map<String, Function<CounterShell, CounterTab>> FACTORIES = new ConcurrentHashMap<>();

    private CounterTabs() {}

    public static void register(String id, Function<CounterShell, CounterTab> factory) {
        FACTORIES.put(id, factory);
    }

    public static List<CounterTab> create(List<String> ids, CounterShell shell) {
        List<CounterTab> out = new ArrayList<>();
        for (String id : ids) {
            Function<CounterShell, CounterTab> f = FACTORIES.get(id);
            // Ids with no factory are dropped, so the result can be shorter than ids. Each id,
            // even a duplicate, gets a fresh tab.
            if (f != null) out.add(f.apply(shell));
        }
        return out;
    }
}
