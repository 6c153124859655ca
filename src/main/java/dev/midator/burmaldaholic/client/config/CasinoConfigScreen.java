/*
 * Edits the config sections from CasinoConfig.sections() in place through reflection, without a
 * copy of their own. On every frame and every click, fields() walks the selected section again, so
 * the rows always show the live values. A row's getter and setter climb the same owner chain each
 * time they run, so a record that was swapped in by an edit is what the next read sees. Typing a
 * number is two steps: a click on the value starts it, and commit() applies it on the next click,
 * Enter or section change. Escape drops what was typed.
 */
package dev.midator.burmaldaholic.client.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import dev.midator.burmaldaholic.client.input.Inputs;
import dev.midator.burmaldaholic.client.ui.CasinoScreen;
import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.config.Range;
import dev.midator.burmaldaholic.core.ui.v2.BetAmount;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The config screen (Mod Menu's button and the v2 screens' settings icon): the sections on the left,
 * the selected section's numbers and switches on the right (nested ones by their dotted names), stepped
 * or typed (a click on the number, Enter) within their {@link Range}; Save writes the file, Done goes back.
 */
public final class CasinoConfigScreen extends CasinoScreen {
    /**
     * Row height in GUI pixels, used both for drawing and for turning a click's y into a row
     * index.
     */
    private static final int ROW = 12;
    private final Screen parent;
    private final List<String> names;
    private final Map<String, Object> sections;
    /**
     * Index into names; the left column changes it, and fields() reads the section under it.
     */
    private int selected;
    /** The row whose number is being typed, -1 none, and what is typed so far. */
    private int editing = -1;
    /**
     * Holds only what BetAmount.type and the decimal-point rule in charTyped let through.
     */
    private String typed = "";

    public CasinoConfigScreen(Screen parent) {
        super(Component.translatable("gui.burmaldaholic.config.title"), 400, 240);
        this.parent = parent;
        this.sections = CasinoConfig.sections();
        this.names = new ArrayList<>(sections.keySet());
    }

    /** One number or switch: its dotted name, type and range, and how to read and set it. */
    private record Value(String name, Class<?> type, Range range, Supplier<Object> get, Consumer<Object> set) {}

    /** The selected section's editable values: numbers and switches, through nested sections and records (lists and maps stay in the file). */
    private List<Value> fields() {
        List<Value> out = new ArrayList<>();
        Object section = sections.get(names.get(selected));
        // The top section is never replaced as a whole, so its replace callback does nothing; only
        // its fields and nested values get set.
        walk("", () -> section, v -> {}, out);
        return out;
    }

    private static void walk(String prefix, Supplier<Object> owner, Consumer<Object> replace, List<Value> out) {
        Object o = owner.get();
        if (o instanceof Record) {
            RecordComponent[] rc = o.getClass().getRecordComponents();
            for (int i = 0; i < rc.length; i++) {
                int at = i;
                if (editable(rc[i].getType())) out.add(new Value(prefix + rc[i].getName(), rc[i].getType(), null,
                        () -> reflect(() -> rc[at].getAccessor().invoke(owner.get())), v -> replace.accept(with(owner.get(), at, v))));
            }
            return;
        }
        // Fields of other types, including lists, maps and null values, make no row.
        for (Field f : o.getClass().getFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
            Supplier<Object> get = () -> reflect(() -> f.get(owner.get()));
            Consumer<Object> set = v -> reflect(() -> { f.set(owner.get(), v); return v; });
            Object v = get.get();
            if (editable(f.getType())) out.add(new Value(prefix + f.getName(), f.getType(), f.getAnnotation(Range.class), get, set));
            else if (v != null && v.getClass().getName().startsWith("dev.midator.burmaldaholic.")) walk(prefix + f.getName() + ".", get, set, out);
        }
    }

    private static boolean editable(Class<?> t) {
        // Only these five primitive types get a row; boxed types do not count.
        return t == int.class || t == long.class || t == double.class || t == float.class || t == boolean.class;
    }

    /** A copy of {@code record} with its {@code at}th component set to {@code v}. */
    private static Object with(Object record, int at, Object v) {
        // Copies the record by calling its canonical constructor. The component types, taken in
        // declaration order, select that constructor, and every component except the one at index
        // at keeps its current accessor value.
        RecordComponent[] rc = record.getClass().getRecordComponents();
        Object[] args = new Object[rc.length];
        Class<?>[] types = new Class<?>[rc.length];
        for (int i = 0; i < rc.length; i++) {
            int c = i;
            types[i] = rc[i].getType();
            args[i] = i == at ? v : reflect(() -> rc[c].getAccessor().invoke(record));
        }
        return reflect(() -> record.getClass().getDeclaredConstructor(types).newInstance(args));
    }

    private interface Reflective {
        Object run() throws ReflectiveOperationException;
    }

    /**
     * Turns the checked reflective exceptions into an unchecked IllegalStateException, so the
     * lambdas can fit Supplier and Consumer.
     */
    private static Object reflect(Reflective r) {
        try {
            return r.run();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected boolean showBalance() {
        return false;
    }

    @Override
    protected void extractPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractPanel(g, mouseX, mouseY, partial);
        // These offsets (+6/+18 for the columns, +110 for the values, +170 for the number, +230
        // for the buttons) must match the hit areas in mouseClicked.
        int x = panel.x() + 6, y = panel.y() + 18;
        for (int i = 0; i < names.size(); i++) {
            g.text(font, Component.literal(names.get(i)), x, y + i * ROW, i == selected ? theme().accent : 0xFFF4ECF8, false);
        }
        int vx = panel.x() + 110;
        List<Value> fields = fields();
        for (int i = 0; i < fields.size(); i++) {
            Value f = fields.get(i);
            int ry = y + i * ROW;
            g.text(font, Component.literal(f.name()), vx, ry, 0xFFF4ECF8, false);
            g.text(font, Component.literal(i == editing ? typed + "_" : String.valueOf(f.get().get())), vx + 170, ry, 0xFFFFD37A, false);
            g.text(font, Component.literal(f.type() == boolean.class ? "[x]" : "[-] [+]"), vx + 230, ry, 0xFFB8B0C8, false);
        }
        g.text(font, Component.translatable("gui.burmaldaholic.config.save"), panel.x() + panel.w() - 90, panel.y() + panel.h() - 14, theme().accent, false);
        g.text(font, Component.translatable("gui.done"), panel.x() + panel.w() - 40, panel.y() + panel.h() - 14, theme().accent, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Pointer coordinates are divided by fit so they land in the same space as panel.
        int mx = (int) (event.x() / fit), my = (int) (event.y() / fit);
        // floorDiv makes a click just above the first row negative: 5 px above top gives -1, where
        // plain division would give row 0.
        int top = panel.y() + 18, row = Math.floorDiv(my - top, ROW);
        // Every click first applies any typed number, so clicking elsewhere keeps what was typed
        // rather than losing it.
        commit();
        // The bottom 14 px strip: the last 40 px is Done, the 50 px before it is Save, and other
        // clicks in the strip do nothing.
        if (my >= panel.y() + panel.h() - 14) {
            if (mx >= panel.x() + panel.w() - 40) onClose();
            else if (mx >= panel.x() + panel.w() - 90) CasinoConfig.save();
            return true;
        }
        if (mx < panel.x() + 110) {
            if (row >= 0 && row < names.size()) selected = row;
            return true;
        }
        List<Value> fields = fields();
        int bx = panel.x() + 110 + 230;
        if (row >= 0 && row < fields.size() && mx >= bx) {
            // The first 18 px of the button area is [-] and anything right of it is [+]. For a
            // switch, step flips it whichever half is hit.
            step(fields.get(row), mx < bx + 18 ? -1 : 1);
        } else if (row >= 0 && row < fields.size() && mx >= bx - 60 && fields.get(row).type() != boolean.class) {
            editing = row;
            typed = "";
        }
        return true;
    }

    /** Moves a number one step (a hundredth of its range for fractions) or flips a switch, within its range. */
    private void step(Value f, int dir) {
        Range r = f.range();
        Class<?> t = f.type();
        if (t == boolean.class) f.set().accept(!(Boolean) f.get().get());
        else if (t == int.class || t == long.class) set(f, ((Number) f.get().get()).doubleValue() + dir);
        else set(f, ((Number) f.get().get()).doubleValue() + dir * (r == null ? 0.01 : (r.max() - r.min()) / 100));
    }

    /** Sets a number, held within its range. */
    private static void set(Value f, double v) {
        // CasinoConfig.clamp is given the field's type as well as its range, and its result is
        // written through the row's setter.
        f.set().accept(CasinoConfig.clamp(f.type(), v, f.range()));
    }

    /** Sets the typed number, if any, and ends the typing. */
    private void commit() {
        List<Value> fields = fields();
        // An empty entry leaves the value unchanged; typing ends either way.
        if (editing >= 0 && editing < fields.size() && !typed.isEmpty()) set(fields.get(editing), Double.parseDouble(typed));
        editing = -1;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While a number is being typed, every key is consumed here and does not reach
        // CasinoScreen.
        if (editing < 0) return super.keyPressed(event);
        if (event.key() == Inputs.KEY_BACKSPACE) typed = BetAmount.backspace(typed);
        else if (event.key() == Inputs.KEY_RETURN || event.key() == Inputs.KEY_NUMPADENTER) commit();
        else if (event.isEscape()) editing = -1;
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (editing < 0) return super.charTyped(event);
        char c = (char) event.codepoint();
        Class<?> t = fields().get(editing).type();
        // A decimal point is taken only for double and float rows and only once; typed first, it
        // becomes "0.". Every other character goes through BetAmount.type.
        typed = c == '.' && (t == double.class || t == float.class) && !typed.contains(".") ? (typed.isEmpty() ? "0" : typed) + c : BetAmount.type(typed, c);
        return true;
    }

    @Override
    public void onClose() {
        // Goes back to the screen that opened this one rather than closing to the game.
        minecraft.gui.setScreen(parent);
    }
}
