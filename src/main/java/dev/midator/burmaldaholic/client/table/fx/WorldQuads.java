package dev.midator.burmaldaholic.client.table.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

/** Textured quads in the world for the table renderers: single vertices, flat rects and quads, a cube. */
public final class WorldQuads {
    private WorldQuads() {}

    /** One vertex: position, texture coordinates, colour, light and normal. */
    public static void vertex(PoseStack.Pose p, VertexConsumer vc, float x, float y, float z, float u, float v,
                              int argb, int light, float nx, float ny, float nz) {
        vc.addVertex(p, x, y, z).setColor(argb).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(p, nx, ny, nz);
    }

    /**
     * A flat, upward-facing rectangle {@code (x0, z0)-(x1, z1)} at height {@code y}, showing the
     * pixel region {@code (u, v, w, h)} of a {@code texW x texH} texture.
     */
    public static void topRect(PoseStack.Pose p, VertexConsumer vc, float x0, float z0, float x1, float z1, float y,
                               int u, int v, int w, int h, int texW, int texH, int argb, int light) {
        float u0 = u / (float) texW, u1 = (u + w) / (float) texW;
        float v0 = v / (float) texH, v1 = (v + h) / (float) texH;
        vertex(p, vc, x0, y, z0, u0, v0, argb, light, 0, 1, 0);
        vertex(p, vc, x0, y, z1, u0, v1, argb, light, 0, 1, 0);
        vertex(p, vc, x1, y, z1, u1, v1, argb, light, 0, 1, 0);
        vertex(p, vc, x1, y, z0, u1, v0, argb, light, 0, 1, 0);
    }

    /**
     * A flat, upward-facing square of half-size {@code half} centred on {@code (cx, y, cz)} and
     * turned {@code rotDeg} about the vertical, showing a texture region as {@link #topRect}.
     */
    public static void topQuad(PoseStack.Pose p, VertexConsumer vc, float cx, float y, float cz, float half, float rotDeg,
                               int u, int v, int w, int h, int texW, int texH, int argb, int light) {
        double a = Math.toRadians(rotDeg);
        float c = (float) Math.cos(a) * half, s = (float) Math.sin(a) * half;
        float u0 = u / (float) texW, u1 = (u + w) / (float) texW;
        float v0 = v / (float) texH, v1 = (v + h) / (float) texH;
        // corners (-1,-1), (-1,1), (1,1), (1,-1) turned by a
        vertex(p, vc, cx - c + s, y, cz - s - c, u0, v0, argb, light, 0, 1, 0);
        vertex(p, vc, cx - c - s, y, cz - s + c, u0, v1, argb, light, 0, 1, 0);
        vertex(p, vc, cx + c - s, y, cz + s + c, u1, v1, argb, light, 0, 1, 0);
        vertex(p, vc, cx + c + s, y, cz + s - c, u1, v0, argb, light, 0, 1, 0);
    }

    /**
     * A cube of half-size {@code half} about the origin; {@code uv} holds a square texture cell
     * {@code [u, v, size]} per face, in the order +y, -y, +z, -z, +x, -x.
     */
    public static void cube(PoseStack.Pose p, VertexConsumer vc, float half, int[][] uv, int texW, int texH, int light) {
        float[][] normals = {{0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}, {1, 0, 0}, {-1, 0, 0}};
        for (int f = 0; f < 6; f++) {
            float[] n = normals[f];
            // two axes spanning the face, so the corners wind counter-clockwise seen from outside
            float[] a = n[1] != 0 ? new float[] {1, 0, 0} : new float[] {0, 1, 0};
            float[] b = {n[1] * a[2] - n[2] * a[1], n[2] * a[0] - n[0] * a[2], n[0] * a[1] - n[1] * a[0]};
            float u0 = uv[f][0] / (float) texW, u1 = (uv[f][0] + uv[f][2]) / (float) texW;
            float v0 = uv[f][1] / (float) texH, v1 = (uv[f][1] + uv[f][2]) / (float) texH;
            float[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
            float[][] tex = {{u0, v1}, {u1, v1}, {u1, v0}, {u0, v0}};
            for (int k = 0; k < 4; k++) {
                float x = (n[0] + a[0] * corners[k][0] + b[0] * corners[k][1]) * half;
                float y = (n[1] + a[1] * corners[k][0] + b[1] * corners[k][1]) * half;
                float z = (n[2] + a[2] * corners[k][0] + b[2] * corners[k][1]) * half;
                vertex(p, vc, x, y, z, tex[k][0], tex[k][1], 0xFFFFFFFF, light, n[0], n[1], n[2]);
            }
        }
    }
}
