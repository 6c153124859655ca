package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.CasinoPalette;
import dev.midator.burmaldaholic.client.fx.FxSprites;
import dev.midator.burmaldaholic.client.ui.CasinoUi;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

/**
 * The toolkit's drawing helpers: flat fills, sprites with drawn fallbacks, scaled and fitted
 * text, and translation helpers.
 */
public final class V2Draw {

  private V2Draw() {}

  // === flat vector =========================================================================================

  /** Filled rect and outline, skipped for an empty box. */
  public static void fill(final GuiGraphicsExtractor g, final Box b, final int argb) {
    if (!b.isEmpty()) g.fill(b.x(), b.y(), b.right(), b.bottom(), argb);
  }

  public static void outline(final GuiGraphicsExtractor g, final Box b, final int argb) {
    if (!b.isEmpty()) g.outline(b.x(), b.y(), b.w(), b.h(), argb);
  }

  /**
   * A capsule approximated with fills (rim with cut corners, fill, darker bottom line), the
   * fallback for an unloaded sprite.
   */
  public static void pill(final GuiGraphicsExtractor g, final Box b, final int fill,
      final int rim) {
    if (b.isEmpty()) return;
    // The two overlapping rim fills, each 1px short on one axis, leave the four corner pixels
    // unpainted. That gives the cut corners.
    g.fill(b.x() + 1, b.y(), b.right() - 1, b.bottom(), rim);
    g.fill(b.x(), b.y() + 1, b.right(), b.bottom() - 1, rim);
    g.fill(b.x() + 1, b.y() + 1, b.right() - 1, b.bottom() - 1, fill);
    // A 1px darker line just above the bottom rim.
    g.fill(b.x() + 1, b.bottom() - 2, b.right() - 1, b.bottom() - 1, darker(fill, 0.75f));
  }

  // === the art ============================================================================================

  /** When set, sprites are skipped and the drawn fallbacks are used. */
  public static boolean forceFallback = false;

  /** The art or the pill: never a missing-texture quadrant. */
  public static void sprite(final GuiGraphicsExtractor g, final Identifier id, final Box b,
      final int fallbackFill, final int fallbackRim) {
    if (b.isEmpty()) return;
    // FxSprites.blit returning false means nothing was drawn, so the pill covers the box.
    if (forceFallback || !FxSprites.blit(g, id, b.x(), b.y(), b.w(), b.h(), 0xFFFFFFFF)) {
      pill(g, b, fallbackFill, fallbackRim);
    }
  }

  /** The art or nothing; returns whether the sprite was drawn. */
  public static boolean sprite(final GuiGraphicsExtractor g, final Identifier id, final Box b,
      final int argb) {
    // The order matters: a forced fallback or an empty box returns false before any blit is tried.
    return !forceFallback && !b.isEmpty() && FxSprites.blit(g, id, b.x(), b.y(), b.w(), b.h(), argb);
  }

  // === text ================================================================================================

  /**
   * Text at an integer scale: scale 1 draws directly, other scales draw at the origin of a
   * translated and scaled pose.
   */
  public static void text(final GuiGraphicsExtractor g, final Font font,
      final FormattedCharSequence seq, final int x, final int y, final int scale, final int color,
      final boolean shadow) {
    if (scale == 1) {
      g.text(font, seq, x, y, color, shadow);
      return;
    }
    // Push and pop keep the translate and scale from leaking into later draws.
    g.pose().pushMatrix();
    g.pose().translate(x, y);
    g.pose().scale(scale, scale);
    g.text(font, seq, 0, 0, color, shadow);
    g.pose().popMatrix();
  }

  public static void text(final GuiGraphicsExtractor g, final Font font, final Component c, final int x,
      final int y, final int scale, final int color, final boolean shadow) {
    text(g, font, c.getVisualOrderText(), x, y, scale, color, shadow);
  }

  /**
   * Centred within the box, horizontally and vertically, at the scale. Over-wide content is
   * fitted to the box width.
   */
  public static void centred(final GuiGraphicsExtractor g, final Font font, final Component c,
      final Box b, final int scale, final int color, final boolean shadow) {
    // The fit width is in unscaled units: a 50px box at scale 2 fits 25px of text.
    final var fit = fit(font, c, Math.max(0, b.w() / scale));
    final var w = font.width(fit) * scale;
    // One less than lineHeight, so with a 9px line the text is 8px tall. In a 20px box it then
    // starts (20 - 8 + 1) / 2 = 6px down.
    final var h = (font.lineHeight - 1) * scale;
    text(g, font, fit, b.x() + (b.w() - w) / 2 + (scale > 1 ? 0 : 0), b.y() + (b.h() - h + 1) / 2,
        scale, color, shadow);
  }

  /** Left inset, vertically centred, the row-text alignment of every v2 list. */
  public static void left(final GuiGraphicsExtractor g, final Font font, final Component c,
      final Box b, final int pad, final int scale, final int color, final boolean shadow) {
    final var fit = fit(font, c, Math.max(0, (b.w() - 2 * pad) / scale));
    final var h = (font.lineHeight - 1) * scale;
    text(g, font, fit, b.x() + pad, b.y() + (b.h() - h + 1) / 2, scale, color, shadow);
  }

  /**
   * Cache key for {@link CasinoUi#fit} results (component, max width, language), kept in an
   * access-ordered map bounded to 256 entries.
   */
  private record FitKey(Component text, int maxW, String lang) {}

  /**
   * The true third argument makes this access-ordered. Together with removeEldestEntry it evicts
   * the least recently used entry once there are more than 256.
   */
  private static final Map<FitKey, FormattedCharSequence> FITS =
      new LinkedHashMap<>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<FitKey, FormattedCharSequence> e) {
          return size() > 256;
        }
      };

  /** {@link CasinoUi#fit} to a width, memoised. */
  public static FormattedCharSequence fit(final Font font, final Component c, final int maxW) {
    // The language is part of the key, so a change of language never returns lines fitted for the
    // old one.
    final var lang = Minecraft.getInstance().options.languageCode;
    return FITS.computeIfAbsent(new FitKey(c, maxW, lang == null ? "" : lang),
        k -> CasinoUi.fit(font, c, maxW));
  }

  // === translation ==========================================================================================

  /** Components pass as themselves, numbers go through {@link Texts#number}, the rest as raw text. */
  public static Object arg(final Object a) {
    if (a instanceof Component c) return c;
    // longValue truncates fractional values, so 2.7 shows as 2.
    if (a instanceof Number n) return Texts.number(n.longValue());
    // String.valueOf turns a null argument into the text "null".
    return Texts.raw(String.valueOf(a));
  }

  public static Component tr(final String key, final Object... args) {
    // The caller's array is left unchanged; the converted arguments go into a new one.
    final var out = new Object[args.length];
    for (var i = 0; i < args.length; i++) out[i] = arg(args[i]);
    return Component.translatable(key, out);
  }

  /** A gate's label, resolved to its translatable key and args. */
  public static Component label(final Gate g) {
    return tr(g.labelKey(), g.labelArgs());
  }

  /** The disabled button's tooltip, the gate's reason resolved; null on an enabled gate. */
  public static Component reason(final Gate g) {
    return g.enabled() ? null : tr(g.reasonKey(), g.reasonArgs());
  }

  /** A signed amount: the plus or minus translation for gains and losses, a bare 0 otherwise. */
  public static Component net(final long net) {
    if (net > 0) return Component.translatable("gui.burmaldaholic.core.v2.net.plus", new Object[] {Texts.number(net)});
    // Negating Long.MIN_VALUE overflows, so that one value reaches the minus translation still
    // negative.
    if (net < 0) return Component.translatable("gui.burmaldaholic.core.v2.net.minus", new Object[] {Texts.number(-net)});
    return Texts.number(0L);
  }

  public static int netColor(final long net) {
    return net > 0 ? 0xFF80FF40 : net < 0 ? 0xFFFF6E6A : 0xFF8FA8C8;
  }

  public static int darker(final int argb, final float f) {
    // The unsigned shift keeps alpha as 0..255 rather than sign-extending it. The colour channels
    // are scaled and truncated, so 0xFF at 0.55 becomes 140.
    final var a = argb >>> 24;
    final var r = (int) (((argb >> 16) & 0xFF) * f);
    final var green = (int) (((argb >> 8) & 0xFF) * f);
    final var b = (int) ((argb & 0xFF) * f);
    return a << 24 | r << 16 | green << 8 | b;
  }

  public static int alpha(final int argb, final float a) {
    // This scales the existing alpha rather than replacing it: 0x80 at 0.5 ends near a quarter
    // opacity.
    return CasinoPalette.withAlpha(argb, ((argb >>> 24) / 255f) * a);
  }
}
