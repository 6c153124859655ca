package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> ABSORPTION = null;
    public static final Holder<MobEffect> REGENERATION = null;
    public static final Holder<MobEffect> SATURATION = null;
    protected MobEffects() { }
}
