package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractHorse extends Mob {
    public boolean tameWithName(Player player) { throw new UnsupportedOperationException("stand-in"); }
    protected AbstractHorse() { }
}
