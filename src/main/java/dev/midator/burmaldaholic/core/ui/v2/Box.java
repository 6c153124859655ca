package dev.midator.burmaldaholic.core.ui.v2;

/** An integer screen rectangle: top-left corner, width and height. Right and bottom edges are exclusive. */
public record Box(int x, int y, int w, int h) {
    public static final Box EMPTY = new Box(0, 0, 0, 0);

    /** A {@code w x h} box centred on a point. */
    public static Box centredAt(int cx, int cy, int w, int h) {
        return new Box(cx - w / 2, cy - h / 2, w, h);
    }

    public boolean isEmpty() { return w <= 0 || h <= 0; }
    public int right() { return x + w; }
    public int bottom() { return y + h; }
    public int cx() { return x + w / 2; }
    public int cy() { return y + h / 2; }

    public boolean contains(int px, int py) {
        return px >= x && px < right() && py >= y && py < bottom();
    }

    public boolean contains(double px, double py) {
        return px >= x && px < right() && py >= y && py < bottom();
    }

    /** Whether the two boxes share area; touching edges do not count. */
    public boolean intersects(Box o) {
        return !isEmpty() && !o.isEmpty() && x < o.right() && o.x < right() && y < o.bottom() && o.y < bottom();
    }

    /** Whether this box lies wholly within {@code o}. */
    public boolean inside(Box o) {
        return x >= o.x && y >= o.y && right() <= o.right() && bottom() <= o.bottom();
    }

    /** Shrunk by {@code d} on every side (grown when negative). */
    public Box inset(int d) {
        return new Box(x + d, y + d, w - 2 * d, h - 2 * d);
    }

    public Box offset(int dx, int dy) {
        return new Box(x + dx, y + dy, w, h);
    }

    /** A {@code bw x bh} box centred in this one. */
    public Box centred(int bw, int bh) {
        return new Box(x + (w - bw) / 2, y + (h - bh) / 2, bw, bh);
    }
}
