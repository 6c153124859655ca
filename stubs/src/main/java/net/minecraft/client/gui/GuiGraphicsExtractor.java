// Stand-in for Minecraft's GuiGraphicsExtractor: only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * One frame of GUI drawing. Shapes are dropped; texts, items and tooltips are kept
 * with their screen position (the current pose applied), so a run can read the screen.
 */
public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();

    /** A text drawn this frame, at its screen position; items read {@code [item <id> xN]}. */
    public record DrawnText(int x, int y, int colour, String text) {
    }

    /** The texts drawn so far, in drawing order. */
    public List<DrawnText> texts() {
        return Collections.unmodifiableList(texts);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Keeps a text at (x, y) of the current pose; fully transparent text is not on screen. */
    private void record(int x, int y, int argb, String text) {
        if (argb >>> 24 == 0) {
            return;
        }
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new DrawnText(Math.round(at.x), Math.round(at.y), argb, text));
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        record(x, y, argb, text.getString());
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        record(x, y, argb, Font.plain(text));
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        record(x, y, 0xFFFFFFFF, "[item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount() + "]");
    }

    /** Tooltip lines, one line height apart from (x, y). */
    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            record(x, y + i * font.lineHeight, 0xFFFFFFFF, Font.plain(lines.get(i)));
        }
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        record(x, y, 0xFFFFFFFF, stack.getHoverName().getString());
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
    }

    /** A region of a texture; pixels are not drawn here. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
            int texW, int texH, int argb) {
    }

    /** A sprite of the GUI atlas; pixels are not drawn here. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h, int argb) {
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int argbTop, int argbBottom) {
    }

    public void outline(int x, int y, int w, int h, int argb) {
    }

    /** Starts clipping to the rectangle; nothing is clipped here, only the nesting is kept. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        scissors.push(new int[] {x0, y0, x1, y1});
    }

    /** Ends the innermost clip; throws when none is open. */
    public void disableScissor() {
        scissors.pop();
    }

    /** Starts a new layer drawn over everything before it; layers are not kept here. */
    public void nextStratum() {
    }
}
