package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected ItemModelResolver itemModelResolver;
    public abstract S createRenderState();
    public void extractRenderState(T entity, S state, float partialTicks) { throw new UnsupportedOperationException("stand-in"); }
    protected EntityRenderer() { }
}
