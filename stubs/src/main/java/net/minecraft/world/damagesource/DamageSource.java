package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;

public class DamageSource {
    public boolean is(TagKey<DamageType> tag) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isCreativePlayer() { throw new UnsupportedOperationException("stand-in"); }
    protected DamageSource() { }
}
