package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Gate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The primary action button. Geometry and drawing ride {@link V2Button};
 * this class holds the gate, the bound key hint, the pressed flash and the
 * disabled shake.
 */
public final class PrimaryButton
{
    /** Focus identity of the button. */
    public static final String ID = "primary";

    /** One shake spans this long. */
    public static final int SHAKE_MS = 240;

    /**
     * Until the first set call the button holds this off gate rather than null, so label and draw
     * always have a gate to read.
     */
    private Gate gate = Gate.off("", "gui.burmaldaholic.core.v2.primary.wait", "gui.burmaldaholic.core.v2.reason.round_in_progress");
    private @Nullable String key = "space";
    private Box box = Box.EMPTY;
    private boolean compact;

    /**
     * -1 means the shake has never started; otherwise a Util.getMillis timestamp.
     */
    private long shakeAt = -1;
    /**
     * -1 means never pressed; otherwise a Util.getMillis timestamp.
     */
    private long pressedAt = -1;

    /** Sets the gate and the bound key; {@code key} null shows no key hint. */
    public void set(Gate gate, @Nullable String key)
    {
        this.gate = gate;
        this.key = key;
    }

    /** Sets the gate only, keeping the current key. */
    public void set(Gate gate)
    {
        this.gate = gate;
    }

    public Gate gate()
    {
        return gate;
    }

    public Box box()
    {
        return box;
    }

    /** Width of the button with its label and key hint. */
    public int measure(Font font)
    {
        return V2Button.width(font, label(), V2Button.keyName(key));
    }

    /** Width of the button with its label only, without the key hint. */
    public int measureCompact(Font font)
    {
        return V2Button.width(font, label(), null);
    }

    /** Places the button at this slot for this frame. */
    void place(Box box, boolean compact)
    {
        this.box = box;
        this.compact = compact;
    }

    /** The label drawn on the button, taken from the gate. */
    public Component label()
    {
        return V2Draw.label(gate);
    }

    /** Starts the refusal shake; not drawn when reduce-motion is on. */
    public void shake()
    {
        shakeAt = Util.getMillis();
    }

    /** Starts the click flash. */
    void pressed()
    {
        pressedAt = Util.getMillis();
    }

    public void draw(GuiGraphicsExtractor g, Font font, int mx, int my, boolean focused)
    {
        long now = Util.getMillis();
        Box b = box;
        // The shake is skipped with reduce-motion on, and ends once SHAKE_MS has passed.
        if (shakeAt >= 0 && now - shakeAt < SHAKE_MS && !FxSettings.reduceMotion()) {
            double t = (now - shakeAt) / (double) SHAKE_MS;
            // sin(t·6π) gives three full swings, and the amplitude falls linearly from 3px to 0.
            // At 20ms, t=1/12 and dx=round(3·11/12)=3.
            int dx = (int) Math.round(Math.sin(t * Math.PI * 6) * 3 * (1 - t));
            b = b.offset(dx, 0);
        }
        // Hover is tested on the unshaken box, so the shake cannot flicker the hover state.
        boolean hover = box.contains(mx, my);
        // The click flash lasts 120ms from pressed().
        boolean pressed = pressedAt >= 0 && now - pressedAt < 120;
        // The compact form drops the key hint, matching measureCompact.
        V2Button.draw(g, font, b, label(), compact ? null : V2Button.keyName(key), V2Sprites.ButtonStyle.PRIMARY, gate.enabled(), hover, pressed, focused);
    }
}
