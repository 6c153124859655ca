package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public class RenderTypes {
    public static RenderType entityCutout(Identifier texture) { throw new UnsupportedOperationException("stand-in"); }
    public static RenderType entityCutoutCull(Identifier texture) { throw new UnsupportedOperationException("stand-in"); }
    public static RenderType entityTranslucent(Identifier texture) { throw new UnsupportedOperationException("stand-in"); }
    public static RenderType entityTranslucentEmissive(Identifier texture) { throw new UnsupportedOperationException("stand-in"); }
    protected RenderTypes() { }
}
