package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int leftPos;
    protected T menu;
    protected int titleLabelY;
    protected int topPos;
    protected void containerTick() { throw new UnsupportedOperationException("stand-in"); }
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) { throw new UnsupportedOperationException("stand-in"); }
    public T getMenu() { throw new UnsupportedOperationException("stand-in"); }
    protected AbstractContainerScreen() { }
}
