package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.BetGates;
import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.KeyMap;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The bet dock: the denomination chip rail with its selection (and, in multi-spot mode, the armed
 * state), the tool boxes, and the bet readout. Placing goes through the bound {@link BetPort};
 * what is shown comes from the bound {@link BetView}. Chip and tool enablement is pushed in as
 * {@link Gate}s.
 */
public final class BetBar {

    /** A placement awaiting acknowledgement; its amount is added to the readout meanwhile. */
    public record AckState(String action, String spot, long amount) {}

    /**
     * Starts with an empty view so the readout, caption and affordability checks have data before
     * bind() is called.
     */
    private BetView view = BetView.builder().build();
    private @Nullable BetPort port;
    private boolean multiSpot;
    /** Which tool boxes the dock carries (subset of {@link BetGates#TOOLS}, in that order). */
    private String[] tools = BetGates.TOOLS.clone();

    // Denomination rail, pushed gates and the selection.
    private long[] chips = {};
    private Gate[] chipGates = {};
    private Gate[] toolGates = {};
    private long selected = -1;
    /** The latched amount; {@code 0} = the selected chip is used. */
    private long unit;
    private boolean armed;

    private boolean visible;

    // Geometry, set by place().
    private List<Box> chipBoxes = List.of();
    private int firstChip;
    private List<Box> toolBoxes = List.of();
    private Box readout = Box.EMPTY;
    private boolean compactReadout;
    private Tier tier = Tier.T2;

    /** Horizontal shake offset per {@link KeyMap.Ids} id (0 = none). */
    ToIntFunction<String> shake = id -> 0;

    // --- Configuration --------------------------------------------------------------------

    /**
     * Binds the view and port; re-picks the selection when the current one is unset or no longer
     * on the denomination rail.
     */
    public void bind(BetView view, BetPort port) {
        this.view = view;
        this.port = port;
        this.chips = view.chips();
        // The selection survives a rebind only while its denomination is still on the new rail.
        if (selected < 0 || Arrays.stream(chips).noneMatch(c -> c == selected)) {
            // Default pick: the third chip when the rail has more than two, else the first. Rail
            // {1, 5, 25, 100} picks 25, rail {1, 5} picks 1, and an empty rail leaves -1.
            selected = chips.length == 0 ? -1 : chips[Math.min(chips.length - 1, chips.length > 2 ? 2 : 0)];
            // The armed state belonged to the old selection, so it is dropped once the selection
            // is replaced.
            if (multiSpot) armed = false;
        }
    }

    public void multiSpot(boolean on) { multiSpot = on; }

    public boolean isMultiSpot() { return multiSpot; }

    /** Which tool boxes the dock shows, in {@link BetGates#TOOLS} order, de-duplicated. */
    public void tools(String... ids) {
        List<String> keep = new ArrayList<>();
        // Walking TOOLS rather than ids gives canonical order and drops duplicates and ids not in
        // TOOLS.
        for (String t : BetGates.TOOLS) {
            if (Arrays.asList(ids).contains(t)) keep.add(t);
        }
        this.tools = keep.toArray(String[]::new);
    }

    /** The tool boxes the dock carries, in {@link BetGates#TOOLS} order. */
    public String[] toolIds() { return tools.clone(); }

    /**
     * chipGates is indexed by rail position and toolGates by position in tools. Both arrays are
     * kept as passed, so later writes by the caller show through.
     */
    void gates(Gate[] chipGates, Gate[] toolGates) {
        this.chipGates = chipGates;
        this.toolGates = toolGates;
    }

    void visible(boolean v) { visible = v; }

    public boolean visible() { return visible; }

    // --- State ---------------------------------------------------------------------------

    public BetView view() { return view; }

    public @Nullable BetPort port() { return port; }

    public long[] chips() { return chips.clone(); }

    /** The amount a placement uses: the latched {@link #unit} if set, else the selected chip. */
    public long selected() { return unit > 0 ? unit : selected; }

    /** Armed only counts in multi-spot mode. */
    public boolean armed() { return multiSpot && armed; }

    /** Selects a denomination, clearing any latched unit. */
    public void select(long denom, boolean arm) {
        selected = denom;
        unit = 0;
        armed = arm;
    }

    /** Latches an amount (negative becomes 0); a positive one arms. */
    public void unit(long amount) {
        unit = Math.max(0, amount);
        if (unit > 0) armed = true;
    }

    public long unit() { return unit; }

    /** Stops arming without touching the selection. */
    public void disarm() { armed = false; }

    /**
     * Arms with the latched unit if it is affordable, otherwise with the chip
     * {@link BetGates#armDefault} picks. Returns the armed amount (0 = none).
     */
    public long armOrDefault() {
        // A latched unit is used only while it is within the balance. Otherwise it stays latched
        // and the default chip is armed instead.
        if (unit > 0 && unit <= view.balance()) {
            armed = true;
            return unit;
        }
        long c = BetGates.armDefault(chips, view.min(), view.balance(), selected);
        // A result of 0 or less leaves the selection and armed state unchanged.
        if (c > 0) {
            selected = c;
            armed = true;
        }
        return c;
    }

    public int selectedIndex() {
        for (int i = 0; i < chips.length; i++) if (chips[i] == selected) return i;
        // Also 0 when the selection is -1 or not on the rail, even if the rail is empty.
        return 0;
    }

    /** The pushed gate for the chip at {@code index}; out of range reads as disabled. */
    public Gate chipGate(int index) {
        return index >= 0 && index < chipGates.length ? chipGates[index]
                : Gate.off("chip", "gui.burmaldaholic.core.v2.chip", "gui.burmaldaholic.core.v2.reason.round_in_progress");
    }

    /** The pushed gate for tool {@code id}; unknown tools read as disabled. */
    public Gate toolGate(String id) {
        // Bounded by both arrays, so a tool without a pushed gate reads as disabled.
        for (int i = 0; i < tools.length && i < toolGates.length; i++) {
            if (tools[i].equals(id)) return toolGates[i];
        }
        return Gate.off(id, "gui.burmaldaholic.core.v2.tool.undo", "gui.burmaldaholic.core.v2.reason.round_in_progress");
    }

    // --- Layout --------------------------------------------------------------------------

    /**
     * The readout widths {@code {full, compact}}: full draws the value at scale 2, compact at 1.
     * The value is measured at no less than 9999 so the width stays steady as the total changes.
     */
    public int[] measureReadout(Font font) {
        Component cap = caption();
        // Measuring at least 9999 keeps the box from resizing as a small total grows. Larger
        // totals widen it.
        Component v = Texts.number(Math.max(view.myTotal(), 9_999));
        // The full form draws the value at scale 2, hence twice its width. The 4 is padding.
        int full = Math.max(font.width(cap), 2 * font.width(v)) + 4;
        int compact = Math.max(font.width(cap), font.width(v)) + 4;
        return new int[] {full, compact};
    }

    private Component caption() {
        return Component.translatable(multiSpot && !view.spots().isEmpty()
                ? "gui.burmaldaholic.core.v2.on_table" : "gui.burmaldaholic.core.v2.bet");
    }

    /** Sets the dock geometry computed by the layout. */
    void place(Tier tier, List<Box> chipBoxes, int firstChip, List<Box> toolBoxes, Box readout,
               boolean compactReadout) {
        this.tier = tier;
        // Copied so later changes to the caller's lists cannot shift hit boxes between frames.
        this.chipBoxes = List.copyOf(chipBoxes);
        this.firstChip = firstChip;
        this.toolBoxes = List.copyOf(toolBoxes);
        this.readout = readout;
        this.compactReadout = compactReadout;
    }

    /** The rail index of the first visible chip box. */
    public int firstChip() { return firstChip; }

    public List<Box> chipBoxes() { return chipBoxes; }

    public List<Box> toolBoxes() { return toolBoxes; }

    public Box readout() { return readout; }

    void hits(HitMap hits) {
        for (int i = 0; i < chipBoxes.size(); i++) {
            // Box i shows rail index firstChip + i. With firstChip 2, box 0 is chips[2].
            int d = firstChip + i;
            // Boxes past the rail end get an out-of-range gate, so they register as disabled.
            hits.add(KeyMap.Ids.chip(d), chipBoxes.get(i), chipGate(d).enabled());
        }
        for (int i = 0; i < toolBoxes.size() && i < tools.length; i++) {
            hits.add(KeyMap.Ids.tool(tools[i]), toolBoxes.get(i), toolGate(tools[i]).enabled());
        }
        // The readout is always hittable, even when its box is empty.
        hits.add("readout", readout, true);
    }

    // --- Drawing -------------------------------------------------------------------------

    /**
     * Draws the dock. A {@code pending} placement without a spot is added to the readout and
     * shown dimmed until acknowledged.
     */
    public void draw(GuiGraphicsExtractor g, Font font, int mx, int my, String focusedId,
                     @Nullable AckState pending) {
        if (!visible) return;

        for (int i = 0; i < chipBoxes.size(); i++) {
            int d = firstChip + i;
            // Extra boxes beyond the rail are left blank.
            if (d >= chips.length) break;
            // Shake moves only the drawn box. Hit boxes stay where place() put them.
            Box b = chipBoxes.get(i).offset(shake.applyAsInt(KeyMap.Ids.chip(d)), 0);
            long denom = chips[d];
            boolean on = chipGate(d).enabled();
            boolean sel = denom == selected;
            boolean hover = b.contains(mx, my);
            // The selected chip lifts 2 px. An enabled hovered chip lifts 1 px.
            Box cb = sel ? b.offset(0, -2) : (hover && on) ? b.offset(0, -1) : b;
            chip(g, font, cb, denom, on);
            if (sel) {
                Box ring = cb.inset(-2);
                // Falls back to the vector ring when the sprite is unavailable.
                if (!V2Draw.sprite(g, V2Sprites.chipRing(cb.w()), ring, 0xFFFFFFFF)) {
                    FeltPrint.ring(g, ring, 0xFFFFD640);
                }
                // The underline uses the unlifted box, so it stays at the chip's resting position.
                g.fill(b.x(), b.bottom() + 1, b.right(), b.bottom() + 2, 0xFFFFD640);
            }
            if (KeyMap.Ids.chip(d).equals(focusedId)) {
                V2Draw.outline(g, b.inset(-3), 0xFFFFD640);
            }
        }

        for (int i = 0; i < toolBoxes.size() && i < tools.length; i++) {
            Box b = toolBoxes.get(i).offset(shake.applyAsInt(KeyMap.Ids.tool(tools[i])), 0);
            boolean on = toolGate(tools[i]).enabled();
            boolean hover = b.contains(mx, my);
            if (!V2Draw.sprite(g, V2Sprites.ButtonStyle.ICON.sprite(on, hover, false), b, 0xFFFFFFFF)) {
                V2Button.flat(g, b, V2Sprites.ButtonStyle.ICON, on, hover);
            }
            int gs = V2Sprites.iconSize(b.w());
            Box gl = b.centred(gs, gs).offset(0, -1);
            int c = on ? 0xFFF4ECF8 : 0xFF6A5A7C;
            if (!V2Draw.sprite(g, V2Sprites.icon(tools[i], gs), gl, on ? 0xFFFFFFFF : 0x60FFFFFF)) {
                Glyphs.draw(g, tools[i], gl, c);
            }
            if (KeyMap.Ids.tool(tools[i]).equals(focusedId)) {
                V2Draw.outline(g, b.inset(-1), 0xFFFFD640);
            }
        }

        if (!readout.isEmpty()) {
            Component cap = caption();
            V2Draw.text(g, font, cap, readout.x(), readout.y(), 1, 0xFFC0B0DC, true);
            long shown = view.myTotal() + (pending != null && pending.spot().isEmpty() ? pending.amount() : 0);
            Component v = Texts.number(shown);
            int scale = compactReadout ? 1 : 2;
            int vy = readout.y() + 10;
            int color = pending != null && pending.spot().isEmpty() && pending.amount() > 0
                    ? V2Draw.alpha(0xFFFFD640, 0.6f)
                    : (shown > 0 ? 0xFFFFD640 : 0xFFC0B0DC);
            V2Draw.text(g, font, v, readout.x(), vy, scale, color, true);
        }
    }

    /** A denomination chip: the sprite if available, else a vector disc with its label. */
    public static void chip(GuiGraphicsExtractor g, Font font, Box b, long denom, boolean enabled) {
        // When the sprite draws, disabled chips are dimmed through the tint alone.
        if (V2Draw.sprite(g, V2Sprites.chip(denom, b.w()), b, enabled ? 0xFFFFFFFF : 0x70FFFFFF)) {
            return;
        }
        int size = b.w();
        ChipStack.disc(g, b.x(), b.y(), size, denom, enabled ? 1f : 0.45f);
        Component label = Texts.number(denom);
        // Dark text on chips of 1 and of 1000 or more, light text on the rest. Only light text
        // gets a shadow.
        int tc = denom < 1_000 && denom != 1 ? 0xFFF4ECF8 : 0xFF180A28;
        // Labels that would not fit within 2 px of each side are left off.
        if (font.width(label) <= size - 4) {
            V2Draw.centred(g, font, label, b, 1, enabled ? tc : V2Draw.alpha(tc, 0.5f), tc != 0xFF180A28);
        }
    }
}
