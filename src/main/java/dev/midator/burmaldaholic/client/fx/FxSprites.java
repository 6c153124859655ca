package dev.midator.burmaldaholic.client.fx;

import dev.midator.burmaldaholic.Burmaldaholic;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * The mod's GUI sprites: ids under the mod's namespace, and a blit that reports whether the sprite
 * is in the game's resources, so callers can draw a fallback when it is not.
 */
public final class FxSprites {
    private static final Map<Identifier, Boolean> PRESENT = new HashMap<>();

    private FxSprites() {}

    public static Identifier sprite(String path) {
        return Burmaldaholic.id(path);
    }

    /** Whether the sprite's texture ships with the resources. */
    public static boolean exists(Identifier id) {
        return PRESENT.computeIfAbsent(id, k -> FxSprites.class.getClassLoader().getResource(
                "assets/" + k.getNamespace() + "/textures/gui/sprites/" + k.getPath() + ".png") != null);
    }

    /** Draws the sprite stretched to the box, tinted; false (and nothing drawn) when it is missing. */
    public static boolean blit(GuiGraphicsExtractor g, Identifier id, int x, int y, int w, int h, int argb) {
        if (w <= 0 || h <= 0 || !exists(id)) return false;
        g.blitSprite(RenderPipelines.GUI_TEXTURED, id, x, y, w, h, argb);
        return true;
    }
}
