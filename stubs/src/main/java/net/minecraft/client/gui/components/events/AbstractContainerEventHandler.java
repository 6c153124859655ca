package net.minecraft.client.gui.components.events;

import java.util.List;

public abstract class AbstractContainerEventHandler implements GuiEventListener {
    public List<? extends GuiEventListener> children() { throw new UnsupportedOperationException("stand-in"); }
    protected AbstractContainerEventHandler() { }
}
