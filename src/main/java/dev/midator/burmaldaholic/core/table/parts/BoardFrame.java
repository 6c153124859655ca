/*
 * Gives the placement of a machine's display board in block units: centre cx and cy, width w,
 * height h, face depth faceZ, and whether it is the compact one-block form. Frames come from fixed
 * tables per MachineKind, one for the SINGLE part and one shared by every other part, and the edge
 * methods derive from centre and size.
 */
package dev.midator.burmaldaholic.core.table.parts;

public record BoardFrame(MachineKind kind, double cx, double cy, double w, double h, double faceZ, boolean compact) {

    public static final double PLINKO_ASPECT = 4.0 / 3.0;

    public static BoardFrame of(MachineKind kind, TablePart part) {
        if (part == TablePart.SINGLE) return switch (kind) {
            case SLOT -> new BoardFrame(kind, 0.50, 1.53125, 0.75, 0.5625, 0.875, true);
            case WHEEL -> new BoardFrame(kind, 0.50, 1.98, 1.60, 1.60, 0.56, true);
            case PLINKO -> new BoardFrame(kind, 0.50, 0.50, 1.00, 1.00, 1.0, true);
            case CASHIER -> new BoardFrame(kind, 0.50, 0.75, 0.75, 0.375, 1.0, true);
        };
        return switch (kind) {
            case SLOT -> new BoardFrame(kind, 0.50, 1.53125, 0.75, 0.5625, 0.875, false);
            case WHEEL -> new BoardFrame(kind, 0.50, 1.625, 2.625, 2.625, 0.56, false);
            case PLINKO -> new BoardFrame(kind, 0.50, 1.53125, 2.75, 2.0625, 0.96875, false);
            case CASHIER -> new BoardFrame(kind, 0.50, 1.50, 1.00, 0.75, 0.75, false);
        };
    }

    /**
     * Ratio of full to compact board height, e.g. PLINKO 2.0625 / 1.0 = 2.0625, CASHIER 0.75 /
     * 0.375 = 2.0, SLOT and WHEEL 1.0.
     */
    public static double scaleCompactToFull(MachineKind kind) {
        var compact = of(kind, TablePart.SINGLE);
        var full = of(kind, TablePart.MAIN);
        return full.h() / compact.h();
    }

    public double left() {
        return cx - w / 2.0;
    }

    public double right() {
        return cx + w / 2.0;
    }

    public double bottom() {
        return cy - h / 2.0;
    }

    public double top() {
        return cy + h / 2.0;
    }
}
