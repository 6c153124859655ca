package dev.midator.burmaldaholic.core.cashier;

import dev.midator.burmaldaholic.client.cashier.CounterShell;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import java.util.List;

import standin.Session;

/** Test help: the open counter, and a click on one of its targets by id, as the player would click. */
public final class CounterClicks {
    private CounterClicks() {}

    public static CounterShell shell() {
        // An AssertionError makes a missing screen fail the test instead of erroring out.
        return CounterShell.current().orElseThrow(() -> new AssertionError("no counter open"));
    }

    public static List<String> click(Session s, String id) {
        Box b = shell().hits().box(id).orElseThrow(() -> new AssertionError("no target " + id));
        // This clicks the centre of the target's box, rounded down, so moving a target in the
        // layout needs no change here.
        return s.lines("click " + (b.x() + b.w() / 2) + " " + (b.y() + b.h() / 2));
    }

    /** The counter's result line, or "" when none shows. */
    public static String result() {
        return shell().result() == null ? "" : shell().result().getString();
    }
}
