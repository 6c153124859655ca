// Stand-in for Minecraft's MobEffects: only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    /**
     * Unregistered direct holders, unlike Minecraft's registry references.
     */
    public static final Holder<MobEffect> ABSORPTION = Holder.direct(new MobEffect("effect.minecraft.absorption", true));
    public static final Holder<MobEffect> REGENERATION = Holder.direct(new MobEffect("effect.minecraft.regeneration", true));
    public static final Holder<MobEffect> SATURATION = Holder.direct(new MobEffect("effect.minecraft.saturation", true));

    private MobEffects() {}
}
