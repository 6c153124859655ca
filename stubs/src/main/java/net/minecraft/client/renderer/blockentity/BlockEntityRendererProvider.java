package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(BlockEntityRendererProvider.Context context);

    public static class Context {
        public Font font() { throw new UnsupportedOperationException("stand-in"); }
        protected Context() { }
    }
}
