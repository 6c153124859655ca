// Stand-in for Minecraft's HumanoidMobRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemDisplayContext;

/** A mob drawn as a humanoid holding what is in its main hand. */
public abstract class HumanoidMobRenderer<T extends Mob, S extends HumanoidRenderState, M extends HumanoidModel<S>>
        extends MobRenderer<T, S, M> {
    public HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }

    /** The stand-in has no baby mobs and no head items, so the baby model and head transforms go unused. */
    public HumanoidMobRenderer(EntityRendererProvider.Context context, M model, M babyModel, float shadowRadius,
            CustomHeadLayer.Transforms customHeadTransforms) {
        this(context, model, shadowRadius);
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        extractHumanoidRenderState(entity, state, partialTicks, itemModelResolver);
    }

    /** Fills the held item of the right hand. */
    public static void extractHumanoidRenderState(LivingEntity entity, HumanoidRenderState state, float partialTicks,
            ItemModelResolver itemModelResolver) {
        state.rightHandItemStack = entity.getMainHandItem();
        itemModelResolver.updateForLiving(state.rightHandItemState, state.rightHandItemStack,
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, entity);
    }
}
