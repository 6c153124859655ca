package dev.midator.burmaldaholic.client.render;

import dev.midator.burmaldaholic.core.table.parts.MachineKind;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.table.parts.TablePart;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

import org.jspecify.annotations.Nullable;

/**
 * Mutable per-frame snapshot of one table part, filled by
 * {@code SpectatorBlockEntityRenderer.extractRenderState} and read by {@code submit}.
 */
public class SpectatorRenderState extends BlockEntityRenderState {
	/** Level time in milliseconds. */
	public double levelMs;
	/** Squared distance from the camera to this part. */
	public double distSq;
	/** Tiered-detail band chosen for this part's distance. */
	public SpectatorBlockEntityRenderer.Lod lod = SpectatorBlockEntityRenderer.Lod.STATIC;
	/** This part's role in its footprint. */
	public TablePart tablePart = TablePart.SINGLE;
	/** The parent table's kind; {@code null} for a standalone machine. */
	public @Nullable TableGame tableGame;
	/** Standalone-machine kind; {@code null} for a table part. */
	public @Nullable MachineKind machineKind;
}
