package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.CasinoPalette;
import dev.midator.burmaldaholic.client.ui.CasinoTheme;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * The play area's felt: the theme's sprite, or a flat cloth with seeded specks, always under a
 * dark edge vignette.
 */
public final class V2Felt {

  private V2Felt() {}

  /** Theme felt colour, the flat fallback's base. */
  public static int felt(final CasinoTheme t) {
    return switch (t) {
      case BASTION -> 0xFF6A1E22;
      case END -> 0xFF2E2050;
      default -> 0xFF1E5E3A;
    };
  }

  /** Theme rail colour. */
  public static int rail(CasinoTheme t) {
    return switch (t) {
      case BASTION -> 0xFF3A2A2A;
      case END -> 0xFF2A2440;
      default -> 0xFF5A3418;
    };
  }

  /** Theme print colour. */
  public static int print(CasinoTheme t) {
    return switch (t) {
      case END -> 0xFFE0D0FF;
      default -> 0xFFE8D9A0;
    };
  }

  // === toolkit-bound ======================================================================================

  /** The theme's felt sprite; themes other than bastion and end use the village felt. */
  public static Identifier sprite(CasinoTheme t) {
    // Bastion and end map to their lower-cased enum names, so renaming those constants changes the
    // sprite path.
    return V2Sprites.v2("felt_" + (t != CasinoTheme.BASTION && t != CasinoTheme.END
        ? "village" : t.name().toLowerCase(Locale.ROOT)));
  }

  /** The felt sprite, or the flat cloth fallback, then the vignette. */
  public static void draw(GuiGraphicsExtractor g, Box b, CasinoTheme theme) {
    if (b.isEmpty()) return;
    if (!V2Draw.sprite(g, sprite(theme), b, 0xFFFFFFFF)) {
      final var base = felt(theme);
      V2Draw.fill(g, b, base);
      // the cloth: sparse seeded darker pixels, and rare faint light ones
      final var speck = V2Draw.darker(base, 0.86f);
      final var light = V2Draw.alpha(0xFFFFFFFF, 0.05f);
      for (var y = b.y(); y < b.bottom(); y += 3) {
        // The start column shifts per row, so specks do not line up in vertical stripes.
        for (var x = b.x() + (y * 7) % 5; x < b.right(); x += 5) {
          // A pure function of the pixel position, so the pattern is identical every frame and
          // needs no stored state. Integer overflow just wraps.
          final var h = (x * 73856093) ^ (y * 19349663);
          // Low three bits zero marks about 1 in 8 sampled pixels. The light test needs low bits
          // 011, so the two never overlap, and it marks about 1 in 32.
          if ((h & 0x7) == 0) g.fill(x, y, x + 1, y + 1, speck);
          else if ((h & 0x1F) == 0x3) g.fill(x, y, x + 1, y + 1, light);
        }
      }
    }
    // The vignette goes over both the sprite felt and the flat cloth.
    vignette(g, b);
  }

  /**
   * The dark edge vignette: the baked sprite when present, otherwise 2px bands on each edge
   * fading toward the centre.
   */
  public static void vignette(GuiGraphicsExtractor g, Box b) {
    if (V2Draw.sprite(g, V2Sprites.FELT_VIGNETTE, b, 0xFFFFFFFF)) return;
    final var steps = 6; // bands of 2px per edge, dark only, 16% alpha at most
    for (var i = 0; i < steps; i++) {
      // Opacity drops from 16% on the outermost band to under 3% on the sixth.
      final var c = CasinoPalette.withAlpha(0xFF180A28, 0.16f * (1f - (float) i / steps));
      final var d = i * 2;
      g.fill(b.x() + d, b.y() + d, b.right() - d, b.y() + d + 2, c); // top
      g.fill(b.x() + d, b.bottom() - d - 2, b.right() - d, b.bottom() - d, c); // bottom
      // The side bands skip the rows already covered by the top and bottom bands, so corners are
      // not blended twice.
      g.fill(b.x() + d, b.y() + d + 2, b.x() + d + 2, b.bottom() - d - 2, c); // left
      g.fill(b.right() - d - 2, b.y() + d + 2, b.right() - d, b.bottom() - d - 2, c); // right
    }
  }
}
