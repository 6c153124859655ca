package dev.midator.burmaldaholic.client.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dev.midator.burmaldaholic.client.ui.CasinoScreen;
import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.config.Range;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The config screen (Mod Menu's button and the v2 screens' settings icon): the sections on the left,
 * the selected section's numbers and switches on the right, stepped within their {@link Range};
 * Save writes the file, Done goes back.
 */
public final class CasinoConfigScreen extends CasinoScreen {
    private static final int ROW = 12;
    private final Screen parent;
    private final List<String> names;
    private final Map<String, Object> sections;
    private int selected;

    public CasinoConfigScreen(Screen parent) {
        super(Component.translatable("gui.burmaldaholic.config.title"), 400, 240);
        this.parent = parent;
        this.sections = CasinoConfig.sections();
        this.names = new ArrayList<>(sections.keySet());
    }

    /** The selected section's editable values: numbers and switches. */
    private List<Field> fields() {
        List<Field> out = new ArrayList<>();
        for (Field f : sections.get(names.get(selected)).getClass().getFields()) {
            int m = f.getModifiers();
            Class<?> t = f.getType();
            if (!Modifier.isStatic(m) && !Modifier.isFinal(m)
                    && (t == int.class || t == long.class || t == double.class || t == float.class || t == boolean.class)) out.add(f);
        }
        return out;
    }

    @Override
    protected boolean showBalance() {
        return false;
    }

    @Override
    protected void extractPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractPanel(g, mouseX, mouseY, partial);
        int x = panel.x() + 6, y = panel.y() + 18;
        for (int i = 0; i < names.size(); i++) {
            g.text(font, Component.literal(names.get(i)), x, y + i * ROW, i == selected ? theme().accent : 0xFFF4ECF8, false);
        }
        int vx = panel.x() + 110;
        List<Field> fields = fields();
        Object section = sections.get(names.get(selected));
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            int ry = y + i * ROW;
            g.text(font, Component.literal(f.getName()), vx, ry, 0xFFF4ECF8, false);
            g.text(font, Component.literal(value(f, section)), vx + 170, ry, 0xFFFFD37A, false);
            g.text(font, Component.literal(f.getType() == boolean.class ? "[x]" : "[-] [+]"), vx + 230, ry, 0xFFB8B0C8, false);
        }
        g.text(font, Component.translatable("gui.burmaldaholic.config.save"), panel.x() + panel.w() - 90, panel.y() + panel.h() - 14, theme().accent, false);
        g.text(font, Component.translatable("gui.done"), panel.x() + panel.w() - 40, panel.y() + panel.h() - 14, theme().accent, false);
    }

    private static String value(Field f, Object section) {
        try {
            return String.valueOf(f.get(section));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int mx = (int) (event.x() / fit), my = (int) (event.y() / fit);
        int top = panel.y() + 18, row = Math.floorDiv(my - top, ROW);
        if (my >= panel.y() + panel.h() - 14) {
            if (mx >= panel.x() + panel.w() - 40) onClose();
            else if (mx >= panel.x() + panel.w() - 90) CasinoConfig.save();
            return true;
        }
        if (mx < panel.x() + 110) {
            if (row >= 0 && row < names.size()) selected = row;
            return true;
        }
        List<Field> fields = fields();
        int bx = panel.x() + 110 + 230;
        if (row >= 0 && row < fields.size() && mx >= bx) {
            step(fields.get(row), mx < bx + 18 ? -1 : 1);
        }
        return true;
    }

    /** Moves a number one step (a hundredth of its range for fractions) or flips a switch, within its range. */
    private void step(Field f, int dir) {
        Object section = sections.get(names.get(selected));
        Range r = f.getAnnotation(Range.class);
        double min = r == null ? Double.NEGATIVE_INFINITY : r.min(), max = r == null ? Double.POSITIVE_INFINITY : r.max();
        try {
            Class<?> t = f.getType();
            if (t == boolean.class) f.setBoolean(section, !f.getBoolean(section));
            else if (t == int.class) f.setInt(section, (int) Math.max(min, Math.min(max, f.getInt(section) + dir)));
            else if (t == long.class) f.setLong(section, (long) Math.max(min, Math.min(max, f.getLong(section) + dir)));
            else {
                double step = r == null ? 0.01 : (max - min) / 100;
                double v = Math.max(min, Math.min(max, ((Number) f.get(section)).doubleValue() + dir * step));
                if (t == float.class) f.setFloat(section, (float) v);
                else f.setDouble(section, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
