package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    public Inventory getInventory() { throw new UnsupportedOperationException("stand-in"); }
    public ItemStack getItemInHand(InteractionHand hand) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isCreative() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isSecondaryUseActive() { throw new UnsupportedOperationException("stand-in"); }
    protected Player() { }
    public String getScoreboardName() { throw new UnsupportedOperationException("stand-in"); }

}
