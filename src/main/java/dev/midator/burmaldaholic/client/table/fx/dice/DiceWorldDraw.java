package dev.midator.burmaldaholic.client.table.fx.dice;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.client.table.fx.WorldQuads;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;
import dev.midator.burmaldaholic.core.anim.dice.Quat;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;

/** Dice in the world: a textured cube oriented by {@link Quat#trayToMc}, with a
 *  flat shadow quad on the surface below. */
public final class DiceWorldDraw {

    public static final Identifier DIE_TEXTURE = Burmaldaholic.id("textures/entity/core/dice_world.png");
    public static final Identifier SHADOW_TEXTURE = Burmaldaholic.id("textures/gui/sprites/tables/core/dice/shadow_32_0.png");

    /** UV cells of the six cube faces, in the order faces 1, 6, 2, 5, 3, 4. */
    private static final int[][] UV = faceUv();
    /**
     * Static scratch shared by every die() call; calls must not overlap.
     */
    private static final double[] MC = new double[4];
    private static final Quaternionf ROT = new Quaternionf();

    private DiceWorldDraw() {
    }

    /** Face {@code index} (1..6) on a 4-wide grid of 34px cells holding 32px faces. */
    private static int[] cell(int index) {
        // Index 1 gives (1, 1), index 6 gives (35, 35). Four cells of 34 across two rows fill the
        // 136 x 68 sheet.
        return new int[]{34 * ((index - 1) % 4) + 1, 34 * ((index - 1) / 4) + 1, 32};
    }

    private static int[][] faceUv() {
        return new int[][]{cell(1), cell(6), cell(2), cell(5), cell(3), cell(4)};
    }

    /** One die at world scale: {@code blocksPerU} blocks per sample unit, resting
     *  on {@code surfaceY}. */
    public static void die(PoseStack pose, SubmitNodeCollector out, DieSample s, float blocksPerU,
                              float surfaceY, int light) {
        if (s.phase == 0)
            return;
        float h = blocksPerU;
        Quat.trayToMc(s.q, MC);
        // MC holds w first; Quaternionf.set takes x, y, z, w.
        ROT.set((float)MC[1], (float)MC[2], (float)MC[3], (float)MC[0]);
        pose.pushPose();
        // The tray's y runs along world z; height zc goes on world y.
        pose.translate(s.x * h, surfaceY + s.zc * h, s.y * h);
        // Rotating about the local origin after the translate spins the die in place.
        pose.rotateAround(ROT, 0F, 0F, 0F);
        pose.scale(h, h, h);
        out.submitCustomGeometry(pose, RenderTypes.entityCutout(DIE_TEXTURE), cube(light));
        pose.popPose();
    }

    // Geometry renderers cached per light (and per colour for shadows); the caches
    // are cleared when they grow too large.
    private static final Int2ObjectOpenHashMap<SubmitNodeCollector.CustomGeometryRenderer>
        CUBES = new Int2ObjectOpenHashMap<>();
    private static final Long2ObjectOpenHashMap<SubmitNodeCollector.CustomGeometryRenderer>
        SHADOWS = new Long2ObjectOpenHashMap<>();

    /**
     * Each renderer captures its light value. Clearing above 1024 entries bounds the cache at the
     * cost of rebuilding.
     */
    private static SubmitNodeCollector.CustomGeometryRenderer cube(int light) {
        SubmitNodeCollector.CustomGeometryRenderer r = CUBES.get(light);
        if (r == null) {
            if (CUBES.size() > 1024) {
                CUBES.clear();
            }
            r = (pose, consumer) -> WorldQuads.cube(pose, consumer, 1F, UV, 136, 68, light);
            CUBES.put(light, r);
        }
        return r;
    }

    private static SubmitNodeCollector.CustomGeometryRenderer shadowQuad(int argb, int light) {
        // Masking light stops a negative value from sign-extending over the argb bits.
        long k = ((long)argb << 32) | (light & 0xFFFFFFFFL);
        SubmitNodeCollector.CustomGeometryRenderer r = SHADOWS.get(k);
        if (r == null) {
            if (SHADOWS.size() > 4096) {
                SHADOWS.clear();
            }
            r = (pose, consumer) -> WorldQuads.topRect(pose, consumer, -1F, -1F, 1F, 1F, 0F,
                0, 0, 32, 13, 32, 13, argb, light);
            SHADOWS.put(k, r);
        }
        return r;
    }

    /** The die's shadow: a flat quad just above the surface, shifting, shrinking and
     *  fading as the die rises. */
    public static void shadow(PoseStack pose, SubmitNodeCollector out, DieSample s, float blocksPerU,
                                 float surfaceY, int light) {
        if (s.phase == 0)
            return;
        double z = Math.max(0.0D, s.zLow);
        // Alpha falls from 0.35 by 0.04 per unit of height to a floor of 0.12 (reached near z
        // 5.75). Size reaches its floor of 0.6 at z 4.
        double alpha = Math.max(0.12D, 0.35D - 0.04D * z);
        double size = Math.max(0.6D, 1.0D - z / 10.0D);
        float h = blocksPerU;
        float cx = (float)((s.x + 0.2D * z) * h);
        float cz = (float)((s.y + 0.1D * z) * h);
        float hw = (float)(1.25D * size * h);
        float hd = (float)(0.9D * size * h);
        // Alpha only spans bytes 31..89, which keeps the shadow cache keys few.
        int argb = ((int)Math.round(alpha * 255.0D) << 24) | 0x00FFFFFF;
        pose.pushPose();
        // Raised 0.001 above the surface so the quad does not z-fight with it.
        pose.translate(cx, surfaceY + 0.001F, cz);
        // Y scale stays 1 because the quad is flat.
        pose.scale(hw, 1F, hd);
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(SHADOW_TEXTURE), shadowQuad(argb, light));
        pose.popPose();
    }
}
