package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class AbstractWidget implements GuiEventListener {
    public boolean active;
    public boolean visible;
    public boolean isMouseOver(double x, double y) { throw new UnsupportedOperationException("stand-in"); }
    protected AbstractWidget() { }
}
