package dev.midator.burmaldaholic.core.ui.v2.board;

/**
 * How holo HUD looks at distance: one fade curve shared by every table
 * surface, whole-board LOD off one shared distance, and pixel-measured text
 * sizes.
 */
public final class HoloScale {

    private HoloScale() {}

    /** Glyph box size in font units. */
    public static final int GLYPH = 8;
    /** Smallest on-screen glyph size, in px. */
    public static final double MIN_GLYPH_PX = 13.0;
    /** Distance up to which text is sized to stay readable. */
    public static final double READ_RANGE = 8.0;
    /** Base text sizes for the board and plates. */
    public static final float BOARD_BASE = 0.0125f;
    public static final float PLATE_BASE = 0.01f;

    // ---- fade: horizon / edge only ----

    /** The shared pitch fade: full alpha below FADE_PITCH, none past
     *  FADE_PITCH + FADE_PITCH_SPAN degrees. */
    public static final float FADE_PITCH = 55f;
    public static final float FADE_PITCH_SPAN = 10f;
    /** In blocks: full alpha from FADE_NEAR out, none closer than GONE_NEAR. */
    public static final float FADE_NEAR = 1.8f;
    public static final float GONE_NEAR = 1.2f;
    /** Below this alpha nothing of a holo draws. */
    public static final float MIN_ALPHA = 0.04f;

    public static float boardFade(float pitchDeg, float dist) {
        // For example, a pitch of 60° gives 0.5. Pitches below 55° give 1.
        float byPitch = 1f - Math.max(0f, Math.min(1f, (pitchDeg - FADE_PITCH)
            / FADE_PITCH_SPAN));
        // For example, 1.5 blocks gives 0.5. Closer than 1.2 gives 0.
        float byNear = Math.max(0f, Math.min(1f, (dist - GONE_NEAR)
            / (FADE_NEAR - GONE_NEAR)));
        return Math.min(byPitch, byNear);
    }

    /** Time a plate takes to fade fully in or out. */
    public static final long PLATE_FADE_NS = 150_000_000L;

    /** Steps a plate's alpha toward shown or hidden, rate-limited by
     *  {@link #PLATE_FADE_NS}. */
    public static float plateFade(float alpha, boolean want, long dtNs) {
        // A 60 fps frame (≈16.7 ms) steps about 0.11, so a full fade takes about 9 frames.
        float step = dtNs / (float) PLATE_FADE_NS;
        return want ? Math.min(1f, alpha + step) : Math.max(0f, alpha - step);
    }

    /** Whether anything of a holo draws at this alpha. */
    public static boolean drawn(float alpha) {
        return alpha >= MIN_ALPHA;
    }

    // ---- LOD: one shared whole-board distance ----

    public enum Lod {
        /** Everything draws. */
        FULL,
        /** Board-level layers only. */
        BOARD,
        /** No text. */
        NO_TEXT,
        /** The model alone. */
        MODEL
    }

    /** Distance up to which text caps stay at their near size. */
    public static final double NEAR = 5.0;

    /** Hysteresis band, in blocks, so the LOD never flickers at a boundary. */
    public static final double HYSTERESIS = 1.0;

    public static Lod lod(double distance) {
        // Boundaries sit at 8, 16 and 32 blocks.
        if (distance <= READ_RANGE) return Lod.FULL;
        if (distance <= 2 * READ_RANGE) return Lod.BOARD;
        if (distance <= 4 * READ_RANGE) return Lod.NO_TEXT;
        return Lod.MODEL;
    }

    /** The camera's fov when it is sane, else the option's. */
    public static double effectiveFov(double cameraFov, double optionFov) {
        // Rejects degenerate values, such as 0 or 180 and beyond, where the tangent in pxPerBlock
        // breaks down.
        return cameraFov > 1.0 && cameraFov < 179.0 ? cameraFov : optionFov;
    }

    /** Panel background colour. */
    public static final int PANEL = 0xe6180a28;
    /** Muted text colour. */
    public static final int MUTED = 0xffb8a8d0;
    /** Minimum text contrast ratio. */
    public static final double MIN_CONTRAST = 4.5;

    /** {@code argb} composited over {@code bg}, fully opaque. */
    public static int over(int argb, int bg) {
        // The unsigned shift keeps alpha in 0..255. The output alpha is always 0xff.
        double a = ((argb >>> 24)) / 255.0;
        int r = (int) Math.round(((argb >> 16) & 0xff) * a + ((bg >> 16) & 0xff) * (1 - a));
        int g = (int) Math.round(((argb >> 8) & 0xff) * a + ((bg >> 8) & 0xff) * (1 - a));
        int b = (int) Math.round((argb & 0xff) * a + (bg & 0xff) * (1 - a));
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    /** Contrast ratio of two colours from their relative luminance. */
    public static double contrast(int c1, int c2) {
        double l1 = luminance(c1), l2 = luminance(c2);
        // This is the WCAG ratio, from 1 for equal colours to 21 for black on white.
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }

    private static double luminance(int c) {
        return 0.2126 * channel(c >> 16) + 0.7152 * channel(c >> 8) + 0.0722 * channel(c);
    }

    private static double channel(int v) {
        double s = (v & 0xff) / 255.0;
        // sRGB-to-linear conversion of one channel. The caller's shifts are masked here.
        return s <= 0.03928 ? s / 12.92 : Math.pow((s + 0.055) / 1.055, 2.4);
    }

    /** The LOD with hysteresis: returns {@code previous} unless the distance
     *  moved past the relevant boundary by {@link #HYSTERESIS}. */
    public static Lod lod(double distance, Lod previous) {
        Lod plain = lod(distance);
        if (previous == null || plain == previous) return plain;
        // Approaching: only leave {@code previous} past the boundary (+1); receding:
        // only leave it short of the boundary (−1).
        Lod nearer = plain.ordinal() < previous.ordinal()
            ? lod(distance + HYSTERESIS) : lod(distance - HYSTERESIS);
        return nearer == previous ? previous : plain;
    }

    // ---- measured text ----

    /** Cap height of a glyph, in font units. */
    public static final int CAP = 7;
    /** Cap height targets in 1080p-equivalent px: near (up to {@link #NEAR})
     *  and at {@link #READ_RANGE}, linear between, plus the hard ceiling. */
    public static final double CAP_NEAR_PX = 18.0;
    public static final double CAP_FAR_PX = 13.0;
    public static final double CAP_MAX_PX = 22.0;
    /** Readable text sizes for the board and plates. */
    public static final float BOARD_READ = 0.016666668f;
    public static final float PLATE_READ = 0.013333334f;

    /** Target cap height in 1080p-equivalent px at {@code distance}. */
    public static double capTarget(double distance) {
        if (distance <= NEAR) return CAP_NEAR_PX;
        double d = Math.min(distance, READ_RANGE);
        // Linear from 18 px at 5 blocks to 13 px at 8 blocks. For example, 6.5 gives 15.5, and
        // anything past 8 stays at 13.
        return CAP_NEAR_PX + (CAP_FAR_PX - CAP_NEAR_PX) * (d - NEAR) / (READ_RANGE - NEAR);
    }

    /** {@link #capTarget(double)} scaled to the screen's height. */
    public static double capTarget(double distance, int screenH) {
        return capTarget(distance) * screenH / 1080.0;
    }

    /** The text size that reaches the cap target at {@code distance}, never
     *  below {@code base} and never past the cap ceiling. */
    public static float readablePx(float base, double distance, double fovYDeg, int screenH) {
        // Distance is clamped to 0.5..8 for the target. The ceiling below uses the unclamped
        // distance, so it keeps growing past READ_RANGE.
        double d = Math.min(Math.max(distance, 0.5), READ_RANGE);
        double need = capTarget(d, screenH) / (CAP * pxPerBlock(d, fovYDeg, screenH));
        double px = Math.max(base, need);
        double max = capMax(screenH) / (CAP * pxPerBlock(Math.max(distance, 0.5), fovYDeg, screenH));
        return (float) Math.min(px, max);
    }

    /** The cap height ceiling in px of the screen. */
    public static double capMax(int screenH) {
        return CAP_MAX_PX * screenH / 1080.0;
    }

    /** On-screen cap height in px for text at {@code textPx}. */
    public static double capPx(float textPx, double distance, double fovYDeg, int screenH) {
        return CAP * textPx * pxPerBlock(distance, fovYDeg, screenH);
    }

    /** Screen px per block at {@code distance}. */
    public static double pxPerBlock(double distance, double fovYDeg, int screenH) {
        double d = Math.max(0.5, distance);
        // Pinhole projection. For example, 1080 px, a 70° fov and 4 blocks give 1080 / (8 * tan
        // 35°) ≈ 193 px per block.
        return screenH / (2.0 * d * Math.tan(Math.toRadians(fovYDeg) / 2.0));
    }

    /** The text size whose glyphs measure at least {@link #MIN_GLYPH_PX} on
     *  screen, up to {@link #READ_RANGE}; never below {@code base}. */
    public static float textPx(float base, double distance, double fovYDeg, int screenH) {
        double d = Math.min(distance, READ_RANGE);
        // Past READ_RANGE the size stops growing, so glyphs shrink on screen from there.
        double need = MIN_GLYPH_PX / (GLYPH * pxPerBlock(d, fovYDeg, screenH));
        return (float) Math.max(base, need);
    }

    /** On-screen glyph box size in px for text at {@code textPx}. */
    public static double glyphPx(float textPx, double distance, double fovYDeg, int screenH) {
        return GLYPH * textPx * pxPerBlock(distance, fovYDeg, screenH);
    }
}
