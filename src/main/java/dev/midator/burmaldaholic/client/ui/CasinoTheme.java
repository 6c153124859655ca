package dev.midator.burmaldaholic.client.ui;

import dev.midator.burmaldaholic.Burmaldaholic;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * The casino themes. By default the player's dimension picks one; a forced theme overrides it.
 *
 * <p>Each theme owns a backdrop texture with its size, the frame and banner sprites, and an
 * accent colour. {@link #location()} separates the dimension-bound themes from the rest;
 * only those can be forced or parsed as an override.</p>
 */
public enum CasinoTheme {
    VILLAGE("village", "textures/gui/core/cards/backdrop_village.png", 428, 240, 0xFFFFD640),
    BASTION("bastion", "textures/gui/core/cards/backdrop_bastion.png", 428, 240, 0xFFFF6020),
    END("end", "textures/gui/core/cards/backdrop_end.png", 428, 240, 0xFFD696FF),
    LOBBY("lobby", "textures/gui/core/menu/lobby_backdrop.png", 400, 240, 0xFFFFD640),
    LOAN("loan", "textures/gui/core/menu/loan_backdrop.png", 400, 240, 0xFFD83440);

    /** Theme id; also the suffix of the frame and banner sprite names. */
    public final String id;
    /** Backdrop texture. */
    public final Identifier backdrop;
    /** Backdrop texture size. */
    public final int backdropW, backdropH;
    /** Packed ARGB accent colour. */
    public final int accent;
    /** Frame sprite. */
    public final Identifier frame;
    /** Banner sprite. */
    public final Identifier banner;

    /** Border of {@link #frame} in pixels. */
    public static final int FRAME_BORDER = 12;

    CasinoTheme(String id, String backdrop, int w, int h, int accent) {
        this.id = id;
        this.backdrop = Burmaldaholic.id(backdrop);
        this.backdropW = w;
        this.backdropH = h;
        this.accent = accent;
        this.frame = UiSprites.sprite("ui/frame_" + id);
        this.banner = UiSprites.sprite("ui/banner_" + id);
    }

    /**
     * Never returns null. A null or unknown id falls back to VILLAGE, because equals is false for
     * every theme.
     */
    public static CasinoTheme byId(String id) {
        for (CasinoTheme t : values()) if (t.id.equals(id)) return t;
        return VILLAGE;
    }

    /** The theme for the given level's dimension. */
    public static CasinoTheme of(@Nullable Level level) {
        if (level == null) return VILLAGE;
        if (level.dimension() == Level.NETHER) return BASTION;
        if (level.dimension() == Level.END) return END;
        return VILLAGE;
    }

    private static volatile @Nullable CasinoTheme override;

    /**
     * Pins a theme regardless of where the player stands. Passing {@code null}, or a theme
     * that is not a {@link #location()} theme, lifts the pin.
     */
    public static void force(@Nullable CasinoTheme theme) {
        // Only dimension themes can be pinned. Passing LOBBY or LOAN clears an existing pin
        // instead of setting one.
        override = theme != null && theme.location() ? theme : null;
    }

    public static @Nullable CasinoTheme forced() {
        return override;
    }

    public static @Nullable CasinoTheme parseOverride(@Nullable String value) {
        if (value == null) return null;
        // Trimmed and lowercased with the root locale, so " End " matches "end" whatever the
        // system locale. Ids such as "lobby" still give null.
        String v = value.trim().toLowerCase(Locale.ROOT);
        for (CasinoTheme t : values()) {
            if (t.location() && t.id.equals(v)) return t;
        }
        return null;
    }

    /** Forced wins; dimension is the fallback. */
    public static CasinoTheme current() {
        // The volatile field is read once into a local, so the null check and the return see the
        // same value if force runs meanwhile.
        CasinoTheme f = override;
        if (f != null) return f;
        Minecraft mc = Minecraft.getInstance();
        // With no client or no loaded level, this falls to of(null) and gives VILLAGE.
        return of(mc == null ? null : mc.level);
    }

    /** Forced wins, then the given theme id, then {@link #current()}. */
    public static CasinoTheme resolve(@Nullable String stateTheme) {
        CasinoTheme f = override;
        if (f != null) return f;
        // A null or empty id uses the dimension. A non-empty unknown id gives VILLAGE through
        // byId. Unlike force, this can return LOBBY or LOAN.
        return stateTheme == null || stateTheme.isEmpty() ? current() : byId(stateTheme);
    }

    /** True for the themes tied to a dimension. */
    public boolean location() {
        return this == VILLAGE || this == BASTION || this == END;
    }
}
