package dev.midator.burmaldaholic.client.table;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.midator.burmaldaholic.core.table.parts.BoardFrame;
import dev.midator.burmaldaholic.core.table.parts.FeltFrame;
import dev.midator.burmaldaholic.core.table.parts.MachineKind;
import dev.midator.burmaldaholic.core.table.parts.TableFootprint;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.table.parts.TablePart;

import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

/**
 * The full-size frame variants of the shared table renderers: the felt and
 * face models carried into the footprint frame with {@link TableFootprint#toWorld},
 * scaled to full size and rebased under the block entity's origin.
 */
public final class TableFrames {
	private TableFrames() {}

	/** Scale from the compact felt to the full-size felt. */
	public static final float FULL_SCALE = 1.6f;

	public static boolean full(final TablePart part, final @Nullable TableGame kind) {
		// Only parts of a table (non-null kind) that span more than one block.
		return kind != null && part.isMultiBlock();
	}

	/**
	 * Push the compact felt mesh into the footprint frame at full size, for
	 * multi-block parts of a table; does nothing for vertical facings.
	 */
	public static void toFullFelt(final PoseStack pose, final TablePart part,
			final @Nullable TableGame kind, final Direction facing, final float legacyTop,
			final boolean atWheel) {
		// The caches index by get2DDataValue, which only covers the four horizontal facings.
		if (!full(part, kind) || facing.getAxis().isVertical()) {
			return;
		}
		float[] t = feltTransform(kind, part, facing, atWheel);
		// Order matters: move to the full-size centre, scale about it, then shift the mesh so its
		// point (0.5, legacyTop, 0.5) lands on that centre.
		pose.translate(t[0], t[1], t[2]);
		pose.scale(t[3], t[3], t[3]);
		pose.translate(-0.5f, -legacyTop, -0.5f);
	}

	/** Felt transforms cached per game, part, facing and wheel/non-wheel. */
	private static final float[][][][][] FELT = new float[TableGame.values().length][TablePart.values().length][4][2][];

	/**
	 * {translate x, y, z, scale}: centred on the wheel when {@code atWheel}
	 * and the felt has one, otherwise on the felt; scale 1 at the wheel,
	 * {@link #FULL_SCALE} for the felt.
	 */
	private static float[] feltTransform(TableGame kind, TablePart part, Direction facing, boolean atWheel) {
		// Filled lazily per game, part, horizontal facing and wheel flag; a later call returns the
		// stored array.
		var slot = FELT[kind.ordinal()][part.ordinal()][facing.get2DDataValue()];
		int w = atWheel ? 1 : 0;
		float[] t = slot[w];
		if (t == null) {
			FeltFrame f = FeltFrame.of(kind, part);
			// atWheel falls back to the felt centre when the felt has no wheel.
			double lx = atWheel && f.hasWheel() ? f.wheelCx() : f.cx();
			double lz = atWheel && f.hasWheel() ? f.wheelCz() : f.cz();
			double[] at = TableFootprint.toWorld(lx, lz, facing.getStepX(), facing.getStepZ());
			// The felt sits 1/64 block above its top; the wheel sits exactly at it.
			float top = (float) (atWheel ? f.top() : f.top() + 1.0 / 64.0);
			t = new float[] { (float) at[0], top, (float) at[1], atWheel ? 1.0f : FULL_SCALE };
			slot[w] = t;
		}
		return t;
	}

	/**
	 * Place a machine face model at its full-size position in the footprint,
	 * scaled by the compact-to-full board ratio. No-op for a null kind,
	 * single-block parts and vertical facings.
	 */
	public static void toFullFace(final PoseStack pose, final TablePart part,
			final @Nullable MachineKind kind, final Direction facing) {
		if (kind == null || !part.isMultiBlock() || facing.getAxis().isVertical()) {
			return;
		}
		float[] t = faceTransform(kind, facing);
		pose.translate(t[0], t[1], t[2]);
		pose.scale(t[3], t[3], t[3]);
		// The rebase moves the compact face's rotated centre to the origin, so after scaling by s
		// it lands on the full-size face position.
		pose.translate(t[4], t[5], t[6]);
	}

	/**
	 * Face transforms cached per machine kind and facing, as seven floats:
	 * {translate x, y, z, scale, rebase x, y, z}.
	 */
	private static final float[][][] FACE = new float[MachineKind.values().length][4][];

	private static float[] faceTransform(MachineKind kind, Direction facing) {
		// Filled lazily per kind and horizontal facing, then reused.
		var t = FACE[kind.ordinal()][facing.get2DDataValue()];
		if (t == null) {
			BoardFrame c = BoardFrame.of(kind, TablePart.SINGLE);
			BoardFrame f = BoardFrame.of(kind, TablePart.MAIN);
			float s = (float) BoardFrame.scaleCompactToFull(kind);
			double[] cw = TableFootprint.toWorld(c.cx(), c.faceZ(), facing.getStepX(), facing.getStepZ());
			double[] fw = TableFootprint.toWorld(f.cx(), f.faceZ(), facing.getStepX(), facing.getStepZ());
			t = new float[] {
				(float) fw[0], (float) f.cy(), (float) fw[1], s,
				(float) -cw[0], (float) -c.cy(), (float) -cw[1],
			};
			FACE[kind.ordinal()][facing.get2DDataValue()] = t;
		}
		return t;
	}
}
