package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.BlockSpec;

import java.util.LinkedHashMap;
import java.util.Map;

/** Left-right (east-west) mirroring of block states. */
public final class Mirror {

  private Mirror() {}

  /**
   * The state reflected across the x axis: east and west {@code facing} swap, stair
   * {@code shape} left/right swap, {@code hinge} and {@code type} left/right swap, the
   * {@code east}/{@code west} properties trade values and a 16-step {@code rotation} is mirrored.
   * A null spec or one without properties is returned unchanged.
   */
  public static BlockSpec x(BlockSpec b) {
    // Returns the same instance in these cases.
    if (b == null || b.properties().isEmpty()) return b;
    // A copy, so the input is left as is; LinkedHashMap keeps the property order.
    Map<String, String> p = new LinkedHashMap<>(b.properties());
    String f = p.get("facing");
    // North and south facings are left unchanged.
    if ("east".equals(f)) p.put("facing", "west");
    else if ("west".equals(f)) p.put("facing", "east");
    String shape = p.get("shape");
    // For example, "inner_left" becomes "inner_right". Shapes without a side, such as "straight",
    // are untouched.
    if (shape != null && (shape.endsWith("_left") || shape.endsWith("_right"))) {
      p.put("shape", shape.endsWith("_left")
          ? shape.replace("_left", "_right") : shape.replace("_right", "_left"));
    }
    // Only "left" and "right" values swap, so slab types such as top, bottom and double stay as
    // they are.
    for (String k : new String[] {"hinge", "type"}) {
      String v = p.get(k);
      if ("left".equals(v)) p.put(k, "right");
      else if ("right".equals(v)) p.put(k, "left");
    }
    // Swapped only when both are present.
    if (p.containsKey("east") && p.containsKey("west")) {
      String e = p.get("east");
      p.put("east", p.get("west"));
      p.put("west", e);
    }
    String rot = p.get("rotation"); // 0..15 rotation, mirrored as (16 - r) % 16
    // For example, 4 becomes 12 and 0 stays 0. A non-numeric value throws NumberFormatException.
    if (rot != null) p.put("rotation", Integer.toString(Math.floorMod(16 - Integer.parseInt(rot), 16)));
    return new BlockSpec(b.name(), p);
  }
}
