package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.equine.AbstractHorse;

public class EntityTypes {
    public static final EntityType<AbstractHorse> HORSE = null;
    public static final EntityType<Mob> STRIDER = null;
    protected EntityTypes() { }
}
