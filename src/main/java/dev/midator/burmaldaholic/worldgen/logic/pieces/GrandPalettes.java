/*
 * Defines six fixed block palettes for the grand pieces, each mapping a Role to a Material whose
 * ids are "minecraft:" block names built by the two m helpers. RIVIERA is assembled role by role
 * through Palette.builder. OASIS, SAFARI, ALPINE, ICE_PALACE and CHERRY each start from
 * RIVIERA.derive under their own name and put new materials for only a subset of roles, such as
 * WALL, ROOF and DOME. Every palette ends with build(). All constants are static finals, set once
 * during class initialization in textual order: BULB first, then RIVIERA, then the derived
 * palettes. all() hands the six out together in declaration order. Several roles deliberately
 * share one material; in RIVIERA, for example, CARPET and CARPET_ACCENT are both red_carpet, and
 * FOUNDATION, FLOOR_ACCENT and PLINTH are all polished deepslate.
 */
package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.blueprint.Material;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palette;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Role;

import java.util.List;

/**
 * Palette library for the grand pieces. Each material is a "minecraft:" block id
 * plus an optional stair id and an optional slab id.
 */
public final class GrandPalettes {
    /**
     * The private constructor keeps the class from being instantiated, since it holds only static
     * palettes and helpers. Code outside the class reads RIVIERA and the other public palettes
     * directly or through all(). BULB and the m helpers are not public, so they stay inside this
     * class or this package. Nothing in the class keeps per-instance state, so an instance would
     * serve no purpose. Because the class is final, no subclass can add a constructor or extra
     * palettes under this type either.
     */
    private GrandPalettes() {}

    /**
     * Builds a Material from a full-block id plus optional stair and slab ids, prefixing each
     * present id with "minecraft:". The three ids need not share a stem. In RIVIERA, WALL_ALT
     * pairs cut_sandstone with sandstone_stairs and cut_sandstone_slab, and BAND pairs
     * cut_sandstone with smooth_sandstone_stairs. Tracing that BAND call gives
     * "minecraft:cut_sandstone", "minecraft:smooth_sandstone_stairs" and
     * "minecraft:cut_sandstone_slab". The full id is never checked, so it must always be non-null.
     * The helper performs no validation that the resulting block ids actually exist in the game.
     */
    private static Material m(String full, String stairs, String slab) {
        // Each optional id goes through its own null check because Java string concatenation turns
        // null into the text "null". Without the check, m("x", null, null) would pass
        // "minecraft:null" for both the stair and the slab instead of null. A null stair or slab
        // is therefore forwarded unchanged to Material.of, while any non-null value, including an
        // empty string, is prefixed. For example, m("bricks", "brick_stairs", null) yields
        // "minecraft:bricks", "minecraft:brick_stairs" and a null slab. The full id needs no such
        // check, since it is always given.
        return Material.of("minecraft:" + full, stairs == null ? null : "minecraft:" + stairs,
                slab == null ? null : "minecraft:" + slab);
    }

    /**
     * The single-id form covers blocks used without stair or slab variants, such as logs, carpets,
     * lights, walls and potted plants. The prefix is prepended to the whole string, so any
     * block-state suffix in brackets rides along unchanged. BULB's
     * "waxed_copper_bulb[lit=true,powered=false]" becomes
     * "minecraft:waxed_copper_bulb[lit=true,powered=false]". No null check is made here, so the
     * argument must always be present. How stair and slab variants are chosen for such a material
     * is left entirely to the one-argument Material.of. It is not decided here.
     */
    private static Material m(String full) { return Material.of("minecraft:" + full); }

    /** Lit waxed copper bulb, used as RIVIERA's BULB. */
    static final Material BULB = m("waxed_copper_bulb[lit=true,powered=false]");

    /**
     * Base grand palette: sandstone walls, quartz trim, dark oak timber, oxidized
     * copper roofs and pearlescent light. The other palettes derive from it.
     */
    public static final Palette RIVIERA = Palette.builder("grand_riviera")
            .put(Role.FOUNDATION, m("polished_deepslate", "polished_deepslate_stairs", "polished_deepslate_slab"))
            .put(Role.FLOOR, m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.FLOOR_ACCENT, m("polished_deepslate", "polished_deepslate_stairs", "polished_deepslate_slab"))
            .put(Role.CARPET, m("red_carpet"))
            .put(Role.CARPET_ACCENT, m("red_carpet"))
            .put(Role.CARPET_PATTERN, m("yellow_carpet"))
            // walls: smooth and cut sandstone over a deepslate tile base
            .put(Role.WALL, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.WALL_ALT, m("cut_sandstone", "sandstone_stairs", "cut_sandstone_slab"))
            .put(Role.WALL_BASE, m("deepslate_tiles", "deepslate_tile_stairs", "deepslate_tile_slab"))
            .put(Role.FRAME, m("stripped_dark_oak_log"))
            .put(Role.BEAM, m("dark_oak_planks", "dark_oak_stairs", "dark_oak_slab"))
            .put(Role.CEILING, m("dark_oak_planks", "dark_oak_stairs", "dark_oak_slab"))
            .put(Role.COFFER, m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            // copper-clad roof and dome with quartz ribs
            .put(Role.ROOF, m("waxed_oxidized_cut_copper", "waxed_oxidized_cut_copper_stairs", "waxed_oxidized_cut_copper_slab"))
            .put(Role.DOME, m("waxed_oxidized_cut_copper", "waxed_oxidized_cut_copper_stairs", "waxed_oxidized_cut_copper_slab"))
            .put(Role.RIB, m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.ROOF_TRIM, m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.CORNICE, m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.ARCH, m("quartz_block", "quartz_stairs", "quartz_slab"))
            .put(Role.BAND, m("cut_sandstone", "smooth_sandstone_stairs", "cut_sandstone_slab"))
            .put(Role.TRIM, m("chiseled_sandstone"))
            .put(Role.GILT, m("waxed_cut_copper", "waxed_cut_copper_stairs", "waxed_cut_copper_slab"))
            .put(Role.COLUMN, m("quartz_pillar"))
            .put(Role.CAPITAL, m("chiseled_quartz_block"))
            .put(Role.PLINTH, m("polished_deepslate", "polished_deepslate_stairs", "polished_deepslate_slab"))
            .put(Role.BALUSTER, m("sandstone_wall"))
            .put(Role.RAIL, m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.GLASS, m("white_stained_glass"))
            .put(Role.PANE, m("glass_pane"))
            // lighting
            .put(Role.LIGHT, m("pearlescent_froglight"))
            .put(Role.UPLIGHT, m("pearlescent_froglight"))
            .put(Role.LIGHT_HANGING, m("lantern"))
            .put(Role.NEON_A, m("ochre_froglight"))
            .put(Role.NEON_B, m("ochre_froglight"))
            .put(Role.SIGN_BACK, m("black_concrete"))
            .put(Role.BULB, GrandPalettes.BULB)
            .put(Role.ACCENT, m("quartz_block", "quartz_stairs", "quartz_slab"))
            .put(Role.COUNTER, m("dark_oak_planks", "dark_oak_stairs", "dark_oak_slab"))
            .put(Role.STOOL, m("crimson_planks", "crimson_stairs", "crimson_slab"))
            .put(Role.PLANTER, m("potted_azalea_bush"))
            .put(Role.PATH, m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .put(Role.WATER_BASIN, m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .put(Role.BASIN_RIM, m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .build();

    /** Desert oasis — sandstone + red sandstone, prismarine domes, light blue glass. */
    public static final Palette OASIS = RIVIERA.derive("grand_oasis")
            .put(Role.WALL, m("cut_sandstone", "sandstone_stairs", "cut_sandstone_slab"))
            .put(Role.WALL_ALT, m("smooth_red_sandstone", "smooth_red_sandstone_stairs", "smooth_red_sandstone_slab"))
            .put(Role.BAND, m("cut_red_sandstone", "red_sandstone_stairs", "cut_red_sandstone_slab"))
            .put(Role.TRIM, m("chiseled_red_sandstone"))
            .put(Role.WALL_BASE, m("smooth_red_sandstone", "smooth_red_sandstone_stairs", "smooth_red_sandstone_slab"))
            // prismarine domes with an orange glazed terracotta GILT
            .put(Role.ROOF, m("dark_prismarine", "dark_prismarine_stairs", "dark_prismarine_slab"))
            .put(Role.DOME, m("dark_prismarine", "dark_prismarine_stairs", "dark_prismarine_slab"))
            .put(Role.RIB, m("prismarine_bricks", "prismarine_brick_stairs", "prismarine_brick_slab"))
            .put(Role.GILT, m("orange_glazed_terracotta"))
            .put(Role.BALUSTER, m("red_sandstone_wall"))
            .put(Role.SIGN_BACK, m("blue_terracotta"))
            .put(Role.NEON_A, m("pearlescent_froglight"))
            .put(Role.NEON_B, m("ochre_froglight"))
            .put(Role.GLASS, m("light_blue_stained_glass"))
            .put(Role.STOOL, m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.PLANTER, m("potted_cactus"))
            .put(Role.PATH, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .build();

    /** Dark-age safari — packed mud / bricks + sandstone + acacia + shroomlight glow. */
    public static final Palette SAFARI = RIVIERA.derive("grand_safari")
            .put(Role.WALL, m("mud_bricks", "mud_brick_stairs", "mud_brick_slab"))
            .put(Role.WALL_ALT, m("packed_mud"))
            .put(Role.BAND, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.WALL_BASE, m("bricks", "brick_stairs", "brick_slab"))
            .put(Role.COLUMN, m("stripped_acacia_log"))
            .put(Role.CAPITAL, m("chiseled_sandstone"))
            // acacia timber instead of RIVIERA's dark oak
            .put(Role.FRAME, m("stripped_acacia_log"))
            .put(Role.BEAM, m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.CEILING, m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.COFFER, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            // brick roofs with copper ribs
            .put(Role.ROOF, m("bricks", "brick_stairs", "brick_slab"))
            .put(Role.DOME, m("bricks", "brick_stairs", "brick_slab"))
            .put(Role.RIB, m("waxed_cut_copper", "waxed_cut_copper_stairs", "waxed_cut_copper_slab"))
            .put(Role.GILT, m("yellow_terracotta"))
            .put(Role.CORNICE, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.ROOF_TRIM, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.ARCH, m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.RAIL, m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.BALUSTER, m("mud_brick_wall"))
            .put(Role.SIGN_BACK, m("brown_concrete"))
            .put(Role.NEON_A, m("ochre_froglight"))
            .put(Role.NEON_B, m("shroomlight"))
            .put(Role.BULB, m("shroomlight"))
            .put(Role.COUNTER, m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.PLANTER, m("potted_acacia_sapling"))
            .put(Role.PATH, m("packed_mud"))
            .build();

    /** Alpine monastery — tuff + diorite + spruce, deepslate tile roofs. */
    public static final Palette ALPINE = RIVIERA.derive("grand_alpine")
            .put(Role.WALL, m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .put(Role.WALL_ALT, m("tuff_bricks", "tuff_brick_stairs", "tuff_brick_slab"))
            .put(Role.WALL_BASE, m("tuff_bricks", "tuff_brick_stairs", "tuff_brick_slab"))
            .put(Role.BAND, m("polished_tuff", "polished_tuff_stairs", "polished_tuff_slab"))
            .put(Role.TRIM, m("chiseled_tuff_bricks"))
            .put(Role.COLUMN, m("stripped_spruce_log"))
            .put(Role.CAPITAL, m("chiseled_tuff"))
            // spruce timber
            .put(Role.FRAME, m("stripped_spruce_log"))
            .put(Role.BEAM, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.CEILING, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.COFFER, m("polished_tuff", "polished_tuff_stairs", "polished_tuff_slab"))
            // deepslate tile roof and dome
            .put(Role.ROOF, m("deepslate_tiles", "deepslate_tile_stairs", "deepslate_tile_slab"))
            .put(Role.DOME, m("deepslate_tiles", "deepslate_tile_stairs", "deepslate_tile_slab"))
            .put(Role.CORNICE, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.ROOF_TRIM, m("polished_tuff", "polished_tuff_stairs", "polished_tuff_slab"))
            .put(Role.ARCH, m("polished_tuff", "polished_tuff_stairs", "polished_tuff_slab"))
            .put(Role.RIB, m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .put(Role.RAIL, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.BALUSTER, m("tuff_brick_wall"))
            .put(Role.NEON_A, m("pearlescent_froglight"))
            .put(Role.NEON_B, m("pearlescent_froglight"))
            .put(Role.STOOL, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.COUNTER, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.PLANTER, m("potted_spruce_sapling"))
            .put(Role.PATH, m("polished_andesite", "polished_andesite_stairs", "polished_andesite_slab"))
            .build();

    /** Ice palace — frozen quartz + prismarine + packed ice + diorite, pale-blue glow. */
    public static final Palette ICE_PALACE = RIVIERA.derive("grand_ice_palace")
            .put(Role.WALL, m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.WALL_ALT, m("quartz_bricks"))
            .put(Role.BAND, m("quartz_bricks", "quartz_stairs", "quartz_slab"))
            .put(Role.TRIM, m("light_blue_glazed_terracotta"))
            .put(Role.WALL_BASE, m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .put(Role.COLUMN, m("packed_ice"))
            // prismarine domes
            .put(Role.ROOF, m("prismarine_bricks", "prismarine_brick_stairs", "prismarine_brick_slab"))
            .put(Role.DOME, m("prismarine_bricks", "prismarine_brick_stairs", "prismarine_brick_slab"))
            .put(Role.RIB, m("dark_prismarine", "dark_prismarine_stairs", "dark_prismarine_slab"))
            .put(Role.GILT, m("light_blue_glazed_terracotta"))
            .put(Role.GLASS, m("light_blue_stained_glass"))
            .put(Role.SIGN_BACK, m("blue_concrete"))
            .put(Role.NEON_A, m("pearlescent_froglight"))
            .put(Role.NEON_B, m("sea_lantern"))
            .put(Role.FLOOR_ACCENT, m("packed_ice"))
            .put(Role.BALUSTER, m("diorite_wall"))
            .put(Role.CEILING, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.BEAM, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.FRAME, m("stripped_spruce_log"))
            .put(Role.COUNTER, m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.STOOL, m("warped_planks", "warped_stairs", "warped_slab"))
            .put(Role.CARPET_PATTERN, m("light_blue_carpet"))
            .put(Role.PLANTER, m("potted_spruce_sapling"))
            .put(Role.PATH, m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .build();

    /** Cherry-blossom pavilion — pale marble + pink trim, cherry accents. */
    public static final Palette CHERRY = RIVIERA.derive("grand_cherry")
            .put(Role.WALL, m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.WALL_ALT, m("cherry_planks", "cherry_stairs", "cherry_slab"))
            .put(Role.COLUMN, m("stripped_cherry_log"))
            .put(Role.FRAME, m("stripped_cherry_log"))
            .put(Role.BEAM, m("cherry_planks", "cherry_stairs", "cherry_slab"))
            .put(Role.CEILING, m("cherry_planks", "cherry_stairs", "cherry_slab"))
            // pink glazed terracotta for both GILT and TRIM
            .put(Role.GILT, m("pink_glazed_terracotta"))
            .put(Role.TRIM, m("pink_glazed_terracotta"))
            .put(Role.BALUSTER, m("diorite_wall"))
            .put(Role.STOOL, m("cherry_planks", "cherry_stairs", "cherry_slab"))
            .put(Role.COUNTER, m("cherry_planks", "cherry_stairs", "cherry_slab"))
            .put(Role.CARPET_PATTERN, m("pink_carpet"))
            .put(Role.PLANTER, m("potted_cherry_sapling"))
            .build();

    /** Every grand palette. */
    public static List<Palette> all() {
        // Returns the six palettes in declaration order as an immutable List.of, so callers cannot
        // add, remove or reorder entries. RIVIERA comes first at index zero, and CHERRY is last.
        // List.of throws on null elements, which cannot happen once class initialization has
        // finished, because every palette is assigned by then. BULB must stay declared above
        // RIVIERA: RIVIERA reads it through the qualified GrandPalettes.BULB, which compiles even
        // as a forward reference. Declared later, BULB would still be null when RIVIERA is built.
        // Likewise every derived palette must be declared after RIVIERA, since a simple-name
        // forward reference to it would not compile.
        return List.of(RIVIERA, OASIS, SAFARI, ALPINE, ICE_PALACE, CHERRY);
    }
}
