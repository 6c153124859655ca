package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.KeyMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.ToIntFunction;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/**
 * The action row, at most five buttons.
 *
 * <p>Each button shows its key bind from the {@link KeyMap} unless the row is compact;
 * actions in the danger set use the danger style.</p>
 */
public final class ActionRow {

    public static final int MAX = 5;

    private List<Gate> gates = List.of();
    private KeyMap keys = new KeyMap();
    /** Hit boxes from the last {@link #place}, or empty (hidden). */
    private List<Box> boxes = List.of();
    /** Compact rows draw labels without key hints. */
    private boolean compact;
    private Set<String> danger = Set.of("fold", "surrender");

    // The press flash: a pressed button keeps its pressed look for a short time.
    private static final long PRESS_MS = 120L;
    private String pressedId = "";
    private long pressedAt = -1L;

    /** Horizontal shake offset per action id. */
    ToIntFunction<String> shake = id -> 0;

    public void set(List<Gate> gates, KeyMap keys) {
        // Oversized lists are rejected, not truncated. The check runs before any field changes, so
        // a rejected call keeps the previous gates and keys.
        if (gates.size() > MAX) {
            throw new IllegalArgumentException("at most " + MAX + " actions, got " + gates.size());
        }
        // Copied, so later edits to the caller's list (for example one built by of) do not change
        // the row.
        this.gates = List.copyOf(gates);
        this.keys = keys;
    }

    /**
     * Keeps the current key map.
     */
    public void set(List<Gate> gates) {
        set(gates, keys);
    }

    /** Replaces the set of actions drawn in the danger style. */
    public void danger(String... actions) {
        // Matched against gate.action(), not the KeyMap id. Set.of throws on duplicate or null
        // entries.
        this.danger = Set.of(actions);
    }

    public List<Gate> gates() {
        return gates;
    }

    /** Action id of a gate, as used by the {@link KeyMap}. */
    public static String id(Gate g) {
        return KeyMap.Ids.action(g.action());
    }

    public List<Box> boxes() {
        return boxes;
    }

    // ---- geometry ----

    /** Button widths including key hints. */
    public int[] measure(Font font) {
        int[] w = new int[gates.size()];
        for (int i = 0; i < w.length; i++) {
            w[i] = V2Button.width(font, V2Draw.label(gates.get(i)), V2Button.keyName(keys.keyOf(id(gates.get(i)))));
        }
        return w;
    }

    /** Button widths without key hints. */
    public int[] measureCompact(Font font) {
        int[] w = new int[gates.size()];
        for (int i = 0; i < w.length; i++) {
            w[i] = V2Button.width(font, V2Draw.label(gates.get(i)), null);
        }
        return w;
    }

    /** Receive the placed boxes and the compact decision. */
    void place(List<Box> boxes, boolean compact) {
        this.boxes = List.copyOf(boxes);
        this.compact = compact;
    }

    // ---- input ----

    /** Starts the press flash for the given action id. */
    void pressed(String id) {
        pressedId = id;
        pressedAt = Util.getMillis();
    }

    // ---- paint ----

    public void draw(GuiGraphicsExtractor g, Font font, int mx, int my, String focusedId) {
        final long now = Util.getMillis();
        // Bounded by both lists, so gates set after the last place only draw once they have a box.
        // Empty boxes hide the row.
        for (int i = 0; i < Math.min(gates.size(), boxes.size()); i++) {
            final Gate gate = gates.get(i);
            final String id = id(gate);
            // The shake offset moves the drawn box and its hover test. The boxes returned by
            // boxes() stay unshifted.
            final Box b = boxes.get(i).offset(shake.applyAsInt(id), 0);
            final Component hint = compact ? null : V2Button.keyName(keys.keyOf(id));
            final V2Sprites.ButtonStyle style = danger.contains(gate.action())
                    ? V2Sprites.ButtonStyle.DANGER : V2Sprites.ButtonStyle.NORMAL;
            V2Button.draw(g, font, b, V2Draw.label(gate), hint, style, gate.enabled(),
                    b.contains(mx, my), id.equals(pressedId) && now - pressedAt < PRESS_MS,
                    id.equals(focusedId));
        }
    }

    /** A mutable list of the given gates. */
    public static List<Gate> of(Gate... gates) {
        // Returns a mutable list so callers can add gates before set. List.of rejects null gates.
        return new ArrayList<>(List.of(gates));
    }
}
