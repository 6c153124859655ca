/*
 * Lists the machines with their width and height in blocks and expands each into its local cells
 * and part values, looking parts up through TablePart.at.
 */
package dev.midator.burmaldaholic.core.table.parts;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public enum MachineKind {
    SLOT(1, 2),
    WHEEL(3, 3),
    PLINKO(3, 3),
    CASHIER(3, 2);

    private final int width, height;

    MachineKind(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /**
     * MAIN comes first, then rows from u 0 upward with r from -half to half, skipping MAIN;
     * CASHIER (3 by 2) yields 6 cells, SLOT (1 by 2) yields 2. A position with no part throws
     * IllegalStateException.
     */
    public List<LocalCell> localCells() {
        List<LocalCell> out = new ArrayList<>(width * height);
        int half = width / 2;
        out.add(new LocalCell(0, 0, 0, TablePart.MAIN));
        for (int u = 0; u < height; u++) for (int r = -half; r <= half; r++) {
            if (r == 0 && u == 0) continue;
            TablePart p = TablePart.at(r, u, 0);
            if (p == null) throw new IllegalStateException(this + ": no part at " + r + "," + u);
            out.add(new LocalCell(r, u, 0, p));
        }
        return out;
    }

    public List<TablePart> partValues() {
        List<TablePart> out = new ArrayList<>();
        out.add(TablePart.SINGLE);
        for (var c : localCells()) out.add(c.part());
        return out;
    }

    /**
     * Slot names match by prefix, the others exactly; unknown names give null.
     */
    public static @Nullable MachineKind ofBlockName(String path) {
        if (path.startsWith("slot_machine")) return SLOT;
        if (path.equals("wheel_of_fortune")) return WHEEL;
        if (path.equals("plinko_machine")) return PLINKO;
        if (path.equals("cashier") || path.equals("nether_cashier")) return CASHIER;
        return null;
    }
}
