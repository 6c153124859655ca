// Stand-in for Minecraft's GridLayout: only what the mod calls.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;

/** Widgets in rows, one column, in the order they were added. */
public class GridLayout {
    private final List<AbstractWidget> children = new ArrayList<>();

    public List<AbstractWidget> children() {
        return children;
    }

    /** Adds widgets row after row. */
    public final class RowHelper {
        public <T extends AbstractWidget> T addChild(T widget) {
            children.add(widget);
            return widget;
        }
    }
}
