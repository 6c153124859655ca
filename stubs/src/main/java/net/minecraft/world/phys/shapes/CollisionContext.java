package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.player.Player;

public interface CollisionContext {
    static CollisionContext empty() { throw new UnsupportedOperationException("stand-in"); }
    static CollisionContext placementContext(Player player) { throw new UnsupportedOperationException("stand-in"); }
}
