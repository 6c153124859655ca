// Stand-in for Minecraft's AbstractHorse: only what the mod calls.
package net.minecraft.world.entity.animal.equine;

import java.util.UUID;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A rideable animal that can be tamed. */
public abstract class AbstractHorse extends Mob {
    private UUID owner;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean tameWithName(Player player) {
        owner = player.getUUID();
        return true;
    }

    public boolean isTamed() {
        return owner != null;
    }
}
