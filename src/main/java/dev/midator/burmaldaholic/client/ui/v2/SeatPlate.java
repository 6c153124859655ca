package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.ui.v2.Box;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * A seat's plate: frame, a small pixel avatar, the name, and an accent rail
 * coloured by {@link Kind}.
 *
 * <p>Two rows, name then a second line, when the plate is tall enough;
 * one row otherwise. The avatar is centred vertically in both forms.</p>
 */
public final class SeatPlate
{
    /** Size of the square avatar. */
    public static final int AVATAR = 14;

    /** Minimum plate height for the two-row form. */
    public static final int ROOMY_H = AVATAR + 12;

    /** Which accent rail the plate wears. */
    public enum Kind
    {
        YOU, ACTING, OTHER
    }

    private SeatPlate()
    {
    }

    /** The accent rail's colour. */
    public static int edge(Kind kind)
    {
        return switch (kind) {
            case YOU -> 0xFF5CE8E0;
            case ACTING -> 0xFFFFD640;
            case OTHER -> 0xFF783CBE;
        };
    }

    /** A plate for a non-bot seat. */
    public static void draw(GuiGraphicsExtractor g, Font font, Box box,
                            Component name, Kind kind)
    {
        draw(g, font, box, name, kind, false);
    }

    /**
     * A one-row plate; {@code bot} changes the avatar's colour unless the
     * seat is {@link Kind#YOU}.
     */
    public static void draw(GuiGraphicsExtractor g, Font font, Box box,
                            Component name, Kind kind, boolean bot)
    {
        if (box.isEmpty()) return;
        int edge = edge(kind);
        // The hand-drawn frame is used only when the plate sprite is not drawn.
        if (!V2Draw.sprite(g, V2Sprites.plate(kind), box, 0xFFFFFFFF)) {
            V2Draw.fill(g, box, 0xFF180A28);
            g.fill(box.x() + 1, box.y() + 1, box.right() - 1, box.bottom() - 1, 0xFF22122F);
            // The accent rail is 1px along the top and 2px along the bottom.
            g.fill(box.x(), box.y(), box.right(), box.y() + 1, edge);
            g.fill(box.x(), box.bottom() - 2, box.right(), box.bottom(), edge);
        }
        // Avatar: a coloured square with two eyes, vertically centred.
        int ay = box.y() + (box.h() - AVATAR) / 2;
        int ax = box.x() + 2;
        int skin = bot ? 0xFF4E9A3C : 0xFFE0A884;
        // YOU always gets its own skin, overriding the bot colour.
        if (kind == Kind.YOU) skin = 0xFF7A5232;
        g.fill(ax, ay, ax + AVATAR, ay + AVATAR, skin);
        // Each eye is a 2x2 white patch with a 1x1 pupil in its lower-right pixel.
        g.fill(ax + 3,  ay + 5, ax + 5,  ay + 7, 0xFFF4ECF8);
        g.fill(ax + 9,  ay + 5, ax + 11, ay + 7, 0xFFF4ECF8);
        g.fill(ax + 4,  ay + 6, ax + 5,  ay + 7, 0xFF180A28);
        g.fill(ax + 10, ay + 6, ax + 11, ay + 7, 0xFF180A28);

        // Text starts 3px right of the avatar and keeps a 3px right margin. The width is clamped
        // at 0 for plates narrower than the avatar.
        var text = new Box(ax + AVATAR + 3, box.y(), Math.max(0, box.right() - (ax + AVATAR + 3) - 3), box.h() - 1);
        V2Draw.left(g, font, name, text, 0, 1,
                kind == Kind.YOU ? 0xFF5CE8E0 : kind == Kind.ACTING ? 0xFFFFD640 : 0xFFF4ECF8, true);
    }

    /**
     * A plate with an optional second line under the name; falls back to the
     * one-row plate when {@code line2} is null or the plate is shorter than
     * {@link #ROOMY_H}.
     */
    public static void draw(GuiGraphicsExtractor g, Font font, Box box,
                            Component name, @Nullable Component line2,
                            Kind kind, boolean bot)
    {
        // ROOMY_H is 26; shorter plates or a missing line2 use the one-row form.
        if (line2 == null || box.h() < ROOMY_H) {
            draw(g, font, box, name, kind, bot);
            return;
        }
        // Draw frame and avatar with an empty name, then the two text rows.
        draw(g, font, new Box(box.x(), box.y(), box.w(), box.h()), Component.empty(), kind, bot);
        // This is the same text x as the one-row form: 2px inset, then the avatar, then a 3px gap.
        int tx = box.x() + 2 + AVATAR + 3;
        int tw = Math.max(0, box.right() - tx - 3);
        // Two 11px rows take 22px and are centred together; at height 26 the top row starts 2px
        // down.
        int top = box.y() + (box.h() - 22) / 2;
        // The name accent matches the one-row plate's colours.
        int accent = kind == Kind.YOU ? 0xFF5CE8E0 : kind == Kind.ACTING ? 0xFFFFD640 : 0xFFF4ECF8;
        V2Draw.left(g, font, name, new Box(tx, top, tw, 11), 0, 1, accent, true);
        V2Draw.left(g, font, line2, new Box(tx, top + 11, tw, 11), 0, 1, 0xFFC0B0DC, true);
    }
}
