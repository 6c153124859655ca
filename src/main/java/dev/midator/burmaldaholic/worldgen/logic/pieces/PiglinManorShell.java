package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Blueprint;

import java.util.function.UnaryOperator;

/**
 * The skeleton the piglin parlor is carved from: a netherrack box on a crimson nylium floor filling the
 * blueprint from the given corner, every block passed through the caller's mapping first.
 */
public final class PiglinManorShell {

    /** Height of the shell's walls above its floor. */
    static final int WALL_HEIGHT = 13;

    private PiglinManorShell() {}

    public static void stamp(Blueprint b, int x0, int y0, int z0, UnaryOperator<BlockSpec> map) {
        int x1 = b.size().x() - 1, z1 = b.size().z() - 1, y1 = Math.min(b.size().y() - 1, y0 + WALL_HEIGHT);
        BlockSpec rack = map.apply(BlockSpec.mc("netherrack")), nylium = map.apply(BlockSpec.mc("crimson_nylium"));
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                for (int y = y0; y <= y1; y++) {
                    boolean edge = x == x0 || x == x1 || z == z0 || z == z1 || y == y1;
                    if (y == y0) b.set(x, y, z, nylium);
                    else if (edge) b.set(x, y, z, rack);
                }
    }
}
