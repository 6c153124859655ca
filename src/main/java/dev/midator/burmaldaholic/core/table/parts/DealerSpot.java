/*
 * Holds where a table's dealer stands; feet() is the bottom centre of the dealer cell and yaw()
 * comes from the table's facing.
 */
package dev.midator.burmaldaholic.core.table.parts;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public record DealerSpot(BlockPos main, BlockPos cell, Direction facing, TableGame game, boolean compact) {

    public Vec3 feet() {
        return Vec3.atBottomCenterOf(cell);
    }

    public float yaw() {
        return TableFootprint.dealerYaw(facing);
    }
}
