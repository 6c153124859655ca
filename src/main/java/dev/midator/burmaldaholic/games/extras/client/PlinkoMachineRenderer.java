/*
 * Draws a plinko machine's face in the world as text: the bin multipliers of the machine's risk
 * table along the bottom, the last drop's ball at its current board position, and, once the ball
 * lands, a line with the pub name, the multiplier and the result. extractAnimated copies the risk
 * and the drop from the block entity and works out the ball's place from the level clock; submit
 * then reads only that state. Board coordinates are multiplied by STEP, which turns peg spacings
 * and rows into text pixels on the face.
 */
package dev.midator.burmaldaholic.games.extras.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.midator.burmaldaholic.client.render.SpectatorBlockEntityRenderer;
import dev.midator.burmaldaholic.client.render.SpectatorRenderState;
import dev.midator.burmaldaholic.core.table.CasinoTableBlock;
import dev.midator.burmaldaholic.games.extras.ExtrasModule;
import dev.midator.burmaldaholic.games.extras.PlinkoBlockEntity;
import dev.midator.burmaldaholic.games.extras.logic.Payouts;
import dev.midator.burmaldaholic.games.extras.logic.PlinkoDrop;
import dev.midator.burmaldaholic.games.extras.present.MachinePub;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The plinko machine in the world: the bins of the machine's risk along the bottom and the last ball falling on the
 * level clock from its start tick, placed by the same {@link PlinkoDrop#pos} as the screen; once it lands the
 * player's result shows.
 */
public final class PlinkoMachineRenderer extends SpectatorBlockEntityRenderer<PlinkoBlockEntity, PlinkoMachineRenderer.State> {
    /** one peg spacing and one row on the face, in text pixels; the board's top */
    private static final float STEP = 9, TOP = 2.8f;

    private final Font font;

    public PlinkoMachineRenderer(BlockEntityRendererProvider.Context ctx) {
        font = ctx.font();
    }

    /**
     * Binds the constructor as the renderer factory for the plinko block entity type.
     */
    public static void register() {
        BlockEntityRendererRegistry.register(ExtrasModule.PLINKO.blockEntityType(), PlinkoMachineRenderer::new);
    }

    public static final class State extends SpectatorRenderState {
        Direction facing = Direction.NORTH;
        int risk;
        /**
         * Null when the machine has no drop; the ball then stays at {0, 0} and landed stays false.
         */
        @Nullable PlinkoDrop drop;
        /** the ball's board x and y, and whether it has landed */
        public double[] ball = new double[2];
        boolean landed;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    protected void extractAnimated(PlinkoBlockEntity be, State state, float partialTick) {
        state.facing = be.getBlockState().getValue(CasinoTableBlock.FACING);
        state.risk = be.risk();
        state.drop = be.drop();
        // Converts the start tick to ms at 50 ms a tick. Start tick 100 gives 5000, so at level ms
        // 5600 the ball is 600 ms into its fall.
        double ms = state.drop == null ? 0 : state.levelMs - state.drop.start() * 50.0;
        state.ball = state.drop == null ? new double[2] : state.drop.pos(ms);
        state.landed = state.drop != null && state.drop.over(ms);
    }

    @Override
    public void submit(State s, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        // At the static level of detail nothing is drawn.
        if (s.lod == Lod.STATIC) return;
        pose.pushPose();
        WheelOfFortuneRenderer.face(pose, s.facing, TOP);
        // The risk must index Payouts.PLINKO; each table holds one multiplier per bin, PLINKO_ROWS
        // + 1 in all.
        double[] table = Payouts.PLINKO[s.risk];
        // Bin PLINKO_ROWS / 2 lands at x 0 and bin 0 at -PLINKO_ROWS / 2 spacings, so the bins
        // centre on the face. The row sits 1.5 spacings below the last peg row, and each bin is
        // coloured against bin 0's multiplier.
        for (int bin = 0; bin <= Payouts.PLINKO_ROWS; bin++)
            WheelOfFortuneRenderer.text(font, out, pose, Component.literal(MachinePub.compact(table[bin])),
                    (bin - Payouts.PLINKO_ROWS / 2f) * STEP, (Payouts.PLINKO_ROWS + 1.5f) * STEP, SceneKit.multColor(table[bin], table[0]));
        if (s.drop != null) {
            // The ball glyph is lifted 4 text pixels above its board point.
            WheelOfFortuneRenderer.text(font, out, pose, Component.literal("●"), (float) s.ball[0] * STEP, (float) s.ball[1] * STEP - 4, 0xFFFFD640);
            // Shown only once over() holds, so the result never appears while the ball is still
            // falling.
            if (s.landed)
                WheelOfFortuneRenderer.text(font, out, pose, Component.literal(s.drop.pub().name() + " ×" + MachinePub.compact(s.drop.mult()) + " ")
                        .append(ExtrasDraw.result(s.drop.paid(), s.drop.stake())), 0, -14, 0xFFFFD640);
        }
        // Pairs with pushPose so the face transform doesn't leak past this block.
        pose.popPose();
    }
}
