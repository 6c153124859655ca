package dev.midator.burmaldaholic.client.pvp.kit;

import dev.midator.burmaldaholic.client.ui.v2.TimerBar;
import dev.midator.burmaldaholic.client.ui.v2.V2Button;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2Sprites;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The PvP invite card: the inviter's head, who invited and the stake, a
 * countdown TimerBar and Accept/Decline buttons. One layout feeds both the
 * draw and hit-testing, so the clickable pixels match the painted ones.
 */
public final class InviteCard {
    public static final String ACCEPT = "accept";
    public static final String DECLINE = "decline";

    /** Maximum card width. */
    public static final int W = 232;

    /** Card height: head + two text rows + timer + button row. */
    public static final int H = 96;

    /**
     * One TimerBar kept across frames; draw() sets its values again before every paint.
     */
    private final TimerBar timer = new TimerBar();
    private Box card = Box.EMPTY;
    private Box accept = Box.EMPTY;
    private Box decline = Box.EMPTY;

    /** (Re)compute geometry and register hits into {@code hits}. */
    public HitMap layout(int width, int height, HitMap hits) {
        // Card is at most W wide and keeps 4px free each side: a 200px screen gives a 192px card,
        // centred on the screen.
        this.card = Box.centredAt(width / 2, height / 2, Math.min(W, width - 8), H);
        int gap = 8;
        // Three gaps (left, between, right) share the width: a 232px card gives two 104px buttons.
        int bw = (card.w() - gap * 3) / 2;
        // Buttons are 22px tall, their bottom 8px above the card's bottom edge.
        this.accept = new Box(card.x() + gap, card.bottom() - 22 - 8, bw, 22);
        this.decline = new Box(accept.right() + gap, accept.y(), bw, 22);
        // Cleared first, so boxes from an earlier screen size can't stay clickable.
        hits.clear();
        hits.add(ACCEPT, accept, true);
        hits.add(DECLINE, decline, true);
        return hits;
    }

    public Box card() {
        return card;
    }

    @FunctionalInterface
    public interface Face {
        /** Paint one player's head at the given top-left + size. */
        void draw(GuiGraphicsExtractor g, int x, int y, int size);
    }

    /**
     * Dims the screen and paints the card: the inviter's head, the invite line,
     * the stake, the countdown and the Accept/Decline buttons.
     */
    public void draw(GuiGraphicsExtractor g, Font font, int screenW, int screenH, Face head, Component from,
                     Component stake, int secondsLeft, int totalSeconds, int mouseX, int mouseY) {
        // Dims the whole screen behind the card before the card is painted.
        g.fill(0, 0, screenW, screenH, 0xA0100818);
        V2Draw.pill(g, card, 0xFF22122F, 0xFFFFD640);
        // inner top highlight
        g.fill(card.x() + 1, card.y() + 1, card.right() - 1, card.y() + 2, 0x40FFFFFF);

        int pad = 8;
        int headSize = 32;
        head.draw(g, card.x() + pad, card.y() + pad, headSize);
        V2Draw.outline(g, new Box(card.x() + pad - 1, card.y() + pad - 1,
                        headSize + 2, headSize + 2), 0xFFFF6E6A);

        int tx = card.x() + pad + headSize + 8;
        int textRight = card.right() - pad;
        // The stake steps up to scale 2 when it fits at that size.
        int tw = textRight - tx;
        V2Draw.left(g, font, from, new Box(tx, card.y() + 8, tw, 10), 0, 1, 0xFFF4ECF8, true);
        // Scale 2 only when the doubled width fits the text column; its box is then 18px tall
        // instead of 10.
        int stepStake = font.width(stake) * 2 <= tw ? 2 : 1;
        V2Draw.left(g, font, stake, new Box(tx, card.y() + 20, tw, stepStake == 2 ? 18 : 10),
                0, stepStake, 0xFFFFD640, true);

        // A negative remainder shows as 0, and the total is never below 1.
        timer.set(Math.max(0, secondsLeft), Math.max(1, totalSeconds));
        timer.draw(g, new Box(card.x() + pad, card.y() + 50, card.w() - pad * 2, 3));

        Component acceptLabel = Component.translatable("gui.burmaldaholic.pvp.v2.invite.accept");
        Component declineLabel = Component.translatable("gui.burmaldaholic.pvp.v2.invite.decline");
        // Hover uses the same boxes registered in layout(), so the highlight matches the click
        // area.
        V2Button.draw(g, font, accept, acceptLabel, V2Button.keyName("y"), V2Sprites.ButtonStyle.PRIMARY,
                true, accept.contains(mouseX, mouseY), false, false);
        V2Button.draw(g, font, decline, declineLabel, V2Button.keyName("n"), V2Sprites.ButtonStyle.NORMAL,
                true, decline.contains(mouseX, mouseY), false, false);
    }
}
