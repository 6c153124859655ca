// Stand-in for Minecraft's CycleButton: only what the mod calls.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A button showing "label: value" that steps to the next value on each click and tells its listener. */
public class CycleButton<T> extends AbstractWidget {
    private final Component label;
    private final List<T> values;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(Component label, List<T> values, T initial, OnValueChange<T> onValueChange) {
        super(0, 0, 150, 20);
        this.label = label;
        this.values = values;
        this.onValueChange = onValueChange;
        this.index = values.indexOf(initial);
    }

    /** A switch between ON and OFF. */
    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<>(List.of(true, false), initial);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Every click steps forward and ignores the event and the double-click flag, unlike the
        // game's button, which steps back while Shift is held.
        index = (index + 1) % values.size();
        onValueChange.onValueChange(this, values.get(index));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        T value = values.get(index);
        String text = value instanceof Boolean on ? (on ? "ON" : "OFF") : String.valueOf(value);
        graphics.text(Minecraft.getInstance().font, Component.literal(label.getString() + ": " + text), x + 4, y + 6, 0xFFFFFFFF, true);
    }

    public static final class Builder<T> {
        private final List<T> values;
        private final T initial;

        private Builder(List<T> values, T initial) {
            this.values = values;
            this.initial = initial;
        }

        public CycleButton<T> create(Component label, OnValueChange<T> onValueChange) {
            return new CycleButton<>(label, values, initial, onValueChange);
        }
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }
}
