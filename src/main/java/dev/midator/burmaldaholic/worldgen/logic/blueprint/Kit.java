package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.Facing;

/** A composite applied to a blueprint at a position, facing a direction. */
@FunctionalInterface
public interface Kit {
	/**
	 * x, y and z anchor the kit, and f orients it.
	 */
	void apply(Blueprint b, int x, int y, int z, Facing f);
}
