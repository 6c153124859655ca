// Stand-in for Minecraft's BlockEntityRenderState: only what the mod calls.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** What a block entity renderer draws one frame from. */
public class BlockEntityRenderState {
    public BlockPos blockPos;
    public int lightCoords;

    /** Fills the fields every block entity has: position and light there. */
    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state,
            ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        Level level = blockEntity.getLevel();
        state.blockPos = blockEntity.getBlockPos();
        state.lightCoords = level == null ? LightCoordsUtil.pack(15, 15) : LightCoordsUtil.getLightCoords(level, state.blockPos);
    }
}
