package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.KeyMap;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * v2 button: the style's sprite pill from {@link V2Sprites}, hand drawn when that is not loaded.
 * The centred content is the label followed by an optional key hint chip, measured as one whole.
 */
public final class V2Button {
  public static final int PAD = 8; // horizontal padding inside the pill
  public static final int HINT_GAP = 5; // between label and hint
  public static final int HINT_PAD = 3; // either side of the hint text inside its chip
  public static final int PRIMARY_PLATE = 0xFF3A2A0A; // the key plate on the primary button

  private V2Button() {}

  // === toolkit-bound ======================================================================================

  /**
   * The hint text for a key name: vanilla's translated name when {@link KeyMap#vanillaNameKey}
   * knows one, else the single key cap character, or null.
   */
  public static @Nullable Component keyName(@Nullable String key) {
    final var k = KeyMap.vanillaNameKey(key);
    if (k != null) return Component.translatable(k);
    final var cap = V2Input.keyCap(key);
    return cap == null ? null : Texts.raw(cap);
  }

  /**
   * The pill width for a label and optional hint. The hint slot costs width only when it is
   * given, measured as one whole element.
   */
  public static int width(final Font font, final Component label, final @Nullable Component hint) {
    // Matches the drawn layout: a 40px label with a 10px hint gives 40 + 16 + 5 + 16 = 77. That
    // leaves PAD to spare for the hintFits test in draw.
    var w = font.width(label) + 2 * PAD;
    if (hint != null) w += HINT_GAP + font.width(hint) + 2 * HINT_PAD;
    return w;
  }

  public static void draw(final GuiGraphicsExtractor g, final Font font, final Box box,
      final Component label, final @Nullable Component hint, final V2Sprites.ButtonStyle style,
      final boolean enabled, final boolean hover, final boolean pressed, final boolean focused) {
    if (box.isEmpty()) return;
    // Only the pill and its content move down while held. The focus ring below uses the unshifted
    // box.
    final var b = pressed && enabled ? box.offset(0, 1) : box; // push down one px while held
    // The flat fallback is used when the sprite is not drawn, either because it is not loaded or
    // because fallbacks are forced.
    if (!V2Draw.sprite(g, style.sprite(enabled, hover, pressed), b, 0xFFFFFFFF)) {
      flat(g, b, style, enabled, hover);
    }
    final var color = textColor(style, enabled);
    final var hintW = hint == null ? 0 : font.width(hint) + 2 * HINT_PAD;
    // The chip is dropped entirely, never squeezed, when the label, gap, chip and one PAD do not
    // fit the width.
    final var hintFits =
        hint != null && font.width(label) + HINT_GAP + hintW + PAD <= b.w();
    final var content = hintFits ? HINT_GAP + hintW : 0;
    // Capped at the width less PAD, so an over-long label still keeps half a PAD clear on each
    // side.
    final var total = Math.min(font.width(label) + content, b.w() - PAD);
    final var x = b.x() + (b.w() - total) / 2;
    final var contentY = b.y() + (b.h() - 8) / 2 - 1; // sit a px high, chip style
    // no pad: the label box is already sized to the text
    final var labelBox =
        new Box(x, b.y(), Math.max(0, Math.min(font.width(label), b.w() - PAD - content)), b.h() - 2);
    // The label box width already excludes the chip slot, so the fitted label never runs under the
    // chip.
    V2Draw.left(
        g,
        font,
        label,
        labelBox,
        0,
        1,
        color,
        style != V2Sprites.ButtonStyle.PRIMARY || !enabled); // no shadow on the enabled primary
    if (hintFits) {
      // The chip starts after the label's clamped width. It is 12px tall and raised 2px above the
      // text line.
      final var hb = new Box(labelBox.right() + HINT_GAP, contentY - 2, hintW, 12);
      keyHint(g, font, hb, hint, style, enabled);
    }
    // Drawn outside the unshifted box, so the ring stays still when pressed.
    if (focused) V2Draw.outline(g, box.inset(-1), 0xFFFFD640); // keyboard focus ring
  }

  /**
   * The key hint chip. PRIMARY draws a plate with a dark outline and unshadowed text; the other
   * styles use the key hint sprite, or a darkened fill of the pill's base with a dark outline,
   * under shadowed text. Faded on a disabled button.
   */
  public static void keyHint(final GuiGraphicsExtractor g, final Font font, final Box hb,
      final Component hint, final V2Sprites.ButtonStyle style, final boolean enabled) {
    if (style == V2Sprites.ButtonStyle.PRIMARY) {
      V2Draw.fill(g, hb, enabled ? PRIMARY_PLATE : V2Draw.alpha(PRIMARY_PLATE, 0.45f));
      V2Draw.outline(g, hb, enabled ? 0xFF1E1404 : V2Draw.alpha(0xFF1E1404, 0.45f));
      V2Draw.centred(g, font, hint, hb, 1, enabled ? 0xFFFFD640 : 0xFF9AA6BC, false);
      return;
    }
    // When disabled, the sprite is tinted to half alpha instead of being swapped.
    if (!V2Draw.sprite(g, V2Sprites.KEY_HINT, hb, enabled ? 0xFFFFFFFF : 0x80FFFFFF)) {
      final var fill = V2Draw.darker(base(style), 0.55f);
      V2Draw.fill(g, hb, enabled ? fill : V2Draw.alpha(fill, 0.5f));
      V2Draw.outline(g, hb, 0xFF180A28);
    }
    V2Draw.centred(g, font, hint, hb, 1, enabled ? 0xFFF4ECF8 : 0xFFC0B0DC, true);
  }

  static int base(final V2Sprites.ButtonStyle s) {
    return switch (s) {
      case PRIMARY -> 0xFFFFD640;
      case DANGER -> 0xFF9C2430;
      default -> 0xFF4E287C;
    };
  }

  /** Light text on the normal and danger styles, dark text on the primary. */
  static int textColor(final V2Sprites.ButtonStyle s, final boolean enabled) {
    if (!enabled) return s == V2Sprites.ButtonStyle.PRIMARY ? 0xFF9AA6BC : 0xFF8A7A9C;
    return s == V2Sprites.ButtonStyle.PRIMARY ? 0xFF180A28 : 0xFFF4ECF8;
  }

  static void flat(final GuiGraphicsExtractor g, final Box b, final V2Sprites.ButtonStyle s,
      final boolean enabled, final boolean hover) {
    var base = base(s);
    if (hover && enabled)
      base = s == V2Sprites.ButtonStyle.PRIMARY ? 0xFFFFE070
          : s == V2Sprites.ButtonStyle.DANGER ? 0xFFC03440 : 0xFF7046A4;
    // Applied after the hover colour, so a disabled style ignores hover.
    if (!enabled) base = s == V2Sprites.ButtonStyle.PRIMARY ? 0xFF3A4256 : 0xFF2C2038;
    V2Draw.fill(g, b, 0xFF180A28); // dark rim, then the field, lit face, shaded belt
    final var in = b.inset(1);
    V2Draw.fill(g, in, base);
    // A 1px highlight row across the top of the face.
    g.fill(in.x(), in.y(), in.right(), in.y() + 1,
        enabled ? V2Draw.alpha(0xFFFFFFFF, 0.3f) : 0x10FFFFFF);
    // A 2px shaded belt along the bottom, at 65% of the current base.
    g.fill(in.x(), in.bottom() - 2, in.right(), in.bottom(), V2Draw.darker(base, 0.65f));
  }
}
