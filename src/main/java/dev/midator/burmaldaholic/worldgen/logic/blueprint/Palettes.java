/*
 * Defines a fixed, named palette that binds every base building role to Minecraft block ids. Roles
 * given three ids through Material.of (full block, stairs, slab) can be used by the roof code's
 * stair planes and slab ridges. Roles given one id get only a full block. None of Role's alias
 * roles (COLUMN, DOME, GILT and the rest) are put here, so they depend on Role's fallback parents.
 */
package dev.midator.burmaldaholic.worldgen.logic.blueprint;

/** Curated palettes. Roles that need stair/slab variants carry them alongside the full block. */
public final class Palettes {

    /**
     * The private constructor blocks instances, so the class only holds static palettes.
     */
    private Palettes() {}

    /**
     * ROOF and ROOF_TRIM carry stair and slab ids because the hip, gable and thatch builders ask
     * the palette for stairs and slabs of those roles. ROOF_TRIM reuses FLOOR's dark oak set, and
     * PATH reuses FLOOR_ACCENT's andesite. ACCENT has only its full block.
     */
    public static final Palette TUDOR = Palette.builder("tudor")
            .put(Role.FOUNDATION, Material.of("minecraft:stone_bricks", "minecraft:stone_brick_stairs", "minecraft:stone_brick_slab"))
            .put(Role.FLOOR, Material.of("minecraft:dark_oak_planks", "minecraft:dark_oak_stairs", "minecraft:dark_oak_slab"))
            .put(Role.FLOOR_ACCENT, "minecraft:polished_andesite")
            .put(Role.CARPET, "minecraft:red_carpet").put(Role.CARPET_ACCENT, "minecraft:yellow_carpet")
            .put(Role.WALL, "minecraft:white_terracotta")
            .put(Role.WALL_BASE, Material.of("minecraft:bricks", "minecraft:brick_stairs", "minecraft:brick_slab"))
            .put(Role.FRAME, "minecraft:stripped_dark_oak_log")
            .put(Role.BEAM, "minecraft:dark_oak_log")
            .put(Role.CEILING, Material.of("minecraft:spruce_planks", "minecraft:spruce_stairs", "minecraft:spruce_slab"))
            .put(Role.ROOF, Material.of("minecraft:deepslate_tiles", "minecraft:deepslate_tile_stairs", "minecraft:deepslate_tile_slab"))
            .put(Role.ROOF_TRIM, Material.of("minecraft:dark_oak_planks", "minecraft:dark_oak_stairs", "minecraft:dark_oak_slab"))
            .put(Role.TRIM, "minecraft:honeycomb_block")
            .put(Role.GLASS, "minecraft:glass").put(Role.PANE, "minecraft:glass_pane")
            .put(Role.LIGHT, "minecraft:ochre_froglight").put(Role.LIGHT_HANGING, "minecraft:lantern")
            .put(Role.NEON_A, "minecraft:red_concrete").put(Role.NEON_B, "minecraft:yellow_concrete").put(Role.SIGN_BACK, "minecraft:black_concrete")
            .put(Role.BULB, "minecraft:pearlescent_froglight")
            .put(Role.ACCENT, Material.of("minecraft:quartz_pillar"))
            .put(Role.COUNTER, Material.of("minecraft:polished_deepslate", "minecraft:polished_deepslate_stairs", "minecraft:polished_deepslate_slab"))
            .put(Role.STOOL, Material.of("minecraft:crimson_planks", "minecraft:crimson_stairs", "minecraft:crimson_slab"))
            .put(Role.PLANTER, "minecraft:potted_red_tulip")
            .put(Role.PATH, Material.of("minecraft:polished_andesite", "minecraft:polished_andesite_stairs", "minecraft:polished_andesite_slab"))
            .build();

}
