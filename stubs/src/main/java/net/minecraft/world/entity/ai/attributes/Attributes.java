package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = null;
    public static final Holder<Attribute> MAX_HEALTH = null;
    public static final Holder<Attribute> MOVEMENT_SPEED = null;
    protected Attributes() { }
}
