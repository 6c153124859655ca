/*
 * Keeps one board scene in arrays allocated once, with sizes set by the MAX constants. Each pool
 * is an array paired with a count, and only the leading count slots are live. The constructor
 * fills every object pool, so a frame overwrites slots instead of allocating new ones. clear()
 * resets the counts, the bet limits, the deck and dealer flags and line visibility. Line keeps its
 * measured text across frames, so a given key and language is measured once.
 */
package dev.midator.burmaldaholic.client.board;

import dev.midator.burmaldaholic.core.ui.v2.board.HoloScale;

import java.util.Arrays;
import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

/** Reusable per-frame board scene with fixed-capacity pools; {@link #clear} resets it for reuse. */
final class BoardModel {

    static final int MAX_FAN = 6;
    static final int MAX_CARDS = 32;
    static final int MAX_STACKS = 16;
    static final int MAX_LINES = 3;
    static final int MAX_PLATES = 8;
    static final int MAX_LABELS = 8;
    static final int MAX_CONTENT = 6;

    /**
     * One reusable text line. {@link #set} re-measures only when the key or language changes (or
     * nothing is cached yet), then stamps this frame's color.
     */
    static final class Line {
        /**
         * The Long.MIN_VALUE start key, together with the null seq check, makes the first set()
         * always build and measure.
         */
        long key = Long.MIN_VALUE;
        String lang = "";
        @Nullable FormattedCharSequence seq;
        int width;
        int color;
        float scale = 1f;
        boolean on;

        void set(Font font, long key, String lang, Supplier<? extends @Nullable Component> text, int color) {
            // If the supplier returned null, seq stays null and this branch runs again on every
            // call, fetching the text each frame until it becomes non-null.
            if (key != this.key || !lang.equals(this.lang) || seq == null) {
                Component c = text.get();
                this.seq = c == null ? null : c.getVisualOrderText();
                this.width = seq == null ? 0 : font.width(seq);
                this.key = key;
                this.lang = lang;
            }
            // Color and scale are set on every call outside the cache check, so a per-frame tint
            // never forces a re-measure. scale goes back to 1 each time.
            this.color = color;
            this.scale = 1f;
            // A line whose supplier gave null is switched off and has width 0.
            this.on = seq != null;
        }
    }

    /** One seat plate: name and detail lines plus its cards. */
    static final class Plate {
        int seat = -1;        // -1 = no seat
        float ax, ay, az;
        final Line name = new Line();
        final Line detail = new Line();
        boolean viewer, acting, on;
        /**
         * Holds up to MAX_FAN card values for this plate; cardCount says how many leading entries
         * are in use.
         */
        final int[] cards = new int[MAX_FAN];
        int cardCount;
        float alpha;
        long seenFrame = Long.MIN_VALUE;
        /**
         * Built once per plate and tied to this instance, so the reference stays the same while
         * the slot is reused.
         */
        final BoardState.PlateRef ref = new BoardState.PlateRef(this);
    }

    /** One floating label. */
    static final class Label {
        float x, y, z;
        @Nullable FormattedCharSequence seq;
        int color;
    }

    final BoardCard[] cards = new BoardCard[MAX_CARDS];
    int cardCount;

    final float[] stackX = new float[MAX_STACKS];
    final float[] stackZ = new float[MAX_STACKS];
    final float[] stackAlpha = new float[MAX_STACKS];
    final long[] stackAmount = new long[MAX_STACKS];
    final int[] stackTint = new int[MAX_STACKS];
    int stackCount;

    final Line[] lines = new Line[MAX_LINES];
    final int[] boardCards = new int[MAX_FAN];
    int boardCardCount;

    final Plate[] plates = new Plate[MAX_PLATES];
    int plateCount;

    final Label[] labels = new Label[MAX_LABELS];
    int labelCount;

    /**
     * Sized at four floats per entry, for up to MAX_CONTENT entries.
     */
    final float[] content = new float[4 * MAX_CONTENT];
    int contentCount;

    boolean hasDeck;
    float deckX, deckZ;
    float deckYaw;

    float deckW, deckH;
    int deckCards;

    /** Bet limits; -1 = unset. */
    long limitMin = -1, limitMax = -1;



    final float[] dealer = new float[5];
    boolean hasDealer;

    HoloScale.@Nullable Lod lod;

    /** Per-plate shift values; -1 = unset. */
    final int[] plateShift = new int[MAX_PLATES];

    @Nullable Object game;

    BoardModel() {
        // Every object slot is filled here, so pool entries are never null and clear() can keep
        // them.
        for (int i = 0; i < MAX_CARDS; i++) cards[i] = new BoardCard();
        for (int i = 0; i < MAX_LINES; i++) lines[i] = new Line();
        for (int i = 0; i < MAX_PLATES; i++) plates[i] = new Plate();
        for (int i = 0; i < MAX_LABELS; i++) labels[i] = new Label();
        Arrays.fill(plateShift, -1);
    }

    void clear() {
        // plateShift, lod, game, deck geometry and the contents of pooled slots are left alone, so
        // their old values remain until they are overwritten.
        cardCount = 0; stackCount = 0; plateCount = 0; labelCount = 0; contentCount = 0; boardCardCount = 0; limitMax = -1; limitMin = -1;
        hasDealer = false; hasDeck = false;
        // Only the on flag is cleared. The cached key and text stay, so the next set() with the
        // same key and language skips measuring again.
        for (Line l : lines) l.on = false;
    }
}
