package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;
import dev.midator.burmaldaholic.worldgen.logic.Facing;

import java.util.ArrayList;
import java.util.List;

/**
 * A palette material: a full block (optionally with a {@code [key=value,...]} state) and the ids
 * of its stairs and slab.
 *
 * <p>{@code null} for {@code stairs} or {@code slab} means the material has none —
 * {@link #stairs}/{@link #slab} then fall back to the full block.
 */
public record Material(String full, String stairs, String slab) {

  /** A material without stairs or slab. */
  public static Material of(String full) {
    return new Material(full, null, null);
  }

  public static Material of(String full, String stairs, String slab) {
    return new Material(full, stairs, slab);
  }

  /** The bare block id with any state stripped. */
  public String id() {
    int i = full.indexOf('[');
    return i < 0 ? full : full.substring(0, i);
  }

  /** The full block with its state parsed from {@code "id[key=value,...]"}. */
  public BlockSpec block() {
    int i = full.indexOf('[');
    if (i < 0) return BlockSpec.of(full);
    // A state that does not close with ']' is rejected rather than parsed partly.
    if (!full.endsWith("]")) throw new IllegalArgumentException("bad material state " + full);
    List<String> kv = new ArrayList<>();
    // For example, "oak_log[axis=y]" gives id "oak_log" with axis=y. Empty brackets yield one
    // empty property and throw below.
    for (String p : full.substring(i + 1, full.length() - 1).split(",")) {
      // The limit of 2 keeps any further '=' inside the value.
      String[] e = p.split("=", 2);
      if (e.length != 2) {
        throw new IllegalArgumentException("bad material property '" + p + "' in " + full);
      }
      kv.add(e[0].trim());
      kv.add(e[1].trim());
    }
    return BlockSpec.of(full.substring(0, i), kv.toArray(String[]::new));
  }

  public BlockSpec stairs(Facing facing, boolean top) {
    // The fallback full block ignores facing and half.
    if (stairs == null) return block();
    return BlockSpec.of(
        stairs, "facing", facing.id(), "half", top ? "top" : "bottom",
        "shape", "straight", "waterlogged", "false");
  }

  public BlockSpec slab(String type) {
    // The fallback full block ignores type.
    if (slab == null) return block();
    return BlockSpec.of(slab, "type", type, "waterlogged", "false");
  }

  public boolean hasStairs() {
    return stairs != null;
  }

  public boolean hasSlab() {
    return slab != null;
  }
}
