package net.minecraft.client.gui;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    public void disableScissor() { throw new UnsupportedOperationException("stand-in"); }
    public void enableScissor(int x0, int y0, int x1, int y1) { throw new UnsupportedOperationException("stand-in"); }
    public void fakeItem(ItemStack stack, int x, int y) { throw new UnsupportedOperationException("stand-in"); }
    public void fill(int x0, int y0, int x1, int y1, int argb) { throw new UnsupportedOperationException("stand-in"); }
    public void fillGradient(int x0, int y0, int x1, int y1, int argbTop, int argbBottom) { throw new UnsupportedOperationException("stand-in"); }
    public void nextStratum() { throw new UnsupportedOperationException("stand-in"); }
    public void outline(int x, int y, int w, int h, int argb) { throw new UnsupportedOperationException("stand-in"); }
    public Matrix3x2fStack pose() { throw new UnsupportedOperationException("stand-in"); }
    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) { throw new UnsupportedOperationException("stand-in"); }
    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) { throw new UnsupportedOperationException("stand-in"); }
    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) { throw new UnsupportedOperationException("stand-in"); }
    public void text(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) { throw new UnsupportedOperationException("stand-in"); }
    protected GuiGraphicsExtractor() { }
}
