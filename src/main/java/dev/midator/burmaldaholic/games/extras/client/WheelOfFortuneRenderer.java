package dev.midator.burmaldaholic.games.extras.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.midator.burmaldaholic.client.render.SpectatorBlockEntityRenderer;
import dev.midator.burmaldaholic.client.render.SpectatorRenderState;
import dev.midator.burmaldaholic.core.table.CasinoTableBlock;
import dev.midator.burmaldaholic.games.extras.ExtrasModule;
import dev.midator.burmaldaholic.games.extras.WheelBlockEntity;
import dev.midator.burmaldaholic.games.extras.logic.Payouts;
import dev.midator.burmaldaholic.games.extras.logic.WheelSpin;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The wheel of fortune in the world: its segments turn on the level clock from the last spin's start tick, by the
 * same {@link WheelSpin#angleAt} as the screen, under the pointer on top; once it stops the spinner's result shows.
 */
public final class WheelOfFortuneRenderer extends SpectatorBlockEntityRenderer<WheelBlockEntity, WheelOfFortuneRenderer.State> {
    static final int FULL_BRIGHT = 0xF000F0;
    /** the wheel's radius and centre height on the face, in text pixels of {@link #PX} blocks */
    private static final float PX = 0.02f, RADIUS = 55, CENTRE = 1.6f;

    private final Font font;

    public WheelOfFortuneRenderer(BlockEntityRendererProvider.Context ctx) {
        font = ctx.font();
    }

    public static void register() {
        BlockEntityRendererRegistry.register(ExtrasModule.WHEEL.blockEntityType(), WheelOfFortuneRenderer::new);
    }

    public static final class State extends SpectatorRenderState {
        Direction facing = Direction.NORTH;
        @Nullable WheelSpin spin;
        /** the wheel's turn, and whether the spin has stopped */
        public double angle;
        boolean stopped;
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
    protected void extractAnimated(WheelBlockEntity be, State state, float partialTick) {
        state.facing = be.getBlockState().getValue(CasinoTableBlock.FACING);
        state.spin = be.spin();
        double ms = state.spin == null ? 0 : state.levelMs - state.spin.start() * 50.0;
        state.angle = state.spin == null ? 0 : state.spin.angleAt(ms);
        state.stopped = state.spin != null && state.spin.over(ms);
    }

    /** Puts the pose on the machine's front face, {@code y} blocks up, in text pixels. */
    static void face(PoseStack pose, Direction facing, float y) {
        pose.translate(0.5f + facing.getStepX() * 0.55f, y, 0.5f + facing.getStepZ() * 0.55f);
        pose.mulPose(Axis.YP.rotationDegrees(180 - facing.toYRot()));
        pose.scale(PX, -PX, PX);
    }

    static void text(Font font, SubmitNodeCollector out, PoseStack pose, Component text, float x, float y, int color) {
        out.submitText(pose, x - font.width(text) / 2f, y, text.getVisualOrderText(), false, Font.DisplayMode.NORMAL,
                FULL_BRIGHT, color, 0, 0);
    }

    @Override
    public void submit(State s, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        if (s.lod == Lod.STATIC) return;
        pose.pushPose();
        face(pose, s.facing, CENTRE);
        for (int i = 0; i < Payouts.WHEEL.length; i++) {
            double a = Math.toRadians(i * WheelSpin.STEP + s.angle);
            text(font, out, pose, WheelScreen.label(i), (float) (RADIUS * Math.sin(a)), (float) (-RADIUS * Math.cos(a)) - 4,
                    WheelScreen.color(i));
        }
        text(font, out, pose, Component.literal("▼"), 0, -RADIUS - 14, 0xFFFFFFFF);
        if (s.stopped && s.spin != null)
            text(font, out, pose, Component.literal(s.spin.pub().name() + " ").append(ExtrasDraw.result(s.spin.paid(), s.spin.stake())),
                    0, RADIUS + 10, 0xFFFFD640);
        pose.popPose();
    }
}
