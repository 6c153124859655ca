package dev.midator.burmaldaholic.client.table.cards;

import dev.midator.burmaldaholic.Burmaldaholic;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The GUI card sprites in three sizes (0 large, 1 medium, 2 small): faces on a 13 x 4 sheet per
 * size, backs on a strip of six designs, and the card's code read as rank and suit
 * ({@code code % 13 + 1}, {@code code / 13}; suits clubs, diamonds, hearts, spades).
 */
public final class CardSprites {
    private static final int[] W = {37, 21, 13};
    private static final int[] H = {49, 29, 17};
    private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    private static final String[] SUITS = {"♣", "♦", "♥", "♠"};

    /** Whether the classic deck's faces are drawn instead of the casino deck's. */
    public static boolean classicDeck;

    private CardSprites() {}

    public static int w(int size) {
        return W[clamp(size)];
    }

    public static int h(int size) {
        return H[clamp(size)];
    }

    private static int clamp(int size) {
        return Math.max(0, Math.min(2, size));
    }

    /** 1 (ace) to 13 (king). */
    public static int rank(int code) {
        return Math.floorMod(code, 13) + 1;
    }

    public static int suit(int code) {
        return Math.floorMod(code, 52) / 13;
    }

    /** Red for diamonds and hearts, black for clubs and spades. */
    public static int suitColor(int code) {
        int s = suit(code);
        return s == 1 || s == 2 ? 0xFFD02030 : 0xFF141418;
    }

    public static Component rankText(int rank) {
        return Component.literal(RANKS[Math.max(1, Math.min(13, rank)) - 1]);
    }

    private static Identifier faces(int size) {
        return Burmaldaholic.id("textures/gui/core/cards/faces_" + clamp(size) + (classicDeck ? "_classic" : "") + ".png");
    }

    private static Identifier backs(int size) {
        return Burmaldaholic.id("textures/gui/core/cards/backs_" + clamp(size) + ".png");
    }

    /** The card's face at {@code (x, y)}, with its rank and suit in the corner. */
    public static void face(GuiGraphicsExtractor g, Font font, int code, int size, int x, int y, int argb) {
        int w = w(size), h = h(size);
        CardGfx.tex(g, faces(size), x, y, w, h, (rank(code) - 1) * w, suit(code) * h, w, h, 13 * w, 4 * h, argb);
        Component index = rankText(rank(code)).copy().append(SUITS[suit(code)]);
        CardGfx.text(g, font, index, x + 2, y + 2, CardGfx.alpha(suitColor(code), (argb >>> 24) / 255.0), false);
    }

    /** Back design {@code back} (0 to 5) at {@code (x, y)}. */
    public static void back(GuiGraphicsExtractor g, int back, int size, int x, int y, int argb) {
        int w = w(size), h = h(size);
        CardGfx.tex(g, backs(size), x, y, w, h, 0, Math.max(0, Math.min(5, back)) * h, w, h, w, 6 * h, argb);
    }

    /** A soft shadow under a card, {@code alpha} 0 to 1. */
    public static void shadow(GuiGraphicsExtractor g, int size, int x, int y, double alpha) {
        int a = (int) Math.round(0x60 * Math.max(0, Math.min(1, alpha)));
        if (a > 0) g.fill(x + 1, y + 2, x + w(size) + 1, y + h(size) + 2, a << 24);
    }
}
