package dev.midator.burmaldaholic.client.render;

import dev.midator.burmaldaholic.client.anim.AnimClock;
import dev.midator.burmaldaholic.core.table.parts.TableParts;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Base renderer for what bystanders see of a casino block: every frame it fills the shared fields
 * of the {@link SpectatorRenderState} (level time, distance, detail band, the part and game of the
 * block), then lets the game extract its animated content while the camera is close enough.
 */
public abstract class SpectatorBlockEntityRenderer<T extends BlockEntity, S extends SpectatorRenderState>
        implements BlockEntityRenderer<T, S> {

    /** Detail bands by distance: full within {@link #animateRadius()}, reduced within twice it, static beyond. */
    public enum Lod { FULL, REDUCED, STATIC }

    /** How far, in blocks, the content is animated at full detail. */
    protected int animateRadius() {
        return 16;
    }

    /** The detail band at a squared distance for a radius. */
    public static Lod lod(double distSq, int radius) {
        if (distSq <= (double) radius * radius) return Lod.FULL;
        return distSq <= 4.0 * radius * radius ? Lod.REDUCED : Lod.STATIC;
    }

    /** The game's content for this frame; not called in the static band. */
    protected abstract void extractAnimated(T be, S state, float partialTick);

    @Override
    public final void extractRenderState(T be, S state, float partialTick, Vec3 cameraPos,
                                         ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTick, cameraPos, crumblingOverlay);
        BlockState bs = be.getBlockState();
        state.levelMs = AnimClock.levelMs(partialTick);
        state.distSq = Vec3.atCenterOf(be.getBlockPos()).distanceToSqr(cameraPos);
        state.lod = lod(state.distSq, animateRadius());
        state.tablePart = TableParts.partOf(bs);
        state.tableGame = TableParts.gameOf(bs);
        state.machineKind = TableParts.machineOf(bs);
        if (state.lod != Lod.STATIC) extractAnimated(be, state, partialTick);
    }
}
