package dev.midator.burmaldaholic.client.board;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/**
 * The chip pile painter. Each bet is decomposed into disc levels, drawn as
 * 8-sided stacks of up to five discs, each stack with a soft shadow.
 * The whole board's chips go out in two submissions.
 */
public final class ChipPainter {

    private static final int SIDES = 8;
    private static final float[] COS = new float[SIDES + 1];
    private static final float[] SIN = new float[SIDES + 1];
    private static final int SHADOW = 0x50000000;

    /** How much wider than the chip its shadow is. */
    private static final float SHADOW_R = 1.18f;

    /** The side band's shade at its bottom edge. */
    private static final int BAND_BOTTOM = 0xFFA8A8A8;

    static {
        for (int i = 0; i <= SIDES; i++) {
            // The half-step offset puts corners 22.5 degrees off the axes, so flat sides face x
            // and z. Entry SIDES repeats entry 0, so [s + 1] closes the ring without a modulo.
            double a = 2 * Math.PI * i / SIDES + Math.PI / SIDES;
            COS[i] = (float) Math.cos(a);
            SIN[i] = (float) Math.sin(a);
        }
    }

    private ChipPainter() {}

    /** Quads drawn for an amount: per stack, side quads per run of equal discs, one top and the shadow. */
    public static int quads(long amount) {
        // Sized for ten disc levels, the same buffer size submit uses.
        int[] d = new int[10];
        int n = BoardGeometry.discs(amount, d);
        if (n == 0) {
            return 0;
        }
        int q = 0;
        // Stacks hold five discs, and runs are counted within a stack only, as pile() merges them.
        // Seven discs a,a,b,c,c,c,c give 3 runs (33 quads) then 1 run (17 quads), 50 in all.
        for (int start = 0; start < n; start += 5) {
            int end = Math.min(n, start + 5);
            int runs = 1;
            for (int i = start + 1; i < end; i++) {
                if (d[i] != d[i - 1]) {
                    runs++;
                }
            }
            // side quads per run, one top, the shadow's sides
            q += runs * SIDES + 1 + SIDES;
        }
        return q;
    }

    /** The x offset of the k-th stack of one pile. */
    private static float pileX(int k) {
        // Stacks are 0.18275 apart against a 0.17 chip diameter, leaving a gap of about 0.013.
        return k * 0.085f * 2.15f;
    }

    static void submit(PoseStack pose, SubmitNodeCollector out, BoardModel m, int light) {
        int count = m.stackCount;

        // Shadows ride the translucent backing material.
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(BoardTextures.BACKING), (p, vc) -> {
            int[] d = new int[10];
            for (int i = 0; i < count; i++) {
                // The same 0.5 cutoff in both passes keeps a shadow only under a stack that is
                // drawn.
                if (m.stackAlpha[i] < 0.5f) {
                    continue; // faded stacks are not drawn
                }
                int n = BoardGeometry.discs(m.stackAmount[i], d);
                // This makes ceil(n / 5) stacks, matching the pile loop below and quads().
                for (int k = 0; k * 5 < n; k++) {
                    shadow(p, vc, m.stackX[i] + pileX(k), m.stackZ[i], light);
                }
            }
        });

        out.submitCustomGeometry(pose, RenderTypes.entityCutoutCull(BoardTextures.CHIPS), (p, vc) -> {
            int[] d = new int[10];
            for (int i = 0; i < count; i++) {
                if (m.stackAlpha[i] < 0.5f) {
                    continue;
                }
                int n = BoardGeometry.discs(m.stackAmount[i], d);
                for (int k = 0; k * 5 < n; k++) {
                    pile(p, vc, m.stackX[i] + pileX(k), m.stackZ[i], d, k * 5,
                            Math.min(n, (k + 1) * 5), light);
                }
            }
        });
    }

    /** A flat octagon under the stack. */
    private static void shadow(PoseStack.Pose p, VertexConsumer vc, float x, float z, int light) {
        // The radius is the 0.085 chip radius times SHADOW_R 1.18. The height lies between the
        // card shadows (1.020125) and the chip base (1.023125).
        float r = 0.1003f;
        float y = 1.021625f;
        float cx = x + 0.012f; // the same offset as the card shadows
        float cz = z + 0.016f;
        for (int s = 0; s < SIDES; s++) {
            // Each wedge is a quad with the centre repeated, so the octagon goes out as eight
            // triangles in a quad stream.
            Quads.v(p, vc, cx, y, cz, 0.5f, 0.5f, SHADOW, light, 0f, 1f, 0f);
            Quads.v(p, vc, cx + r * COS[s + 1], y, cz + r * SIN[s + 1], 0.5f, 0.5f, SHADOW, light, 0f, 1f, 0f);
            Quads.v(p, vc, cx + r * COS[s], y, cz + r * SIN[s], 0.5f, 0.5f, SHADOW, light, 0f, 1f, 0f);
            Quads.v(p, vc, cx, y, cz, 0.5f, 0.5f, SHADOW, light, 0f, 1f, 0f);
        }
    }

    /** One stack: side bands bottom-to-top, then the top disc. */
    private static void pile(PoseStack.Pose p, VertexConsumer vc, float x, float z, int[] d, int from, int to,
                             int light) {
        int n = to - from;
        if (n <= 0) {
            return;
        }
        float r = 0.085f;
        float h = 0.03f;
        float y0 = 1.023125f;

        // Side bands: adjacent discs of one denomination merge into a single
        // run whose band texture stretches over as many rows as discs.
        int i = 0;
        while (i < n) {
            int k = i;
            // The run grows while the denomination repeats, and it never crosses this stack's
            // from..to bounds.
            while (k < n && d[from + k] == d[from + i]) {
                k++;
            }
            int run = k - i;
            int den = d[from + i];
            // The denomination picks a 16-pixel column: den 3 spans 48/128 to 64/128.
            float u0 = den * 16f / BoardTextures.CHIPS_W;
            float u1 = (den * 16f + 16f) / BoardTextures.CHIPS_W;
            float v0 = BoardTextures.CHIP_TOP / (float) BoardTextures.CHIPS_H;
            // The band stretches one CHIP_BAND row per disc. A run of 3 reads v 16/64 to 28/64,
            // and five discs reach 36/64, still inside the atlas.
            float v1 = (BoardTextures.CHIP_TOP + BoardTextures.CHIP_BAND * run) / (float) BoardTextures.CHIPS_H;
            float yb = y0 + i * h;
            float yt = y0 + k * h;
            for (int s = 0; s < SIDES; s++) {
                float ax = x + r * COS[s];
                float az = z + r * SIN[s];
                float bx = x + r * COS[s + 1];
                float bz = z + r * SIN[s + 1];
                float nx = (COS[s] + COS[s + 1]) / 2f;
                float nz = (SIN[s] + SIN[s + 1]) / 2f;
                // The column is spread around the ring, 2 pixels per side.
                float ua = u0 + (u1 - u0) * s / SIDES;
                float ub = u0 + (u1 - u0) * (s + 1) / SIDES;
                int col = 0xFFFFFFFF;
                // Top corners stay white and bottom ones take BAND_BOTTOM, shading each run darker
                // toward its base.
                Quads.v(p, vc, bx, yt, bz, ub, v0, col, light, nx, 0f, nz);
                Quads.v(p, vc, bx, yb, bz, ub, v1, BAND_BOTTOM, light, nx, 0f, nz);
                Quads.v(p, vc, ax, yb, az, ua, v1, BAND_BOTTOM, light, nx, 0f, nz);
                Quads.v(p, vc, ax, yt, az, ua, v0, col, light, nx, 0f, nz);
            }
            i = k;
        }

        // The top: one square quad wearing the top disc's face.
        int top = d[to - 1];
        float yt = y0 + n * h;
        float u0 = top * 16f / BoardTextures.CHIPS_W;
        float u1 = (top * 16f + 16f) / BoardTextures.CHIPS_W;
        // Top faces use rows 0 to CHIP_TOP, above the side bands.
        float v1 = BoardTextures.CHIP_TOP / (float) BoardTextures.CHIPS_H;
        int col = 0xFFFFFFFF;
        Quads.v(p, vc, x - r, yt, z + r, u0, v1, col, light, 0f, 1f, 0f);
        Quads.v(p, vc, x + r, yt, z + r, u1, v1, col, light, 0f, 1f, 0f);
        Quads.v(p, vc, x + r, yt, z - r, u1, 0f, col, light, 0f, 1f, 0f);
        Quads.v(p, vc, x - r, yt, z - r, u0, 0f, col, light, 0f, 1f, 0f);
    }
}
