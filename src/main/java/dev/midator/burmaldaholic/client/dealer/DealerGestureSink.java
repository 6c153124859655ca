package dev.midator.burmaldaholic.client.dealer;

import dev.midator.burmaldaholic.core.anim.cards.DealerGesture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A mob that can perform a dealer gesture. {@code boundTable} lets a dealer bind itself to one
 * table so it only reacts to that table's gestures.
 */
public interface DealerGestureSink {

    /** Performs the given gesture. */
    void gesture(DealerGesture gesture);

    /** The table the sink is bound to, or null = any nearby table. */
    default @Nullable BlockPos boundTable() { return null; }

    /**
     * Delivers a gesture to the dealer serving a table: a sink bound to this table wins
     * outright; otherwise the nearest unbound sink inside {@code radius}.
     */
    static void gestureAt(ServerLevel level, BlockPos table, double radius, DealerGesture gesture) {
        Mob best = null;
        double bestD = Double.MAX_VALUE;
        Vec3 c = Vec3.atCenterOf(table);
        // The search area is the table block grown by radius on every side, a box rather than a
        // sphere. Distance is never checked against radius.
        for (Mob m : level.getEntitiesOfClass(Mob.class,
                new AABB(table).inflate(radius),
                m -> m instanceof DealerGestureSink)) {
            BlockPos bound = ((DealerGestureSink) m).boundTable();
            // A dealer bound to a different table is skipped, even if it is the closest.
            if (bound != null && !bound.equals(table)) continue; // another table's dealer
            // -1 is below any squared distance, so a bound sink beats every unbound one. Among
            // several bound sinks, the first found is kept because the compare is strict.
            double d = (bound != null) ? -1 : m.distanceToSqr(c); // an explicit binding always wins
            if (d < bestD) {
                bestD = d;
                best = m;
            }
        }
        // With no sink in range, the gesture is dropped.
        if (best != null) ((DealerGestureSink) best).gesture(gesture);
    }
}
