package dev.midator.burmaldaholic.client.table.fx.dice;

import dev.midator.burmaldaholic.client.fx.motion.SnapDraw;
import dev.midator.burmaldaholic.client.table.fx.TableGfx;
import dev.midator.burmaldaholic.core.anim.dice.DieAtlasTable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** The pre-rendered dice: one sheet per cell size, a 20x20 grid of orientation
 *  frames. {@link DieAtlasTable} maps a quaternion to its frame. */
public final class DieAtlas {

    private static final Identifier[] SHEETS = new Identifier[DieAtlasTable.CELLS.length];

    static {
        // SHEETS is indexed in step with DieAtlasTable.CELLS, so cellIndex addresses both.
        for (int i = 0; i < SHEETS.length; i++)
            SHEETS[i] = TableGfx.sheet("core/dice_atlas_" + DieAtlasTable.CELLS[i]);
    }

    private DieAtlas() {
    }

    /** Index of the sheet for {@code cell}; throws if no sheet exists for it. */
    public static int cellIndex(int cell) {
        int i = DieAtlasTable.cellIndex(cell);
        // A negative index means the table has no sheet for this cell.
        if (i < 0)
            throw new IllegalArgumentException("no dice atlas for cell " + cell);
        return i;
    }

    /** Size of one frame of the sheet for {@code cell}. */
    public static int frameSize(int cell) {
        return DieAtlasTable.FRAME[cellIndex(cell)];
    }

    public static Identifier sheet(int cell) {
        return SHEETS[cellIndex(cell)];
    }

    /** Blits orientation {@code frame} of {@code cell} centred at a sub-pixel spot. */
    public static void blit(GuiGraphicsExtractor graphics, int cell, int frame,
                               double cx, double cy, int scale, int argb) {
        int index = cellIndex(cell);
        int cellSize = DieAtlasTable.FRAME[index];
        // Sheets are square, GRID frames a side. Frames run row by row: on a 20-wide grid, frame
        // 45 is column 5, row 2.
        int size = cellSize * DieAtlasTable.GRID;
        int u = frame % DieAtlasTable.GRID * cellSize;
        int v = frame / DieAtlasTable.GRID * cellSize;
        // Subtracting half a frame centres it on cx, cy.
        SnapDraw.regionF(graphics, SHEETS[index], size, size, u, v, cellSize, cellSize,
            cx - cellSize / 2.0D, cy - cellSize / 2.0D, argb, scale);
    }

    /** As above, choosing the frame from a quaternion. */
    public static void blit(GuiGraphicsExtractor graphics, int cell, double[] quat,
                               double cx, double cy, int scale, int argb) {
        blit(graphics, cell, DieAtlasTable.frame(quat), cx, cy, scale, argb);
    }
}
