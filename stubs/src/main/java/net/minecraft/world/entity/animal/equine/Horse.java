// Stand-in for Minecraft's Horse: only what the mod calls.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Horse extends AbstractHorse {
    public Horse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }
}
