package dev.midator.burmaldaholic.client.table;

import dev.midator.burmaldaholic.core.table.parts.MachineKind;
import dev.midator.burmaldaholic.core.table.parts.TableParts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The frustum box for one table part: its footprint plus one block in every
 * direction, reaching at least four blocks up for slot machines. Shared by
 * the table renderers so their culling stays consistent.
 */
public final class TableCulling {
	private TableCulling() {}

	/** Footprint box with one block of slack; slots reach at least four blocks above the part. */
	public static AABB renderBox(final BlockEntity be) {
		BlockState state = be.getBlockState();
		// One block of slack on every side of the whole footprint.
		AABB box = TableParts.footprintBox(be.getBlockPos(), state).inflate(1.0);
		if (TableParts.machineOf(state) == MachineKind.SLOT) {
			// Raised to at least four blocks above this part's own y, never lowered.
			box = box.setMaxY(Math.max(box.maxY, be.getBlockPos().getY() + 4.0));
		}
		return box;
	}

	/** True when there is no cull frustum or the render box is inside it. */
	public static boolean visible(final BlockEntity be) {
		Frustum f = Minecraft.getInstance().gameRenderer.mainCamera().getCullFrustum();
		// With no cull frustum, everything is drawn.
		return f == null || f.isVisible(renderBox(be));
	}
}
