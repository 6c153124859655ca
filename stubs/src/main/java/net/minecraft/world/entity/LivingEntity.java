package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public abstract class LivingEntity extends Entity {
    public float yBodyRotO;
    public boolean addEffect(MobEffectInstance effect) { throw new UnsupportedOperationException("stand-in"); }
    public boolean canBeAffected(MobEffectInstance effect) { throw new UnsupportedOperationException("stand-in"); }
    public ItemStack getMainHandItem() { throw new UnsupportedOperationException("stand-in"); }
    protected void doPush(Entity entity) { throw new UnsupportedOperationException("stand-in"); }
    public void knockback(double strength, double x, double z, DamageSource source, float yRot) { throw new UnsupportedOperationException("stand-in"); }
    protected void pushEntities() { throw new UnsupportedOperationException("stand-in"); }
    public void setYBodyRot(float yBodyRot) { throw new UnsupportedOperationException("stand-in"); }
    public void setYHeadRot(float yHeadRot) { throw new UnsupportedOperationException("stand-in"); }
    protected LivingEntity() { }
}
