package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The single identity bar: {@code [title] [limits] [seats]}, with the icons and the
 * balance pinned far right. When the row is short, seats cede first, then limits,
 * then the title shrinks.
 */
public final class TopBar {
    public final BalancePill balance = new BalancePill();

    private Component title = Component.empty();
    private @Nullable Component limits;
    private @Nullable Component seats;
    private boolean rules = true, settings = true, leave = true;

    private Box titleBox = Box.EMPTY;
    private Box limitsBox = Box.EMPTY;
    private Box seatsBox = Box.EMPTY;
    private final Map<String, Box> icons = new LinkedHashMap<>();
    private Box bar = Box.EMPTY;
    private int balanceScale = 1;

    public void set(Component title, long min, long max, int seated, int seats) {
        this.title = title;
        // Limits show only when max > 0, and seats only when the seat count is > 0.
        this.limits = max > 0
                ? Component.translatable("gui.burmaldaholic.core.v2.limits",
                Texts.number(min), Texts.number(max)) : null;
        this.seats = seats > 0
                ? Component.translatable("gui.burmaldaholic.core.v2.seats",
                Texts.number(seated), Texts.number(seats)) : null;
    }

    public void icons(boolean rules, boolean settings, boolean leave) {
        this.rules = rules;
        this.settings = settings;
        this.leave = leave;
    }

    public Component title() {
        return title;
    }

    void layout(TableGrid grid, Font font, HitMap hits) {
        this.bar = grid.topBar;
        Tier t = grid.tier;
        int m = t.margin;
        // T3 gets taller pills and a double-scale balance.
        int ph = t == Tier.T3 ? 18 : 14;
        int py = bar.y() + (bar.h() - ph) / 2;

        this.balanceScale = t == Tier.T3 ? 2 : 1;
        int bh = t == Tier.T3 ? 22 : ph;
        int bw = balance.measure(font, balanceScale);
        // The balance is right-aligned inside the margin and centred vertically on its own height,
        // which is 22 px at T3.
        Box bal = new Box(bar.right() - m - bw, bar.y() + (bar.h() - bh) / 2, bw, bh);
        // x is a cursor moving leftward from the balance, with a 4 px gap before each item.
        int x = bal.x() - 4;
        // The balance delta sits left of the balance whenever it has a width.
        int dw = balance.measureDelta(font);
        Box delta = Box.EMPTY;
        if (dw > 0) {
            delta = new Box(x - dw, py, dw, ph);
            x = delta.x() - 4;
        }
        balance.place(bal, delta);

        // The icons: settings, rules, leave — fixed order, icon only.
        icons.clear();
        int is = ph;
        int pitch = is + 2;
        String[] ids = {"top.settings", "top.rules", "top.leave"};
        boolean[] on = {settings, rules, leave};
        int count = 0;
        for (boolean b : on) if (b) count++;
        int iconsLeft;
        // Laid out left-to-right in the order of ids.
        int ix = x - count * pitch + 2;
        for (int i = 0; i < ids.length; i++) {
            if (!on[i]) continue;
            Box b = new Box(ix, py, is, is);
            icons.put(ids[i], b);
            ix += pitch;
        }

        // This is the x of the first icon, or the cursor itself when no icon is shown.
        iconsLeft = count == 0 ? x : x - count * pitch + 2;

        // The left block: [title] [limits] [seats]. Each segment appears while it
        // fits; seats drop first, then limits, and the title shrinks last. Rows
        // never wrap.
        int lx = m;
        int right = iconsLeft - 6;
        // Segments pack by their text width plus padding.
        int tw = font.width(title) + 10;
        int lw = limits == null ? 0 : font.width(limits) + 8;
        int sw = seats == null ? 0 : font.width(seats) + 8;

        // The seats test also counts the limits width, so seats can only fit where limits fit too.
        // That is why seats always drop first.
        boolean showSeats = sw > 0 && lx + tw + 4 + lw + 4 + sw <= right;
        boolean showLimits = lw > 0 && lx + tw + 4 + lw <= right;

        // The title pill shrinks to the space left rather than overflowing it.
        int titleW = Math.max(0, Math.min(tw, right - lx));
        this.titleBox = new Box(lx, py, titleW, ph);
        lx = titleBox.right() + 4;
        // Limits first, then seats — so when the row is short, seats drop before limits.
        this.limitsBox = showLimits ? new Box(lx, py, lw, ph) : Box.EMPTY;
        if (showLimits) lx = limitsBox.right() + 4;
        this.seatsBox = showSeats ? new Box(lx, py, sw, ph) : Box.EMPTY;

        // Only the icons are registered as hits; the title, limits and seats are not clickable.
        for (Map.Entry<String, Box> e : icons.entrySet()) hits.add(e.getKey(), e.getValue(), true);
    }

    public @Nullable Box icon(String id) {
        return icons.get(id);
    }

    public void draw(GuiGraphicsExtractor g, Font font, int mx, int my, String focusedId) {
        if (bar.isEmpty()) return;

        // The fallback used when the sprite does not draw: a plain fill with a two-tone 1 px
        // underline.
        if (!V2Draw.sprite(g, V2Sprites.TOPBAR, bar, -1)) {
            V2Draw.fill(g, bar, 0xFF180A28);
            g.fill(bar.x(), bar.bottom() - 2, bar.right(), bar.bottom() - 1, 0xFFB07010);
            g.fill(bar.x(), bar.bottom() - 1, bar.right(), bar.bottom(), 0xFF3A2010);
        }

        if (!titleBox.isEmpty()) {
            V2Draw.sprite(g, V2Sprites.TITLE_PILL, titleBox, 0xFF22122F, 0xFF341E48);
            V2Draw.centred(g, font, title, titleBox.inset(1), 1, 0xFFFFD640, true);
        }
        // Each entry pairs a box with its text. Either an empty box or a null text skips the pill.
        for (Object[] e : new Object[][] {{limitsBox, limits}, {seatsBox, seats}}) {
            Box b = (Box) e[0];
            if (b.isEmpty() || e[1] == null) continue;
            V2Draw.sprite(g, V2Sprites.INFO_PILL, b, 0xFF22122F, 0xFF341E48);
            V2Draw.centred(g, font, (Component) e[1], b, 1, 0xFFC0B0DC, true);
        }

        for (Map.Entry<String, Box> e : icons.entrySet()) {
            Box b = e.getValue();
            boolean hover = b.contains(mx, my);
            // The id without its "top." prefix selects both the icon sprite and the fallback
            // glyph.
            String name = e.getKey().substring("top.".length());
            if (!V2Draw.sprite(g, V2Sprites.ButtonStyle.ICON.sprite(true, hover, false),
                    b, -1)) V2Button.flat(g, b, V2Sprites.ButtonStyle.ICON, true, hover);
            // The glyph is sized to the pill.
            int gs = V2Sprites.iconSize(b.w());
            Box gl = b.centred(gs, gs).offset(0, -1);
            if (!V2Draw.sprite(g, V2Sprites.icon(name, gs), gl, -1))
                Glyphs.draw(g, name, gl, 0xFFF4ECF8);
            if (e.getKey().equals(focusedId)) V2Draw.outline(g, b.inset(-1), 0xFFFFD640);
        }

        balance.draw(g, font, balanceScale);
    }
}
