package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.CasinoPalette;
import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.FreeSlot;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The result banner: a word and the net delta, faded in over 150ms, shown
 * for 1.5s in total and faded out over the last 150ms. Once it has folded,
 * the {@linkplain #summary() summary line} keeps the result available.
 *
 * <p>The banner is placed in a free slot of the given regions that avoids
 * all known obstacles.</p>
 */
public final class ResultBanner
{
    /** Total on-screen time. */
    public static final int SHOW_MS = 1_500;

    /** Fade-in and fade-out duration. */
    public static final int IN_MS = 150;

    /** Minimum width of the compact banner. */
    public static final int COMPACT_W = 200;

    /** Height of the compact banner. */
    public static final int COMPACT_H = 20;

    /** Areas the banner may be placed in. */
    private List<Box> regions = List.of();

    /** Obstacles given together with the regions. */
    private List<Box> obstacles = List.of();

    /** Obstacles added during this frame; cleared by {@link #beginLayout}. */
    private List<Box> extra = List.of();

    /** Obstacles from the kit, set by {@link #kitObstacles}. */
    private List<Box> kit = List.of();

    /** Whether the last {@link #layout} fell back to the compact banner. */
    private boolean compact;

    private @Nullable Component word;
    private long net;
    private long shownAt = -1;
    private int durationMs = SHOW_MS;

    /** The tier used by {@link #layout} to size the full banner. */
    private Tier tier = Tier.T2;

    private Box box = Box.EMPTY;

    /** Sets the placement regions and the base obstacles. */
    public void regions(List<Box> regions, List<Box> obstacles)
    {
        // The lists are copied, so later changes to the caller's lists do not move the banner.
        this.regions = List.copyOf(regions);
        this.obstacles = List.copyOf(obstacles);
    }

    /** Adds more obstacles for this frame. */
    public void obstacles(List<Box> more)
    {
        // Obstacles pile up across calls until beginLayout clears them.
        var all = new ArrayList<>(extra);
        all.addAll(more);
        extra = List.copyOf(all);
    }

    /** Clears the per-frame obstacles. */
    void beginLayout()
    {
        extra = List.of();
    }

    /** Sets the kit obstacles. */
    void kitObstacles(List<Box> boxes)
    {
        kit = List.copyOf(boxes);
    }

    /** All obstacles: base, per-frame and kit. */
    public List<Box> allObstacles()
    {
        // This returns a new list on every call; changing it does not touch the stored obstacles.
        var all = new ArrayList<>(obstacles);
        all.addAll(extra);
        all.addAll(kit);
        return all;
    }

    /**
     * Shows the win, loss or push word with the net delta for the default
     * duration.
     */
    public void show(long net)
    {
        show(Component.translatable(net > 0 ? "gui.burmaldaholic.core.v2.banner.you_win"
                : net < 0 ? "gui.burmaldaholic.core.v2.banner.you_lost" : "gui.burmaldaholic.core.v2.banner.push"), net,
                SHOW_MS);
    }

    /**
     * Shows an arbitrary word with a net delta for {@code ms} milliseconds;
     * a zero net shows the bare word.
     */
    public void show(Component word, long net, int ms)
    {
        this.word = word;
        this.net = net;
        this.shownAt = Util.getMillis();
        this.durationMs = ms;
    }

    /** Hides the banner. */
    public void hide()
    {
        shownAt = -1;
    }

    /** Whether the banner is currently showing. */
    public boolean active()
    {
        // Showing covers [shownAt, shownAt + durationMs); a hidden or never-shown banner has
        // shownAt -1.
        return shownAt >= 0 && Util.getMillis() - shownAt < durationMs;
    }

    /** Whether the banner was shown and its time has run out. */
    public boolean folded()
    {
        // This stays true after time runs out until the next show; hide() makes it false again.
        return shownAt >= 0 && !active();
    }

    /**
     * The shown word followed by the net delta, or the bare word for a zero
     * net. Null if nothing has been shown yet.
     */
    public @Nullable Component summary()
    {
        if (word == null) return null;
        // The word is copied so that appending does not change the stored component.
        return net == 0 ? word : word.copy().append(" ").append(V2Draw.net(net));
    }

    public long net()
    {
        return net;
    }

    /** Sets the tier used by the layout. */
    void tier(Tier tier)
    {
        this.tier = tier;
    }

    /** The banner's box from the last layout; empty if it could not be placed. */
    public Box box()
    {
        return box;
    }

    /** Whether the last layout placed the compact banner. */
    public boolean compact()
    {
        return compact;
    }

    /**
     * Places the banner: outside tier T1 the full, double-scaled banner is
     * tried first; if it does not fit, the compact banner is tried.
     */
    void layout(Font font)
    {
        // Reset first, so a failed placement leaves an empty box with compact false.
        box = Box.EMPTY;
        compact = false;
        if (word == null) return;
        var obs = allObstacles();
        // T1 skips the full banner and goes straight to the compact one.
        if (tier != Tier.T1) {
            int scale = 2;
            int h = tier == Tier.T3 ? 36 : 28;
            // 8px padding each side plus an 8px gap before the net, all doubled to match draw's
            // 8·scale offsets. A word 40 wide with a net 20 wide gives (40+20+8)·2+32=168, so T2
            // uses max(232,168)=232.
            int need = (font.width(word) + (net == 0 ? 0 : font.width(V2Draw.net(net)) + 8)) * scale + 16 * scale;
            int w = Math.max(tier == Tier.T3 ? 300 : 232, need);
            // The preferred width is tried first, then the narrower exact need when the preferred
            // width finds no slot.
            box = FreeSlot.first(regions, w, h, obs)
                 .or(() -> FreeSlot.first(regions, need, h, obs))
                 .orElse(Box.EMPTY);
            if (!box.isEmpty()) return;
        }
        // Widths are measured bold because the compact banner draws bold text. Widths 50 and 25
        // give 50+25+8+16=99, widened to COMPACT_W=200.
        int need = font.width(bold(word)) + (net == 0 ? 0 : font.width(bold(V2Draw.net(net))) + 8) + 2 * 8;
        // At least the compact width, wider when the text needs it.
        int w = Math.max(COMPACT_W, need);
        box = FreeSlot.first(regions, w, COMPACT_H, obs)
             .or(() -> FreeSlot.first(regions, need, COMPACT_H, obs))
             .orElse(Box.EMPTY);
        // compact is true only when the compact banner was actually placed.
        compact = !box.isEmpty();
    }

    private static Component bold(Component c)
    {
        return c.copy().withStyle(ChatFormatting.BOLD);
    }

    public void draw(GuiGraphicsExtractor g, Font font)
    {
        if (!active() || word == null) return;
        // Layout runs on every draw so that this frame's obstacles and tier apply.
        layout(font);
        if (box.isEmpty()) return;
        long age = Util.getMillis() - shownAt;
        // The fade-in ramps alpha from 0 to 1 over IN_MS; at 75ms age a=0.5.
        float a = FxSettings.reduceMotion() ? 1
                : Math.min(1F, age / (float) IN_MS);
        long left = durationMs - age;
        // In the last IN_MS the fade-out replaces the fade-in value; 30ms left gives 0.2.
        // Durations under 2·IN_MS never reach full alpha.
        if (!FxSettings.reduceMotion() && left < IN_MS) a = Math.max(0, left / (float) IN_MS);
        // Nearly transparent frames draw nothing.
        if (a <= 0.02F) return;
        // Both sizes show the word and the net delta.
        int scale = compact ? 1 : 2;
        Component shown = compact ? bold(word) : word;
        if (!V2Draw.sprite(g, V2Sprites.BANNER, box, CasinoPalette.withAlpha(0xFFFFFFFF, a))) {
            V2Draw.fill(g, box, V2Draw.alpha(0xFFFFD640, a));
            V2Draw.fill(g, box.inset(2), V2Draw.alpha(0xFF180A28, a));
        }
        // This centres one text row, 7px tall at scale 1. A 28px box at scale 2 gives ty = y +
        // (28-14)/2 = y + 7.
        int ty = box.y() + (box.h() - 7 * scale) / 2;
        // Loss, push and win colours are picked by the sign of net.
        int wordColor = net < 0 ? 0xFFFF6E6A : net == 0 ? 0xFF8FA8C8 : 0xFFFFD640;
        if (net == 0) {
            V2Draw.text(g, font, shown, box.x() + (box.w() - font.width(shown) * scale) / 2, ty, scale, V2Draw.alpha(wordColor, a), true);
        } else {
            V2Draw.text(g, font, shown, box.x() + 8 * scale, ty, scale, V2Draw.alpha(wordColor, a), true);
            Component n = compact ? bold(V2Draw.net(net)) : V2Draw.net(net);
            V2Draw.text(g, font, n, box.right() - 8 * scale - font.width(n) * scale, ty, scale, V2Draw.alpha(V2Draw.netColor(net), a), true);
        }
    }
}
