/*
 * Finds a spot of a given size that touches no obstacle, for a floating control. Regions are tried
 * in order. Inside each region, candidates spread out from the centre in 2px steps, and the first
 * one that intersects no obstacle is returned.
 */
package dev.midator.burmaldaholic.core.ui.v2;

/** Centered-out candidate scan for transient floating controls. */
public final class FreeSlot {
    private FreeSlot() {
    }

    public static java.util.Optional<Box> first(java.util.List<Box> regions, int w, int h, java.util.List<Box> obstacles) {
        for (Box r : regions) {
            var b = in(r, w, h, obstacles);
            if (b.isPresent()) return b;
        }
        return java.util.Optional.empty();
    }

    public static java.util.Optional<Box> in(Box region, int w, int h, java.util.List<Box> obstacles) {
        // A size that is non-positive or larger than the region yields nothing.
        if (w > region.w() || h > region.h() || w <= 0 || h <= 0) return java.util.Optional.empty();
        int cx = region.x() + (region.w() - w) / 2, cy = region.y() + (region.h() - h) / 2;
        // The span is half the slack plus one, so the scan reaches both edges. Candidates outside
        // the region are skipped. For example, a 100-wide region and width 20 give dx 0 to 40,
        // covering the full slack.
        int spanX = (region.w() - w) / 2 + 1, spanY = (region.h() - h) / 2 + 1;
        // The vertical offset is the outer loop, so every column on the centre row is tried before
        // any shifted row. Above is tried before below, and left before right.
        for (int dy = 0; dy <= spanY; dy += 2)
            for (int sy : dy == 0 ? new int[]{1} : new int[]{-1, 1}) {
                int y = cy + sy * dy;
                if (y < region.y() || y + h > region.bottom()) continue;
                for (int dx = 0; dx <= spanX; dx += 2)
                    for (int sx : dx == 0 ? new int[]{1} : new int[]{-1, 1}) {
                        int x = cx + sx * dx;
                        if (x < region.x() || x + w > region.right()) continue;
                        Box c = new Box(x, y, w, h);
                        if (clear(c, obstacles)) return java.util.Optional.of(c);
                    }
            }
        return java.util.Optional.empty();
    }

    private static boolean clear(Box c, java.util.List<Box> obstacles) {
        for (Box o : obstacles) if (c.intersects(o)) return false;
        return true;
    }
}
