package dev.midator.burmaldaholic.client.board;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.midator.burmaldaholic.core.table.parts.FeltFrame;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry.Felt;
import dev.midator.burmaldaholic.core.ui.v2.board.FullTableMap;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/**
 * Paints the felt surface of a board: either one printed layout decal over a full table, or
 * the felt top plus the rail apron around the {@link Felt} outline.
 */
public final class FeltPainter {

    /**
     * Passed to BoardGeometry.outline for every felt, so changing it changes each outline's vertex
     * count and therefore the result of quads().
     */
    private static final int SEG = 4;
    private static final float[][] OUTLINES;
    /**
     * 1/256 of a block.
     */
    public static final float DECAL_LIFT = 0.00390625f;

    static {
        // Outlines are built once per Felt and indexed by ordinal, so apron() and quads() read the
        // same arrays.
        OUTLINES = new float[Felt.values().length][];
        for (Felt f : Felt.values()) OUTLINES[f.ordinal()] = BoardGeometry.outline(f, SEG);
    }

    private FeltPainter() {}

    /** quad count: the top plus one side and one underside quad per outline edge. */
    public static int quads(Felt f) {
        // The outline holds x,z pairs, so length / 2 is the number of edges. Each edge gets one
        // side quad and one underside quad, so 8 vertices (16 floats) give 1 + 2 * 8 = 17 quads.
        // FALLBACK has only the top.
        return f == Felt.FALLBACK ? 1 : 1 + 2 * (OUTLINES[f.ordinal()].length / 2);
    }

    /** quad count for a state (a full table is a single sampled texture). */
    public static int quads(BoardState s) {
        // A full table emits one decal quad; otherwise the count follows the drawn felt.
        return s.full ? 1 : quads(s.drawnFelt);
    }

    /** Emits the top and apron quads, or the single layout decal on a full table. */
    public static void submit(PoseStack pose, SubmitNodeCollector out, BoardState s, int light) {
        FeltFrame frame = s.frame;
        TableGame game = s.tableGame;
        // The decal path needs both a frame and a game; if either is missing, the plain felt and
        // apron are drawn even on a full table.
        if (s.full && frame != null && game != null) {
            // a full table: the whole footprint is painted by ONE sampled layout decal
            float x0 = (float) (frame.cx() - frame.w() / 2.0), x1 = (float) (frame.cx() + frame.w() / 2.0);
            float z0 = (float) (frame.cz() - frame.d() / 2.0), z1 = (float) (frame.cz() + frame.d() / 2.0);
            float y = FullTableMap.decalY(frame);
            // The decal uses the felt light, not the light passed in.
            int fl = s.feltLight;
            out.submitCustomGeometry(pose, RenderTypes.entityCutout(BoardTextures.print(game, s.furniture)),
                    (p, vc) -> {
                        final int c = 0xFFFFFFFF;
                        // The winding and UVs match top(): u runs 0 to 1 along x, v is 1 at z1,
                        // and the normal points up.
                        Quads.v(p, vc, x0, y, z1, 0, 1, c, fl, 0f, 1f, 0f);
                        Quads.v(p, vc, x1, y, z1, 1, 1, c, fl, 0f, 1f, 0f);
                        Quads.v(p, vc, x1, y, z0, 1, 0, c, fl, 0f, 1f, 0f);
                        Quads.v(p, vc, x0, y, z0, 0, 0, c, fl, 0f, 1f, 0f);
                    });
            // Returning here keeps the felt top and apron from also drawing under the decal.
            return;
        }
        Felt f = s.drawnFelt;
        out.submitCustomGeometry(pose, RenderTypes.entityCutout(BoardTextures.felt(f, s.theme)),
                (p, vc) -> top(p, vc, f, light));
        // the fallback felt has no rail apron
        if (f != Felt.FALLBACK)
            out.submitCustomGeometry(pose, RenderTypes.entityCutout(BoardTextures.rail(s.theme)),
                    (p, vc) -> apron(p, vc, f, light));
    }

    private static void top(PoseStack.Pose p, VertexConsumer vc, Felt f, int light) {
        // This is 1/64 above the block top. It must equal the apron's upper edge `a` so the sides
        // meet the top.
        final float y = 1.015625f;
        final int c = 0xFFFFFFFF;
        Quads.v(p, vc, f.x0(), y, f.z1(), 0, 1, c, light, 0f, 1f, 0f);
        Quads.v(p, vc, f.x1(), y, f.z1(), 1, 1, c, light, 0f, 1f, 0f);
        Quads.v(p, vc, f.x1(), y, f.z0(), 1, 0, c, light, 0f, 1f, 0f);
        Quads.v(p, vc, f.x0(), y, f.z0(), 0, 0, c, light, 0f, 1f, 0f);
    }

    private static void apron(PoseStack.Pose p, VertexConsumer vc, Felt f, int light) {
        float[] o = OUTLINES[f.ordinal()];
        int n = o.length / 2;
        // The apron drops 0.12 blocks, from the felt height a down to b, where the underside fan
        // also sits.
        final float a = 1.015625f, b = 0.895625f;
        final int side = 0xFFD8D8D8;
        for (int i = 0; i < n; i++) {
            // Wrapping to 0 closes the outline with an edge from the last vertex back to the
            // first.
            int j = (i + 1) % n;
            float x0 = o[i * 2], z0 = o[i * 2 + 1], x1 = o[j * 2], z1 = o[j * 2 + 1];
            float edx = x1 - x0, edz = z1 - z0, len = (float) Math.sqrt(edx * edx + edz * edz);
            // Zero-length edges are skipped so the normal below never divides by zero.
            if (len < 1e-5f) continue;
            // The normal is the edge direction turned 90 degrees in the xz plane; which side it
            // faces follows the outline's winding.
            float nx = -edz / len, nz = edx / len;
            // u in block-edge units, clamped to one texture width
            float u0 = 0, u1 = Math.min(1f, len);
            Quads.v(p, vc, x0, a, z0, u0, 0f, side, light, nx, 0f, nz);
            // Sides sample v 0 to 0.5 of the rail texture; the underside samples v 0.75 to 1.
            Quads.v(p, vc, x0, b, z0, u0, 0.5f, side, light, nx, 0f, nz);
            Quads.v(p, vc, x1, b, z1, u1, 0.5f, side, light, nx, 0f, nz);
            Quads.v(p, vc, x1, a, z1, u1, 0f, side, light, nx, 0f, nz);
        }

        // underside: a fan of quads from each outline edge to the block center
        final int under = 0xFF707070;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            // The centre vertex is repeated, so the quad collapses to the triangle centre, next
            // vertex, current vertex.
            Quads.v(p, vc, 0.5f, b, 0.5f, 0.5f, 0.75f, under, light, 0f, -1f, 0f);
            Quads.v(p, vc, 0.5f, b, 0.5f, 0.5f, 0.75f, under, light, 0f, -1f, 0f);
            Quads.v(p, vc, o[j * 2], b, o[j * 2 + 1], 0.9f, 1f, under, light, 0f, -1f, 0f);
            Quads.v(p, vc, o[i * 2], b, o[i * 2 + 1], 0.1f, 1f, under, light, 0f, -1f, 0f);
        }

    }
}
