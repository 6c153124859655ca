// Stand-in for Minecraft's CollisionContext: only what the mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Who a shape is asked for: nobody, or an entity (a placing player). */
public interface CollisionContext {
    Entity getEntity();

    static CollisionContext empty() {
        return () -> null;
    }

    static CollisionContext of(Entity entity) {
        return () -> entity;
    }

    static CollisionContext placementContext(Player player) {
        return () -> player;
    }
}
