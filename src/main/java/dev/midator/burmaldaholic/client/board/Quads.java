package dev.midator.burmaldaholic.client.board;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.midator.burmaldaholic.client.table.fx.WorldQuads;

/** The board painters' vertex and shading helpers. */
final class Quads {
    private Quads() {}

    static void v(PoseStack.Pose p, VertexConsumer vc, float x, float y, float z, float u, float v,
                  int argb, int light, float nx, float ny, float nz) {
        WorldQuads.vertex(p, vc, x, y, z, u, v, argb, light, nx, ny, nz);
    }

    /** {@code argb} with its colour channels scaled by {@code k} (clamped to 0..1), alpha kept. */
    static int shade(int argb, float k) {
        float f = Math.max(0f, Math.min(1f, k));
        int r = Math.round((argb >> 16 & 0xFF) * f), g = Math.round((argb >> 8 & 0xFF) * f), b = Math.round((argb & 0xFF) * f);
        return argb & 0xFF000000 | r << 16 | g << 8 | b;
    }
}
