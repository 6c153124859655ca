// Stand-in for Minecraft's ArmedEntityRenderState: only what the mod calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.item.ItemStack;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public ItemStack rightHandItemStack;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
}
