package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.pvp.kit.Kit;
import dev.midator.burmaldaholic.client.ui.v2.V2Button;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2Sprites;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Drawing helpers shared by the extras scenes. */
public final class SceneKit {
    private SceneKit() {}

    /**
     * The tile size in pixels is both the loop step and the source region taken from the texture.
     */
    public static final int FILL = 64;

    /** Tiles the named fill texture over the area from its top-left corner, clipped to the area, with dark
     *  fades at the top and bottom. */
    public static void fill(GuiGraphicsExtractor g, Box area, String name) {
        Identifier tex = Kit.sheet("extras/fill_" + name);
        // The scissor trims tiles that overhang the right and bottom edges. For example, a
        // 150-wide area draws tiles at offsets 0, 64 and 128, and the last one is cut at 150.
        g.enableScissor(area.x(), area.y(), area.right(), area.bottom());
        for (int y = area.y(); y < area.bottom(); y += FILL)
            for (int x = area.x(); x < area.right(); x += FILL)
                Kit.region(g, tex, FILL, FILL, 0, 0, FILL, FILL, x, y);
        g.disableScissor();
        // The fades are 10 px bands of black at alpha 0x60 fading to transparent, drawn after the
        // scissor is off.
        g.fillGradient(area.x(), area.y(), area.right(), area.y() + 10, 0x60000000, 0);
        g.fillGradient(area.x(), area.bottom() - 10, area.right(), area.bottom(), 0, 0x60000000);
    }

    /** A tinted, left-aligned label across the column's width at row {@code y}. */
    public static void caption(GuiGraphicsExtractor g, Font font, Component text, Box column, int y) {
        V2Draw.left(g, font, text,
                new Box(column.x(), y, column.w(), 10), 0, 1, 0xFFC0B0DC, true);
    }

    /** A toggle button: primary style while {@code selected}, active when {@code enabled} or selected. */
    public static void toggle(GuiGraphicsExtractor g, Font font, Box b, Component label,
                              boolean selected, boolean enabled, int mx, int my) {
        // The button looks disabled only when it is neither enabled nor selected.
        V2Button.draw(g, font, b, label, null,
                selected ? V2Sprites.ButtonStyle.PRIMARY : V2Sprites.ButtonStyle.NORMAL,
                enabled || selected, b.contains(mx, my), false, false);
    }

    /** A dark pill in {@code b} with an outline in a faded {@code color} and the text centred in it. */
    public static void pill(GuiGraphicsExtractor g, Font font, Box b, Component text, int color) {
        V2Draw.fill(g, b, 0xFF180A28);
        V2Draw.outline(g, b, V2Draw.alpha(color, 0.55f));
        V2Draw.centred(g, font, text, b, 1, color, true);
    }

    /** A big line: 2× when it fits within {@code maxW}, 1× otherwise. */
    public static void big(GuiGraphicsExtractor g, Font font, Component text, int x, int y, int maxW, int color) {
        // For example, text 60 wide with maxW 100 needs 120 at 2×, so it draws at 1×.
        int scale = font.width(text) * 2 <= maxW ? 2 : 1;
        V2Draw.text(g, font, text, x, y, scale, color, true);
    }

    /** Multiplier colors: gold at the top value, green on any profit, cyan at 1×, red under. */
    public static int multColor(double mult, double top) {
        // The mult > 1 guard means a top of 1 or less never turns gold; mult 1 with top 1 is cyan.
        if (mult >= top && mult > 1) return 0xFFFFD640;
        if (mult > 1) return 0xFF80FF40;
        // This is an exact double comparison, so a value just off 1 falls to green or red.
        if (mult == 1) return 0xFF5CE8E0;
        return 0xFFFF6E6A;
    }

}
