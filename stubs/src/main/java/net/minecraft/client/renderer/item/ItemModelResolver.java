// Stand-in for Minecraft's ItemModelResolver: only what the mod calls.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Picks item models for render states; models are pixels, so the state is left as it is. */
public class ItemModelResolver {
    public void updateForLiving(ItemStackRenderState renderState, ItemStack stack, ItemDisplayContext displayContext,
            LivingEntity entity) {
    }
}
