// Stand-in for Minecraft's Strider: only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Strider extends Mob {
    public Strider(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
