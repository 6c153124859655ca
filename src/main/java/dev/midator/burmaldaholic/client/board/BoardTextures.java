package dev.midator.burmaldaholic.client.board;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;

import java.util.Locale;

import net.minecraft.resources.Identifier;

/**
 * The board renderer's texture identifiers and the UV math for the card
 * and chip atlases.
 */
public final class BoardTextures {

    // One atlas for every face, one for every chip.
    public static final Identifier FACES = Burmaldaholic.id("textures/entity/core/board/faces_w2.png");
    public static final Identifier CHIPS = Burmaldaholic.id("textures/entity/core/board/chips_w.png");
    public static final Identifier BACKING = Burmaldaholic.id("textures/entity/core/board/holo_backing.png");

    // Faces atlas: 37x49 a cell, 13 ranks by 4 suits, then a row of six backs.
    public static final int CARD_W = 37;
    public static final int CARD_H = 49;
    /**
     * These must equal the atlas PNG's pixel size, because every UV here is a pixel offset divided
     * by them.
     */
    public static final int FACES_W = 512;
    public static final int FACES_H = 256;

    // Chips atlas: 16x16 disc tops in a row, side bands below them from CHIP_TOP.
    public static final int CHIPS_W = 128;
    public static final int CHIPS_H = 64;
    public static final int CHIP_TOP = 16;
    public static final int CHIP_BAND = 4;

    /** Row-4 cells: the six card backs a table can wear. */
    public static final int
            BACK_NAVY = 0, BACK_BURGUNDY = 1, BACK_CRIMSON = 2,
            BACK_EMERALD = 3, BACK_BASTION = 4, BACK_END = 5;

    /** Theme names used in the felt and rail texture paths, indexed by theme id. */
    public static final String[] THEMES = {"village", "bastion", "end"};

    /** Felt textures, one per felt x theme, indexed by the {@link BoardGeometry.Felt} ordinal. */
    private static final Identifier[][] FELT = new Identifier[BoardGeometry.Felt.values().length][THEMES.length];
    private static final Identifier[] RAIL = new Identifier[THEMES.length];

    public static final String[] FURNITURE = {"standard", "high_roller", "player_banked"};

    /**
     * PRINT is sized from TableGame.values() and indexed by ordinal, so every game has a row; each
     * file name comes from the lower-cased enum name.
     */
    private static final TableGame[] GAMES = TableGame.values();
    private static final Identifier[][] PRINT = new Identifier[GAMES.length][FURNITURE.length];

    /** The markings printed on the felt. */
    public static final Identifier MARKS = Burmaldaholic.id("textures/entity/core/board/felt_marks.png");

    static {
        for (BoardGeometry.Felt f : BoardGeometry.Felt.values()) {
            for (int t = 0; t < THEMES.length; t++) {
                FELT[f.ordinal()][t] = Burmaldaholic.id("textures/entity/core/board/felt_w_"
                        + f.id + "_" + THEMES[t] + ".png");
            }
        }
        for (int t = 0; t < THEMES.length; t++) {
            RAIL[t] = Burmaldaholic.id("textures/entity/core/board/rail_w_" + THEMES[t] + ".png");
        }
        for (TableGame g : GAMES) {
            for (int t = 0; t < FURNITURE.length; t++) {
                PRINT[g.ordinal()][t] = Burmaldaholic.id("textures/entity/core/board/felt_print_"
                        + g.name().toLowerCase(Locale.ROOT) + "_" + FURNITURE[t] + ".png");
            }
        }
    }

    private BoardTextures() {}

    /** The felt print for a game and furniture style; an unknown style falls back to the standard one. */
    public static Identifier print(TableGame game, int furniture) {
        // An out-of-range furniture index picks column 0, the standard print.
        return PRINT[game.ordinal()][furniture >= 0 && furniture < FURNITURE.length ? furniture : 0];
    }

    /** Picks the felt texture by felt and theme; an unknown theme falls back to the first. */
    public static Identifier felt(BoardGeometry.Felt f, int theme) {
        return FELT[f.ordinal()][clampTheme(theme)];
    }

    public static Identifier rail(int theme) {
        return RAIL[clampTheme(theme)];
    }

    private static int clampTheme(int theme) {
        return theme >= 0 && theme < THEMES.length ? theme : 0;
    }

    /**
     * The atlas cell of a card face as {u0, v0, u1, v1}. Ranks 2..13 sit in
     * columns 1..12 and the Ace (rank 14) in column 0; the suit picks the row.
     */
    public static void faceUv(int card, float[] out) {
        // Rank sits in the high bits and suit in the low two. Card 49 gives rank (49 >> 2) + 2 =
        // 14, the Ace in column 0, suit row 1; card 0 gives rank 2 in column 1, row 0.
        int rank = (card >> 2) + 2;
        int col = rank == 14 ? 0 : rank - 1;
        int row = card & 3;
        cell(col, row, out);
    }

    /** One of the six backs in row 4; an unknown id clamps rather than bleeding a row up. */
    public static void backUv(int back, float[] out) {
        // Clamped to 0..5, the BACK_* range, so this only ever samples row 4.
        cell(Math.max(0, Math.min(5, back)), 4, out);
    }

    private static void cell(int col, int row, float[] out) {
        // The pixel offset is divided by the atlas size. Column 12 spans 444/512 to 481/512 and
        // row 4 spans 196/256 to 245/256, both inside the atlas.
        out[0] = col * CARD_W / (float) FACES_W;
        out[1] = row * CARD_H / (float) FACES_H;
        out[2] = (col + 1) * CARD_W / (float) FACES_W;
        out[3] = (row + 1) * CARD_H / (float) FACES_H;
    }
}
