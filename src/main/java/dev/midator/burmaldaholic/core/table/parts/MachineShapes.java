/*
 * Builds collision shapes for machines: boxes() lists the whole machine's solids in local
 * coordinates around the main cell, and shape() cuts out the piece inside one cell and rotates it
 * to the world facing.
 */
package dev.midator.burmaldaholic.core.table.parts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public final class MachineShapes {

    private static final double P = 1.0 / 16.0;

    public record Box(double x0, double y0, double z0, double x1, double y1, double z1) {
    }

    private MachineShapes() {
    }

    public static List<Box> boxes(MachineKind kind) {
        List<Box> out = new ArrayList<>();
        switch (kind) {
            case SLOT -> {
                out.add(new Box(0, 0, 0, 1, 1, 1));
                out.add(new Box(P, 1, 2 * P, 1 - P, 2, 1 - 2 * P));
            }
            case WHEEL -> {
                out.add(new Box(-0.875, 0, 4 * P, 1.875, 4 * P, 1 - 2 * P));
                out.add(new Box(0.375, 0, 4 * P, 0.625, 1, 0.5));
                var f = BoardFrame.of(kind, TablePart.MAIN);
                double r = f.w() / 2.0;
                // The wheel disc is stacked as 2-pixel slabs whose half width comes from the
                // circle at each slab's middle; for the full frame, r 1.3125, the bottom slab at y
                // 0.3125 has ym -1.25 and hw about 0.40. Slabs 0.05 or narrower are dropped.
                for (double y = f.bottom(); y < f.top() - 1e-9; y += 2 * P) {
                    double ym = y + P - f.cy();
                    double hw = Math.sqrt(Math.max(0.0, r * r - ym * ym));
                    if (hw > 0.05) out.add(new Box(f.cx() - hw, y, 0.375, f.cx() + hw, y + 2 * P, 0.6875));
                }
            }
            case PLINKO -> {
                out.add(new Box(-0.9375, 0, 0, 1.9375, 8 * P, 1));
                out.add(new Box(-0.9375, 8 * P, 4 * P, 1.9375, 47 * P, 1));
            }
            case CASHIER -> {
                out.add(new Box(-1, 0, 0, 2, 1, 1));
                out.add(new Box(-1, 1, 0.5, 2, 1.875, 1 - 3 * P));
            }
        }
        return out;
    }

    public static VoxelShape shape(MachineKind kind, @Nullable LocalCell cell, Direction facing) {
        // No cell means a plain full block.
        if (cell == null) return Shapes.block();
        int fx = facing.getStepX(), fz = facing.getStepZ();
        int[] co = TableFootprint.cellOffset(cell.r(), cell.f(), fx, fz);
        VoxelShape shape = Shapes.empty();
        for (var b : boxes(kind)) {
            // Clip each box to this cell's unit cube in local space; boxes that miss it are
            // skipped.
            double x0 = Math.max(b.x0(), cell.r()), x1 = Math.min(b.x1(), cell.r() + 1);
            double y0 = Math.max(b.y0(), cell.u()), y1 = Math.min(b.y1(), cell.u() + 1);
            double z0 = Math.max(b.z0(), cell.f()), z1 = Math.min(b.z1(), cell.f() + 1);
            if (x1 - x0 < 1e-6 || y1 - y0 < 1e-6 || z1 - z0 < 1e-6) continue;
            // Both corners are rotated about the main cell's centre, so min and max are taken
            // again, then shifted by the cell's world offset into block space and clamped to 0..1.
            double[] a = TableFootprint.toWorld(x0, z0, fx, fz), c = TableFootprint.toWorld(x1, z1, fx, fz);
            shape = Shapes.or(shape, Shapes.box(
                    clamp(Math.min(a[0], c[0]) - co[0]), y0 - cell.u(), clamp(Math.min(a[1], c[1]) - co[1]),
                    clamp(Math.max(a[0], c[0]) - co[0]), y1 - cell.u(), clamp(Math.max(a[1], c[1]) - co[1])));
        }
        // A cell that no box reaches still gets a small 4-pixel cube at its centre.
        return shape.isEmpty() ? Shapes.box(6 * P, 6 * P, 6 * P, 10 * P, 10 * P, 10 * P) : shape.optimize();
    }

    private static double clamp(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }
}
