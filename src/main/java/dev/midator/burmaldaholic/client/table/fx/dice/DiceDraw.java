package dev.midator.burmaldaholic.client.table.fx.dice;

import dev.midator.burmaldaholic.client.fx.motion.MotionFx;
import dev.midator.burmaldaholic.client.fx.motion.SnapDraw;
import dev.midator.burmaldaholic.client.table.fx.TableGfx;
import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DieAtlasTable;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;
import dev.midator.burmaldaholic.core.anim.dice.Quat;
import dev.midator.burmaldaholic.core.anim.motion.HeightShadow;
import dev.midator.burmaldaholic.core.anim.motion.StageMap;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Draws dice into a {@link StageMap} on screen: shadow under, die above, and an
 *  after-image while the die spins fast (gated by {@link MotionFx#streak}). */
public final class DiceDraw {

    private DiceDraw() {
    }

    /** After-image: drawn above this angular speed, this many ms behind, at this alpha. */
    public static final double AFTER_OMEGA = 9D;
    public static final double AFTER_MS = 14D;
    public static final double AFTER_ALPHA = 0.35D;

    /** Height lift per unit of half edge when the map has no z scale. */
    public static final double LIFT = 0.9D;
    /** Shadow offset from the die, in half edges. */
    public static final double SHADOW_DX = 0.3D;
    public static final double SHADOW_DY = 0.45D;

    /**
     * Every shadow() call overwrites this shared output. Calls must not overlap, and it must be
     * read before the next call.
     */
    private static final HeightShadow.Out SHADOW = new HeightShadow.Out();
    /**
     * Three shadow sprites per cell, indexed by the shadow size step 0..2.
     */
    private static final Identifier[][] SHADOWS = new Identifier[DieAtlasTable.CELLS.length][3];
    private static final Identifier[] GLINTS = new Identifier[DieAtlasTable.CELLS.length];

    static {
        for (int i = 0; i < DieAtlasTable.CELLS.length; i++) {
            for (int s = 0; s < 3; s++)
                SHADOWS[i][s] = TableGfx.sprite("core/dice/shadow_" + DieAtlasTable.CELLS[i] + "_" + s);
            GLINTS[i] = TableGfx.sprite("core/dice/rest_glint_" + DieAtlasTable.CELLS[i]);
        }
    }

    /** Per-renderer scratch: the current sample, the after-image sample and a quat
     *  buffer for mirrored views. Not to be shared between renderers. */
    public static final class Scratch {
        final DieSample now = new DieSample();
        final DieSample before = new DieSample();
        final double[] q = new double[4];
    }

    public static double halfEdge(int cell) {
        // One pixel per side is excluded; cell 32 gives a half edge of 15.0.
        return (cell - 2) / 2.0;
    }

    public static StageMap stage(double ox, double oy, int cell) {
        double h = halfEdge(cell);
        // For cell 32 this gives x and y scale 15 and z scale 13.5.
        return StageMap.of(ox, oy, h, h, h * LIFT);
    }

    private static double lift(StageMap map, int cell, double zc) {
        // This fallback matches what a map from stage() would give: cell 32 at zc 2 lifts by 2 *
        // 15 * 0.9 = 27.
        return map.zScale() > 0.0D ? map.lift(zc) : zc * halfEdge(cell) * LIFT;
    }

    /** The orientation to draw: mirrored into {@code out} when the map is mirrored. */
    private static double[] viewQ(DieSample sample, StageMap map, double[] out) {
        // The mirrored result is written into scratch.q, so it is only valid until the next call
        // with the same scratch.
        return map.isMirrored() ? Quat.mirrorXKeepUp(sample.q, out) : sample.q;
    }

    /** The shadow sprite for one die cell at size step {@code size} (0..2). */
    public static Identifier shadowSprite(int cell, int size) {
        // A size outside 0..2 throws an array index error.
        return SHADOWS[DieAtlas.cellIndex(cell)][size];
    }

    /** One die's ground shadow, shrinking and fading with height; darker on contact.
     *  {@code alphaMul} scales its opacity. */
    public static void shadow(GuiGraphicsExtractor graphics, DieSample sample, StageMap map,
                                 int cell, int scale, double alphaMul) {
        // Phase 0 draws nothing.
        if (sample.phase == 0)
            return;
        HeightShadow.apply(HeightShadow.CRAPS, sample.zLow, 1.0D, SHADOW);
        double fx = shadowX(sample, map, cell);
        double fy = shadowY(sample, map, cell);
        // Size steps 0, 1 and 2 scale by 1.0, 0.8 and 0.6.
        double sizeScale = SHADOW.shadowSize == 0 ? 1.0D : (SHADOW.shadowSize == 1 ? 0.80D : 0.60D);
        // Cell 32 at step 1 gives 26 x 11; tiny cells still get at least 4 x 2.
        int w = Math.max(4, (int)Math.round(cell * sizeScale));
        int h = Math.max(2, (int)Math.round(cell * 0.42D * sizeScale));
        // The contact boost can push alpha past 1; the clamp below caps it.
        double contact = sample.zLow < 0.05D ? 1.3D : 1.0D;
        // Clamping to 0..1 keeps the value in 0..255, so it fits the top byte.
        int a = (int)Math.round(255.0D * Math.max(0.0D, Math.min(1.0D,
            SHADOW.shadowAlpha * alphaMul * contact)));
        if (a <= 0)
            return;
        SnapDraw.blitF(graphics, shadowSprite(cell, SHADOW.shadowSize),
            fx - w / 2.0D, fy - h / 2.0D, w, h, (a << 24) | 0x00FFFFFF, scale);
    }


    /** Sub-pixel shadow centre. */
    public static double shadowX(DieSample sample, StageMap map, int cell) {
        // Negative heights clamp to 0, so the shadow never shifts against the light direction.
        double z = Math.max(0.0D, sample.zLow);
        return map.x(sample.x)
            + (0.25D * z * Math.abs(map.sx()) + SHADOW_DX * halfEdge(cell)) * (map.isMirrored() ? -1 : 1);
    }

    public static double shadowY(DieSample sample, StageMap map, int cell) {
        double z = Math.max(0.0D, sample.zLow);
        return map.y(sample.y) + 0.15D * z * map.sy() + SHADOW_DY * halfEdge(cell);
    }

    /** One die from the atlas, lifted by its height. */
    public static void die(GuiGraphicsExtractor graphics, DieSample sample, StageMap map, int cell,
                              int scale, int argb, Scratch scratch) {
        double cx = map.x(sample.x);
        // This must stay in step with centre() below.
        double cy = map.y(sample.y) - lift(map, cell, sample.zc);
        DieAtlas.blit(graphics, cell, viewQ(sample, map, scratch.q), cx, cy, scale, argb);
    }

    /** Where one die is drawn by {@link #die}: writes {@code out[0]} and {@code out[1]}. */
    public static void centre(DieSample sample, StageMap map, int cell, double[] out) {
        out[0] = map.x(sample.x);
        out[1] = map.y(sample.y) - lift(map, cell, sample.zc);
    }

    /** The rest sparkle, drawn only for a die in phase 6. */
    public static void restGlint(GuiGraphicsExtractor graphics, DieSample sample, StageMap map,
                                    int cell, int scale, int argb) {
        if (sample.phase != 6)
            return;
        int frame = DieAtlas.frameSize(cell);
        double cx = map.x(sample.x);
        double cy = map.y(sample.y) - lift(map, cell, sample.zc);
        SnapDraw.blitF(graphics, GLINTS[DieAtlas.cellIndex(cell)],
            cx - frame / 2.0D, cy - frame / 2.0D, frame, frame, argb, scale);
    }

    /** A whole roll-driven die: shadow, after-image, then the die itself.
     *  Returns the current sample. */
    public static DieSample roll(GuiGraphicsExtractor graphics, DiceRoll roll, int die,
                                    double ms, StageMap map, int cell, int scale, Scratch scratch) {
        DieSample s = scratch.now;
        roll.sample(die, ms, s);
        // The shadow goes first so both die images cover it.
        shadow(graphics, s, map, cell, scale, 1.0D);
        if (s.omega > DiceDraw.AFTER_OMEGA && MotionFx.streak("dice_after_image")) {
            // The earlier sample goes into its own buffer so s stays valid for the return.
            roll.sample(die, ms - DiceDraw.AFTER_MS, scratch.before);
            // Alpha 0.35 gives 89.
            int a = (int)Math.round(255.0D * DiceDraw.AFTER_ALPHA);
            die(graphics, scratch.before, map, cell, scale, (a << 24) | 0x00FFFFFF, scratch);
        }
        // Drawn last and untinted, over the after-image.
        die(graphics, s, map, cell, scale, 0xFFFFFFFF, scratch);
        return s;
    }
}
