package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen extends AbstractContainerEventHandler {
    protected Font font;
    protected int height;
    protected Minecraft minecraft;
    protected Component title;
    protected int width;
    public boolean charTyped(CharacterEvent event) { throw new UnsupportedOperationException("stand-in"); }
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) { throw new UnsupportedOperationException("stand-in"); }
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) { throw new UnsupportedOperationException("stand-in"); }
    protected void init() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isPauseScreen() { throw new UnsupportedOperationException("stand-in"); }
    public boolean keyPressed(KeyEvent event) { throw new UnsupportedOperationException("stand-in"); }
    public boolean keyReleased(KeyEvent event) { throw new UnsupportedOperationException("stand-in"); }
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { throw new UnsupportedOperationException("stand-in"); }
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { throw new UnsupportedOperationException("stand-in"); }
    public void onClose() { throw new UnsupportedOperationException("stand-in"); }
    public void tick() { throw new UnsupportedOperationException("stand-in"); }
    protected Screen() { }
    public void init(Minecraft minecraft, int width, int height) { throw new UnsupportedOperationException("stand-in"); }
    public void removed() { throw new UnsupportedOperationException("stand-in"); }

}
