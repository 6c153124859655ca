/*
 * Defines two fixed palettes for the nether and end casino pieces. Each is made by deriving
 * Palettes.TUDOR under a new name, replacing roles one by one with put, and then calling build.
 * Both replace the same set of roles, from foundation and floors through glass, lights and neon to
 * counters, stools, planters and paths, so any role they leave unset is the same role in both. The
 * constants are built once when the class loads, which in turn loads Palettes, because both derive
 * from its TUDOR.
 */
package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.blueprint.Material;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palette;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palettes;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Role;

/** The nether parlor's and the end lounge's materials, derived from {@link Palettes#TUDOR}. */
public final class OtherworldPalettes {

    /**
     * Holds only constants; never instantiated.
     */
    private OtherworldPalettes() {}

    /**
     * Three-block form, for roles a piece may shape: a full block, its stairs and its slab, each
     * passed as a bare vanilla id and given the minecraft namespace here, so nether_bricks becomes
     * minecraft:nether_bricks.
     */
    private static Material m(String full, String stairs, String slab) {
        // The arguments pass through in the order Material.of takes them: full block, then stairs,
        // then slab.
        return Material.of("minecraft:" + full, "minecraft:" + stairs, "minecraft:" + slab);
    }

    /**
     * Single-block form, used where a role names just one block, such as a carpet, a glass pane, a
     * lantern, an end rod or a potted plant.
     */
    private static Material m(String full) {
        // Only the full block gets the namespace; no stair or slab id is passed.
        return Material.of("minecraft:" + full);
    }

    /** Piglin parlor: blackstone, crimson wood and gilded trim, lit by shroomlights. */
    public static final Palette PARLOR = Palettes.TUDOR.derive("parlor")
            .put(Role.FOUNDATION, m("polished_blackstone_bricks", "polished_blackstone_brick_stairs", "polished_blackstone_brick_slab"))
            .put(Role.FLOOR, m("crimson_planks", "crimson_stairs", "crimson_slab"))
            .put(Role.FLOOR_ACCENT, m("polished_blackstone"))
            .put(Role.CARPET, m("red_carpet")).put(Role.CARPET_ACCENT, m("black_carpet"))
            .put(Role.WALL, m("blackstone"))
            .put(Role.WALL_BASE, m("polished_blackstone_bricks", "polished_blackstone_brick_stairs", "polished_blackstone_brick_slab"))
            .put(Role.FRAME, m("crimson_stem"))
            .put(Role.BEAM, m("stripped_crimson_stem"))
            .put(Role.CEILING, m("nether_bricks", "nether_brick_stairs", "nether_brick_slab"))
            .put(Role.ROOF, m("nether_bricks", "nether_brick_stairs", "nether_brick_slab"))
            .put(Role.ROOF_TRIM, m("red_nether_bricks", "red_nether_brick_stairs", "red_nether_brick_slab"))
            .put(Role.TRIM, m("gilded_blackstone"))
            .put(Role.GLASS, m("red_stained_glass")).put(Role.PANE, m("red_stained_glass_pane"))
            .put(Role.LIGHT, m("shroomlight")).put(Role.LIGHT_HANGING, m("lantern"))
            .put(Role.NEON_A, m("orange_concrete")).put(Role.NEON_B, m("yellow_concrete"))
            .put(Role.BULB, m("shroomlight"))
            .put(Role.ACCENT, m("chiseled_polished_blackstone"))
            .put(Role.COUNTER, m("polished_blackstone", "polished_blackstone_stairs", "polished_blackstone_slab"))
            .put(Role.STOOL, m("warped_planks", "warped_stairs", "warped_slab"))
            .put(Role.PLANTER, m("potted_crimson_fungus"))
            .put(Role.PATH, m("polished_blackstone_bricks", "polished_blackstone_brick_stairs", "polished_blackstone_brick_slab"))
            .build();

    /** High-roller lounge: purpur and end stone, end rods and sea lanterns. */
    public static final Palette LOUNGE = Palettes.TUDOR.derive("lounge")
            .put(Role.FOUNDATION, m("end_stone_bricks", "end_stone_brick_stairs", "end_stone_brick_slab"))
            .put(Role.FLOOR, m("purpur_block", "purpur_stairs", "purpur_slab"))
            .put(Role.FLOOR_ACCENT, m("purpur_pillar"))
            .put(Role.CARPET, m("purple_carpet")).put(Role.CARPET_ACCENT, m("magenta_carpet"))
            .put(Role.WALL, m("end_stone_bricks"))
            .put(Role.WALL_BASE, m("purpur_block", "purpur_stairs", "purpur_slab"))
            .put(Role.FRAME, m("purpur_pillar"))
            .put(Role.BEAM, m("purpur_pillar"))
            .put(Role.CEILING, m("purpur_block", "purpur_stairs", "purpur_slab"))
            .put(Role.ROOF, m("purpur_block", "purpur_stairs", "purpur_slab"))
            .put(Role.ROOF_TRIM, m("end_stone_bricks", "end_stone_brick_stairs", "end_stone_brick_slab"))
            .put(Role.TRIM, m("quartz_block"))
            .put(Role.GLASS, m("purple_stained_glass")).put(Role.PANE, m("purple_stained_glass_pane"))
            .put(Role.LIGHT, m("sea_lantern")).put(Role.LIGHT_HANGING, m("end_rod"))
            .put(Role.NEON_A, m("magenta_concrete")).put(Role.NEON_B, m("cyan_concrete"))
            .put(Role.BULB, m("sea_lantern"))
            .put(Role.ACCENT, m("quartz_pillar"))
            .put(Role.COUNTER, m("quartz_block", "quartz_stairs", "quartz_slab"))
            .put(Role.STOOL, m("purpur_block", "purpur_stairs", "purpur_slab"))
            .put(Role.PLANTER, m("potted_blue_orchid"))
            .put(Role.PATH, m("end_stone_bricks", "end_stone_brick_stairs", "end_stone_brick_slab"))
            .build();
}
