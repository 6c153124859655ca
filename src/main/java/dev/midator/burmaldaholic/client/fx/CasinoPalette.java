package dev.midator.burmaldaholic.client.fx;

/** Colour helpers shared by the casino screens. */
public final class CasinoPalette {
    private CasinoPalette() {}

    /** {@code argb} with its alpha replaced by {@code alpha} (0..1, clamped). */
    public static int withAlpha(int argb, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return a << 24 | (argb & 0x00FFFFFF);
    }
}
