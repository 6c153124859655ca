/*
 * Defines four overworld palettes, oasis, safari, alpine and ice palace. Each is derived from
 * Palettes.TUDOR under its own name, changed role by role with put, and then built. Unlike the two
 * otherworld palettes, each replaces a different subset of roles: alpine leaves FLOOR_ACCENT,
 * TRIM, COUNTER, GLASS and PANE alone, safari leaves COUNTER, GLASS and PANE, oasis leaves GLASS
 * and PANE, and ice palace leaves COUNTER. None of the four sets CARPET, CARPET_ACCENT, LIGHT,
 * LIGHT_HANGING, NEON_A, NEON_B, BULB or ACCENT, so those roles come from what the Tudor derive
 * supplies. The constants are built once, when the class loads.
 */
package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.blueprint.Material;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palette;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palettes;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Role;

/** The overworld casino styles' materials beyond Tudor, each a {@link Palette#derive} of {@link Palettes#TUDOR}. */
public final class OverworldPalettes {

    /**
     * Holds only constants; never instantiated.
     */
    private OverworldPalettes() {}

    /**
     * Adds the minecraft namespace to a full block and to its stair and slab forms, for example
     * sandstone, sandstone_stairs and sandstone_slab; the three must be passed in that order.
     */
    private static Material m(String full, String stairs, String slab) {
        // Each id gets its own prefix, so all three must be bare vanilla names without a
        // namespace.
        return Material.of("minecraft:" + full, "minecraft:" + stairs, "minecraft:" + slab);
    }

    /**
     * Full block only. Some roles get this form in one palette even though other palettes give
     * them stair and slab variants: oasis and ice palace put their ROOF as a single block, safari
     * its ROOF_TRIM and PATH, and ice palace its FOUNDATION, WALL_BASE and PATH.
     */
    private static Material m(String full) {
        // Only the full block is named, so no stair or slab id reaches Material.of.
        return Material.of("minecraft:" + full);
    }

    /** Oasis: sandstone halls under terracotta, cactus planters. */
    public static final Palette OASIS = Palettes.TUDOR.derive("oasis")
            .put(Role.FOUNDATION, m("sandstone", "sandstone_stairs", "sandstone_slab"))
            .put(Role.FLOOR, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.FLOOR_ACCENT, m("cut_red_sandstone"))
            .put(Role.WALL, m("cut_sandstone"))
            .put(Role.WALL_BASE, m("smooth_red_sandstone", "smooth_red_sandstone_stairs", "smooth_red_sandstone_slab"))
            .put(Role.FRAME, m("chiseled_sandstone"))
            .put(Role.BEAM, m("stripped_acacia_log"))
            .put(Role.CEILING, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.ROOF, m("orange_terracotta"))
            .put(Role.ROOF_TRIM, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.TRIM, m("chiseled_red_sandstone"))
            .put(Role.COUNTER, m("smooth_red_sandstone", "smooth_red_sandstone_stairs", "smooth_red_sandstone_slab"))
            .put(Role.STOOL, m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.PLANTER, m("potted_cactus"))
            .put(Role.PATH, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .build();

    /** Safari: mud bricks and terracotta under acacia. */
    public static final Palette SAFARI = Palettes.TUDOR.derive("safari")
            .put(Role.FOUNDATION, m("mud_bricks", "mud_brick_stairs", "mud_brick_slab"))
            .put(Role.FLOOR, m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.FLOOR_ACCENT, m("stripped_acacia_wood"))
            .put(Role.WALL, m("terracotta"))
            .put(Role.WALL_BASE, m("mud_bricks", "mud_brick_stairs", "mud_brick_slab"))
            .put(Role.FRAME, m("stripped_acacia_log"))
            .put(Role.BEAM, m("acacia_log"))
            .put(Role.CEILING, m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.ROOF, m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.ROOF_TRIM, m("stripped_acacia_wood"))
            .put(Role.TRIM, m("yellow_terracotta"))
            .put(Role.STOOL, m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.PLANTER, m("potted_acacia_sapling"))
            .put(Role.PATH, m("packed_mud"))
            .build();

    /** Alpine: stone and spruce, dark roofs. */
    public static final Palette ALPINE = Palettes.TUDOR.derive("alpine")
            .put(Role.FOUNDATION, m("cobblestone", "cobblestone_stairs", "cobblestone_slab"))
            .put(Role.FLOOR, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.WALL, m("stripped_spruce_wood"))
            .put(Role.WALL_BASE, m("stone_bricks", "stone_brick_stairs", "stone_brick_slab"))
            .put(Role.FRAME, m("spruce_log"))
            .put(Role.BEAM, m("stripped_spruce_log"))
            .put(Role.CEILING, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.ROOF, m("dark_oak_planks", "dark_oak_stairs", "dark_oak_slab"))
            .put(Role.ROOF_TRIM, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.STOOL, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.PLANTER, m("potted_spruce_sapling"))
            .put(Role.PATH, m("stone_bricks", "stone_brick_stairs", "stone_brick_slab"))
            .build();

    /** Ice palace: packed and blue ice, snow and quartz. */
    public static final Palette ICE_PALACE = Palettes.TUDOR.derive("ice_palace")
            .put(Role.FOUNDATION, m("packed_ice"))
            .put(Role.FLOOR, m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .put(Role.FLOOR_ACCENT, m("blue_ice"))
            .put(Role.WALL, m("snow_block"))
            .put(Role.WALL_BASE, m("packed_ice"))
            .put(Role.FRAME, m("quartz_pillar"))
            .put(Role.BEAM, m("quartz_pillar"))
            .put(Role.CEILING, m("quartz_block", "quartz_stairs", "quartz_slab"))
            .put(Role.ROOF, m("blue_ice"))
            .put(Role.ROOF_TRIM, m("quartz_block", "quartz_stairs", "quartz_slab"))
            .put(Role.TRIM, m("chiseled_quartz_block"))
            .put(Role.GLASS, m("light_blue_stained_glass")).put(Role.PANE, m("light_blue_stained_glass_pane"))
            .put(Role.STOOL, m("birch_planks", "birch_stairs", "birch_slab"))
            .put(Role.PLANTER, m("potted_blue_orchid"))
            .put(Role.PATH, m("snow_block"))
            .build();
}
