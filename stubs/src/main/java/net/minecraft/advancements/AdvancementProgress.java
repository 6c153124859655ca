// Stand-in for Minecraft's AdvancementProgress: only what the mod calls.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Which criteria of one advancement a player has met; done when all are. */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = criteria;
    }

    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && done.add(criterion);
    }

    public boolean isDone() {
        return done.containsAll(criteria);
    }

    public Iterable<String> getRemainingCriteria() {
        return criteria.stream().filter(c -> !done.contains(c)).toList();
    }

    public Set<String> getCompletedCriteria() {
        return done;
    }
}
