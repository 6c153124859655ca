package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.BalanceTicker;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/**
 * The balance pill, with a chip icon, a counting value driven by a
 * {@link BalanceTicker}, and a short-lived net-change pill.
 */
public final class BalancePill {

    /** How long the net pill stays visible, in milliseconds. */
    public static final int DELTA_MS = 2000;

    private final BalanceTicker ticker = new BalanceTicker();
    private boolean primed;
    private long delta;
    private long deltaAt = -1L;
    private Box box = Box.EMPTY;
    private Box deltaBox = Box.EMPTY;

    /**
     * Feed the balance. The first value snaps; later changes retarget the count
     * (honouring the reduce-motion setting).
     */
    public void target(long balance) {
        // The first balance is shown at once instead of animating.
        if (!primed) {
            ticker.snap(balance);
            primed = true;
        } else if (balance != ticker.target()) {
            ticker.retarget(balance, Util.getMillis(), FxSettings.reduceMotion());
        }
    }

    /** Shows the given net change in the delta pill. */
    public void delta(long net) {
        this.delta = net;
        this.deltaAt = Util.getMillis();
    }

    /** The value currently shown. */
    public long shown() {
        return ticker.value(Util.getMillis());
    }

    public boolean deltaVisible() {
        // deltaAt stays -1 until the first delta(), so the pill is hidden before then.
        return deltaAt >= 0L && Util.getMillis() - deltaAt < DELTA_MS;
    }

    public Component deltaText() {
        return V2Draw.net(delta);
    }

    // ---- geometry ----

    /** Pill width, sized for the larger of the target and the shown value. */
    public int measure(Font font, int scale) {
        // Sized for the larger value, so counting from 12345 down to 99 keeps room for 12345 until
        // the count ends.
        final int digits = font.width(Texts.number(Math.max(ticker.target(), shown()))) * scale;
        // Text 30px wide at the given scale gives 12 + 6 + 30 + 8 = 56.
        return 12 /*pad*/ + 6 /*chip+gap*/ + digits + 8;
    }

    public int measureDelta(Font font) {
        // Zero width while hidden, so the layout can leave no gap.
        return deltaVisible() ? font.width(deltaText()) + 8 : 0;
    }

    void place(Box box, Box deltaBox) {
        this.box = box;
        this.deltaBox = deltaBox;
    }

    public Box box() {
        return box;
    }

    // ---- paint ----

    public void draw(GuiGraphicsExtractor g, Font font, int scale) {
        // Nothing is drawn until place has given a non-empty box.
        if (box.isEmpty()) {
            return;
        }
        V2Draw.sprite(g, V2Sprites.BALANCE, box, 0xFF180A28, 0xFFB07010);

        // the chip icon; a drawn disc stands in when the sprite is missing
        final int icon = 10;
        final int ix = box.x() + 4;
        final int iy = box.y() + (box.h() - icon) / 2;
        // sprite returns false when the sprite is missing, and a disc is drawn instead.
        if (!V2Draw.sprite(g, V2Sprites.CHIP_ICON, new Box(ix, iy, icon, icon), 0xFFFFFFFF)) {
            ChipStack.disc(g, ix, iy, icon, 1L, 1.0f);
        }

        // while counting, the colour shows the direction; at rest the value is gold
        final long now = Util.getMillis();
        final int color = ticker.active(now)
                ? (ticker.direction(now) > 0 ? 0xFF80FF40 : 0xFFFF6E6A)
                : 0xFFFFD640;
        final Component value = Texts.number(ticker.value(now));
        final int drawn = font.width(value) * scale;
        final int textH = 8 * scale;
        // Right-aligned 5px in from the edge and centred vertically, taking one text line as 8px
        // times the scale.
        V2Draw.text(g, font, value, box.right() - 5 - drawn,
                box.y() + (box.h() - textH) / 2, scale, color, true);

        if (deltaVisible() && !deltaBox.isEmpty()) {
            // Gains are green, losses red, and a zero net is slate.
            final int fill = delta > 0 ? 0xFF2E8C28 : delta < 0 ? 0xFFB0242E : 0xFF4A5A78;
            V2Draw.pill(g, deltaBox, fill, 0xFF180A28);
            V2Draw.centred(g, font, deltaText(), deltaBox, 1, 0xFFF4ECF8, true);
        }
    }
}
