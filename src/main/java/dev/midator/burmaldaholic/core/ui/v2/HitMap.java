/*
 * Keeps a mutable list of targets in insertion order. at scans from the end, so the latest target
 * added under a point wins. box returns the first target added with a matching id.
 */
package dev.midator.burmaldaholic.core.ui.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** Flat hit registry; targets added later lie on top. */
public final class HitMap {
    public record Target(String id, Box box, boolean enabled) {
    }

    private final List<Target> targets = new ArrayList<>();

    public HitMap add(String id, Box box, boolean enabled) {
        // Empty boxes are never stored, so they can never be hit.
        if (!box.isEmpty()) targets.add(new Target(id, box, enabled));
        return this;
    }

    public void clear() {
        targets.clear();
    }

    public Optional<Target> at(double x, double y) {
        for (int i = targets.size() - 1; i >= 0; i--) {
            if (targets.get(i).box().contains(x, y)) return Optional.of(targets.get(i));
        }
        return Optional.empty();
    }

    public Optional<Box> box(String id) {
        return targets.stream().filter(t -> t.id().equals(id)).map(Target::box).findFirst();
    }

    public List<Target> targets() {
        // Returns a snapshot that does not change when the map is cleared or extended.
        return List.copyOf(targets);
    }
}
