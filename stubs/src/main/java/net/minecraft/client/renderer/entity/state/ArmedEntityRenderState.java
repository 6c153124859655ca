package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.item.ItemStack;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public ItemStack rightHandItemStack;
    public ItemStackRenderState rightHandItemState;
    protected ArmedEntityRenderState() { }
}
