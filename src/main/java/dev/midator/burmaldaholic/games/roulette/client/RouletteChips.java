package dev.midator.burmaldaholic.games.roulette.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.games.roulette.present.RouletteWorld;

import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * The wheel's chip stacks as raw quads: an 8-sided static prism per stack.
 *
 * <ul>
 *   <li>Sides: one texture column per value run of the stack; side normals are shared per flat
 *       face, never per corner.
 *   <li>Top: a slightly larger rim quad just below the top, and the value disc face on top.
 * </ul>
 */
final class RouletteChips {
    private static final int SIDES = 8;

    /**
     * SIDES + 1 entries let index s + 1 reach the closing corner without a modulo.
     */
    private static final float[] COS = new float[SIDES + 1], SIN = new float[SIDES + 1];

    static {
        for (int i = 0; i <= SIDES; i++) { // one full wrap, rotated by half a segment
            // The half-segment turn is π / 8 for eight sides.
            double a = 2 * Math.PI * i / SIDES + Math.PI / 8;
            COS[i] = (float) Math.cos(a);
            SIN[i] = (float) Math.sin(a);
        }
    }

    private RouletteChips() {}

    static void stack(
            PoseStack.Pose p,
            VertexConsumer vc,
            float x,
            float z,
            long amount,
            int tint,
            float alpha,
            int[] d,
            int light) {
        stack(p, vc, x, z, amount, tint, alpha, d, light, 0f);
    }

    /** {@code dy}: a uniform vertical lift of the whole stack. */
    static void stack(
            PoseStack.Pose p,
            VertexConsumer vc,
            float x,
            float z,
            long amount,
            int tint,
            float alpha,
            int[] d,
            int light,
            float dy) {
        // The disc count is the smaller of the world cap and the board's own disc recipe.
        int n = Math.min(RouletteWorld.discs(amount), BoardGeometry.discs(amount, d));
        // This also guards d[n - 1] below when no discs are drawn.
        if (n == 0 || alpha <= 0.01f) return;
        float r = 0.035f, h = 0.012f, y0 = 1.019625f + dy; // bottom disc base, plus lift
        // Alpha rides the ARGB color word of every vertex.
        int a8 = Math.round(Math.max(0, Math.min(1, alpha)) * 255) << 24, shade = a8 | 0xFFFFFF;
        // The tint keeps its RGB, and its alpha is replaced.
        tint = (tint & 0xFFFFFF) | a8;

        int k;
        for (int i = 0; i < n; i = k) { // one texture column per value run
            // k ends at the first disc whose value differs from d[i].
            for (k = i; k < n && d[k] == d[i]; k++);
            int run = k - i;
            // Each value has a 16 px column in a 128 px wide texture. For example, value 2 gives u
            // 0.25 to 0.375.
            float u0 = d[i] * 16f / 128f, u1 = (d[i] * 16f + 16f) / 128f;
            // Each disc takes 4 px of height below row 16, so a run of 3 spans v 0.25 to 0.4375. A
            // run of up to 12 stays within the texture.
            float v0 = 16f / 64f, v1 = (16f + 4f * run) / 64f;
            float yb = y0 + i * h, yt = y0 + k * h;
            for (int s = 0; s < SIDES; s++) {
                float ax = x + r * COS[s], az = z + r * SIN[s];
                float bx = x + r * COS[s + 1], bz = z + r * SIN[s + 1];
                // The normal is the midpoint of the two corners, so it faces the centre of the
                // flat face. It is not unit length.
                float nx = (COS[s] + COS[s + 1]) / 2, nz = (SIN[s] + SIN[s + 1]) / 2;
                float ua = u0 + (u1 - u0) * s / SIDES, ub = u0 + (u1 - u0) * (s + 1) / SIDES;
                // top-far, bottom-far, bottom-near, top-near
                v(p, vc, bx, yt, bz, ub, v0, shade, light, nx, 0, nz);
                v(p, vc, bx, yb, bz, ub, v1, shade, light, nx, 0, nz);
                v(p, vc, ax, yb, az, ua, v1, shade, light, nx, 0, nz);
                v(p, vc, ax, yt, az, ua, v0, shade, light, nx, 0, nz);
            }
        }
        {
            // The top face shows the value of the last disc.
            int top = d[n - 1];
            float yt = y0 + n * h;
            float u0 = top * 16f / 128f, u1 = (top * 16f + 16f) / 128f, v1 = 16f / 64f;

            float rr = r * 1.25f; // rim outer radius
            int dark = tint; // rim color: tint sampled from a single texel
            // The rim sits 0.001 below the face so the two quads don't overlap. It is 1.25 times
            // the disc radius.
            v(p, vc, x - rr, yt - .001f, z + rr, u0 + 1 / 256f, 1 / 128f, dark, light, 0, 1, 0);
            v(p, vc, x + rr, yt - .001f, z + rr, u0 + 1 / 256f, 1 / 128f, dark, light, 0, 1, 0);
            v(p, vc, x + rr, yt - .001f, z - rr, u0 + 1 / 256f, 1 / 128f, dark, light, 0, 1, 0);
            v(p, vc, x - rr, yt - .001f, z - rr, u0 + 1 / 256f, 1 / 128f, dark, light, 0, 1, 0);
            // top face = the whole disc texture
            v(p, vc, x - r, yt, z + r, u0, v1, shade, light, 0, 1, 0);
            v(p, vc, x + r, yt, z + r, u1, v1, shade, light, 0, 1, 0);
            v(p, vc, x + r, yt, z - r, u1, 0f, shade, light, 0, 1, 0);
            v(p, vc, x - r, yt, z - r, u0, 0f, shade, light, 0, 1, 0);
        }
    }

    private static void v(
            PoseStack.Pose p,
            VertexConsumer vc,
            float x,
            float y,
            float z,
            float u,
            float vv,
            int argb,
            int light,
            float nx,
            float ny,
            float nz) {
        vc
            .addVertex(p, x, y, z)
            .setColor(argb)
            .setUv(u, vv)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(p, nx, ny, nz);
    }
}
