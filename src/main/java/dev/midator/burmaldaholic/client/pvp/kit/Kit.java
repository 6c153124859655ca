package dev.midator.burmaldaholic.client.pvp.kit;

import dev.midator.burmaldaholic.client.fx.FxSprites;
import dev.midator.burmaldaholic.client.table.fx.TableGfx;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** The PvP screens' art: the table sprites' texture files drawn by regions, and the core GUI sprites. */
public final class Kit {
    private Kit() {}

    /** The texture file of the table sprite {@code tables/<path>}, for drawing by regions. */
    public static Identifier sheet(String path) {
        return TableGfx.spriteFile(path);
    }

    /** The table sprite {@code tables/core/<path>}. */
    public static Identifier core(String path) {
        return TableGfx.sprite("core/" + path);
    }

    /** The region {@code (u, v, w, h)} of a {@code texW x texH} texture at {@code (x, y)}, untinted. */
    public static void region(GuiGraphicsExtractor g, Identifier tex, int texW, int texH, int u, int v, int w, int h,
                              int x, int y) {
        TableGfx.region(g, tex, texW, texH, u, v, w, h, x, y, 0xFFFFFFFF);
    }

    /** A sprite stretched to the box, untinted. */
    public static void sprite(GuiGraphicsExtractor g, Identifier id, int x, int y, int w, int h) {
        FxSprites.blit(g, id, x, y, w, h, -1);
    }
}
