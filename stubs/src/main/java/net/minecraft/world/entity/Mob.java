package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class Mob extends LivingEntity {
    public static AttributeSupplier.Builder createMobAttributes() { throw new UnsupportedOperationException("stand-in"); }
    protected GoalSelector goalSelector;
    public boolean canBeLeashed() { throw new UnsupportedOperationException("stand-in"); }
    protected SoundEvent getAmbientSound() { throw new UnsupportedOperationException("stand-in"); }
    public int getMaxHeadYRot() { throw new UnsupportedOperationException("stand-in"); }
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { throw new UnsupportedOperationException("stand-in"); }
    protected void registerGoals() { throw new UnsupportedOperationException("stand-in"); }
    public boolean removeWhenFarAway(double distSqr) { throw new UnsupportedOperationException("stand-in"); }
    public boolean requiresCustomPersistence() { throw new UnsupportedOperationException("stand-in"); }
    public void setDropChance(EquipmentSlot slot, float chance) { throw new UnsupportedOperationException("stand-in"); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { throw new UnsupportedOperationException("stand-in"); }
    public void setPersistenceRequired() { throw new UnsupportedOperationException("stand-in"); }
    protected Mob() { }
}
