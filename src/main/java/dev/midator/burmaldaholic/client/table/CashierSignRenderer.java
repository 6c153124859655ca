package dev.midator.burmaldaholic.client.table;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.midator.burmaldaholic.core.CoreContent;
import dev.midator.burmaldaholic.core.cashier.CashierBlockEntity;
import dev.midator.burmaldaholic.core.table.CasinoTableBlock;
import dev.midator.burmaldaholic.core.table.parts.TableFootprint;
import dev.midator.burmaldaholic.core.table.parts.TablePart;
import dev.midator.burmaldaholic.core.table.parts.TableParts;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The cashier sign: one line of text drawn from the {@code sign.burmaldaholic.cashier} lang key above the MAIN part
 * of a cashier, rather than a baked texture — so a reworded or translated label needs no new art.
 * <p>
 * Registered for both the overworld and the Nether cashier.
 */
public final class CashierSignRenderer implements BlockEntityRenderer<CashierBlockEntity, CashierSignRenderer.State> {
	/**
	 * Packed full-bright light, so world lighting never darkens the sign.
	 */
	private static final int FULL_BRIGHT = 0xF000F0;

	/** Visible within 48 blocks. */
	private static final double RANGE_SQ = 48.0 * 48.0;

	/** Sign anchor in block-local coordinates. */
	private static final double SIGN_X = 0.5;
	private static final double SIGN_Y = 1.890625;
	private static final double SIGN_Z = 11.564 / 16.0;

	/** Largest text extent in blocks. */
	private static final double MAX_W = 1.6;
	private static final double MAX_H = 2.35 / 16.0;

	private final Font font;

	public static final class State extends BlockEntityRenderState {
		/**
		 * While false, submit draws nothing.
		 */
		boolean show;
		Direction facing = Direction.NORTH;
		@Nullable
		FormattedCharSequence text;
	}

	public CashierSignRenderer(BlockEntityRendererProvider.Context ctx) {
		this.font = ctx.font();
	}

	public static void register() {
		BlockEntityRendererRegistry.register(CoreContent.CASHIER.blockEntityType(), CashierSignRenderer::new);
		BlockEntityRendererRegistry.register(CoreContent.NETHER_CASHIER.blockEntityType(), CashierSignRenderer::new);
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	/**
	 * Shows the sign only for the MAIN part and only within {@link #RANGE_SQ} of the camera.
	 */
	@Override
	public void extractRenderState(final CashierBlockEntity be, final State state, final float partialTick,
			final Vec3 cameraPos, final ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
		BlockEntityRenderState.extractBase(be, state, crumbling);
		BlockState bs = be.getBlockState();
		// Only the MAIN part shows the sign. Distance is taken to the block centre and compared
		// squared, against 2304 (48²).
		state.show = TableParts.partOf(bs) == TablePart.MAIN
				&& cameraPos.distanceToSqr(Vec3.atCenterOf(be.getBlockPos())) <= RANGE_SQ;
		// Falls back to NORTH for a state without a FACING property.
		state.facing = bs.hasProperty(CasinoTableBlock.FACING) ? bs.getValue(CasinoTableBlock.FACING) : Direction.NORTH;
		// Text is only looked up for a shown sign.
		state.text = state.show ? signText() : null;
	}

	/** Sign text, cached for the selected language. */
	private static String cachedLanguage;
	/**
	 * Static, so one cache is shared by both registered renderers.
	 */
	private static @Nullable FormattedCharSequence cachedText;

	/**
	 * A language switch changes the string, so the cached text is rebuilt whenever the selected language differs from
	 * the one it was built for.
	 */
	private static FormattedCharSequence signText() {
		String lang = Minecraft.getInstance().getLanguageManager().getSelected();
		// The null check covers the first call, before any language has been cached.
		if (cachedText == null || !lang.equals(cachedLanguage)) {
			cachedText = Component.translatable("sign.burmaldaholic.cashier").getVisualOrderText();
			cachedLanguage = lang;
		}
		return cachedText;
	}

	@Override
	public void submit(final State s, final PoseStack pose, final SubmitNodeCollector out,
			final CameraRenderState camera) {
		if (!s.show || s.text == null) {
			return;
		}
		// At least 1, so MAX_W / w never divides by zero for empty text. A 100px text gives 1.6 /
		// 100 = 0.016, below the cap, so it shrinks; a 50px text would give 0.032 and is capped.
		int w = Math.max(1, font.width(s.text));
		// Shrink to fit rather than assume it does: a longer translation stays inside MAX_W.
		float scale = (float) Math.min(0.02098214285714286, MAX_W / w);
		// Turn to the block's own facing.
		double[] at = TableFootprint.toWorld(SIGN_X, SIGN_Z, s.facing.getStepX(), s.facing.getStepZ());
		pose.pushPose();
		// at is the local anchor already turned to the block's facing.
		pose.translate((float) at[0], (float) SIGN_Y, (float) at[1]);
		// Rotates about the translated anchor, so the text turns in place.
		pose.rotateAround(Axis.YP.rotationDegrees(-s.facing.toYRot()), 0.0F, 0.0F, 0.0F);
		// Negative y keeps the text upright in world space.
		pose.scale(scale, -scale, scale);
		// POLYGON_OFFSET keeps the text from z-fighting with the block face behind it.
		out.submitText(pose, -w / 2.0F, -3.5F, s.text, true, Font.DisplayMode.POLYGON_OFFSET,
				FULL_BRIGHT, 0xFFFFD640, 0, 0);
		// Pops the matching push so later renderers get the pose unchanged.
		pose.popPose();
	}

	/** The text draws outside the block's own bounds. */
	public boolean shouldRenderOffScreen() {
		return true;
	}

	@Override
	public boolean shouldRender(final CashierBlockEntity be, final Vec3 cameraPos) {
		// Both the vanilla check and the footprint frustum check have to pass.
		return BlockEntityRenderer.super.shouldRender(be, cameraPos) && TableCulling.visible(be);
	}
}
