/*
 * Defines the block materials for the annex building in five village styles and pairs each set
 * with two banner colour names. Each Palette maps a Role (foundation, walls, roof, carpets,
 * lights, furniture and so on) to a Material made of a full block id plus optional stairs and slab
 * ids. PLAINS is filled role by role through a builder, while DESERT, SAVANNA, TAIGA and SNOWY
 * start from PLAINS.derive and put a subset of the roles. Static fields initialize in textual
 * order, so PLAINS has to stay above the four derived palettes, or derive would be called on null
 * and class initialization would fail. look is the only method that picks among them, by
 * VillageStyle.
 */
package dev.midator.burmaldaholic.worldgen.logic.pieces;

import dev.midator.burmaldaholic.worldgen.logic.VillageStyle;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Material;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Palette;
import dev.midator.burmaldaholic.worldgen.logic.blueprint.Role;

/**
 * The annex's five per-biome looks in one place.
 * Plains is the base set; the other biomes are a {@link Palette#derive} of it.
 */
public final class AnnexPalettes {

    /**
     * Private and empty so the class is never instantiated; everything is reached through the
     * static palettes and look.
     */
    private AnnexPalettes() {}

    /**
     * Builds a three-shape Material, adding the "minecraft:" namespace to each id. Null is passed
     * for a shape the block lacks: smooth stone, used for PLAINS FLOOR, ROOF_TRIM and RAIL, has a
     * slab but no stairs, so those entries pass null. Where a block has no stairs of its own, the
     * palettes borrow a related one, as DESERT pairs cut_sandstone with sandstone_stairs and
     * cut_red_sandstone with red_sandstone_stairs.
     */
    private static Material m(String full, String stairs, String slab) {
        // The null checks matter because Java string concatenation turns null into the text
        // "null": without them, m("smooth_stone", null, "smooth_stone_slab") would yield the
        // stairs id "minecraft:null" instead of a null entry.
        return Material.of("minecraft:" + full,
                stairs == null ? null : "minecraft:" + stairs,
                slab == null ? null : "minecraft:" + slab);
    }

    /**
     * Single-block form for roles placed only as full blocks, or for blocks with no stairs or slab
     * shape, such as carpets, glass, panes, logs, froglights, walls, potted plants and glazed
     * terracotta.
     */
    private static Material m(String full) {
        // Only the full id is namespaced here; the stairs and slab of the result are whatever
        // Material.of(String) supplies. DESERT ROOF goes through this form with orange_terracotta,
        // so unlike the other four roofs it carries no stairs or slab ids from this class.
        return Material.of("minecraft:" + full);
    }

    /** The base set. */
    public static final Palette PLAINS = Palette.builder("annex_plains")
            .put(Role.FOUNDATION,  m("cobblestone", "cobblestone_stairs", "cobblestone_slab"))
            .put(Role.PLINTH,      m("stone_bricks", "stone_brick_stairs", "stone_brick_slab"))
            .put(Role.FLOOR,       m("smooth_stone", null, "smooth_stone_slab"))
            .put(Role.FLOOR_ACCENT,m("polished_andesite", "polished_andesite_stairs", "polished_andesite_slab"))
            .put(Role.CARPET,      m("red_carpet"))
            .put(Role.CARPET_ACCENT, m("black_carpet"))
            .put(Role.CARPET_PATTERN, m("yellow_carpet"))
            .put(Role.WALL,        m("white_terracotta"))
            .put(Role.WALL_ALT,    m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.WALL_BASE,   m("stone_bricks", "stone_brick_stairs", "stone_brick_slab"))
            .put(Role.FRAME,       m("stripped_oak_log"))
            .put(Role.COLUMN,      m("stripped_oak_log"))
            .put(Role.CAPITAL,     m("chiseled_stone_bricks"))
            .put(Role.BEAM,        m("dark_oak_planks", "dark_oak_stairs", "dark_oak_slab"))
            .put(Role.CEILING,     m("dark_oak_planks", "dark_oak_stairs", "dark_oak_slab"))
            .put(Role.COFFER,      m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.ROOF,        m("dark_oak_planks", "dark_oak_stairs", "dark_oak_slab"))
            .put(Role.ROOF_TRIM,   m("smooth_stone", null, "smooth_stone_slab"))
            .put(Role.CORNICE,     m("stone_bricks", "stone_brick_stairs", "stone_brick_slab"))
            .put(Role.BAND,        m("stone_bricks", "stone_brick_stairs", "stone_brick_slab"))
            .put(Role.ARCH,        m("stone_bricks", "stone_brick_stairs", "stone_brick_slab"))
            .put(Role.TRIM,        m("chiseled_stone_bricks"))
            .put(Role.GILT,        m("waxed_cut_copper", "waxed_cut_copper_stairs", "waxed_cut_copper_slab"))
            .put(Role.BALUSTER,    m("stone_brick_wall"))
            .put(Role.RAIL,        m("smooth_stone", null, "smooth_stone_slab"))
            .put(Role.GLASS,       m("glass"))
            .put(Role.PANE,        m("glass_pane"))
            .put(Role.LIGHT,       m("pearlescent_froglight"))
            .put(Role.UPLIGHT,     m("pearlescent_froglight"))
            .put(Role.LIGHT_HANGING, m("lantern"))
            .put(Role.NEON_A,      m("ochre_froglight"))
            .put(Role.NEON_B,      m("pearlescent_froglight"))
            .put(Role.SIGN_BACK,   m("black_concrete"))
            .put(Role.BULB,        GrandPalettes.BULB)
            .put(Role.ACCENT,      m("polished_andesite", "polished_andesite_stairs", "polished_andesite_slab"))
            .put(Role.COUNTER,     m("dark_oak_planks", "dark_oak_stairs", "dark_oak_slab"))
            .put(Role.STOOL,       m("crimson_planks", "crimson_stairs", "crimson_slab"))
            .put(Role.PLANTER,     m("potted_azalea_bush"))
            .put(Role.PATH,        m("polished_andesite", "polished_andesite_stairs", "polished_andesite_slab"))
            .build();

    // ─── Desert ─────────────────────────────────────────────────────────
    /** Sandstone throughout, orange terracotta for the roof. */
    public static final Palette DESERT = PLAINS.derive("annex_desert")
            .put(Role.FOUNDATION,  m("sandstone", "sandstone_stairs", "sandstone_slab"))
            .put(Role.PLINTH,      m("smooth_red_sandstone", "smooth_red_sandstone_stairs", "smooth_red_sandstone_slab"))
            .put(Role.FLOOR,       m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.FLOOR_ACCENT, m("cut_red_sandstone", "red_sandstone_stairs", "cut_red_sandstone_slab"))
            .put(Role.WALL,        m("cut_sandstone", "sandstone_stairs", "cut_sandstone_slab"))
            .put(Role.WALL_ALT,    m("smooth_red_sandstone", "smooth_red_sandstone_stairs", "smooth_red_sandstone_slab"))
            .put(Role.WALL_BASE,   m("smooth_red_sandstone", "smooth_red_sandstone_stairs", "smooth_red_sandstone_slab"))
            .put(Role.FRAME,       m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.COLUMN,      m("chiseled_sandstone"))
            .put(Role.CAPITAL,     m("chiseled_red_sandstone"))
            .put(Role.BEAM,        m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.CEILING,     m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.COFFER,      m("cut_sandstone", "sandstone_stairs", "cut_sandstone_slab"))
            .put(Role.ROOF,        m("orange_terracotta"))
            .put(Role.ROOF_TRIM,   m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.CORNICE,     m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.BAND,        m("cut_red_sandstone", "red_sandstone_stairs", "cut_red_sandstone_slab"))
            .put(Role.ARCH,        m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.TRIM,        m("chiseled_red_sandstone"))
            .put(Role.GILT,        m("orange_glazed_terracotta"))
            .put(Role.BALUSTER,    m("sandstone_wall"))
            .put(Role.RAIL,        m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.SIGN_BACK,   m("blue_terracotta"))
            .put(Role.ACCENT,      m("cut_red_sandstone", "red_sandstone_stairs", "cut_red_sandstone_slab"))
            .put(Role.COUNTER,     m("smooth_red_sandstone", "smooth_red_sandstone_stairs", "smooth_red_sandstone_slab"))
            .put(Role.STOOL,       m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.PLANTER,     m("potted_cactus"))
            .put(Role.PATH,        m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .build();

    // ─── Savanna ────────────────────────────────────────────────────────
    /** Mud bricks under acacia wood. */
    public static final Palette SAVANNA = PLAINS.derive("annex_savanna")
            .put(Role.FOUNDATION,  m("mud_bricks", "mud_brick_stairs", "mud_brick_slab"))
            .put(Role.PLINTH,      m("mud_bricks", "mud_brick_stairs", "mud_brick_slab"))
            .put(Role.FLOOR,       m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.FLOOR_ACCENT,m("stripped_acacia_wood"))
            .put(Role.WALL,        m("terracotta"))
            .put(Role.WALL_ALT,    m("yellow_terracotta"))
            .put(Role.WALL_BASE,   m("mud_bricks", "mud_brick_stairs", "mud_brick_slab"))
            .put(Role.FRAME,       m("stripped_acacia_log"))
            .put(Role.COLUMN,      m("stripped_acacia_log"))
            .put(Role.CAPITAL,     m("chiseled_sandstone"))
            .put(Role.BEAM,        m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.CEILING,     m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.COFFER,      m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.ROOF,        m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.ROOF_TRIM,   m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.CORNICE,     m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.BAND,        m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.ARCH,        m("smooth_sandstone", "smooth_sandstone_stairs", "smooth_sandstone_slab"))
            .put(Role.TRIM,        m("yellow_glazed_terracotta"))
            .put(Role.GILT,        m("yellow_terracotta"))
            .put(Role.BALUSTER,    m("mud_brick_wall"))
            .put(Role.RAIL,        m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.SIGN_BACK,   m("brown_concrete"))
            .put(Role.NEON_B,      m("shroomlight"))
            .put(Role.ACCENT,      m("packed_mud"))
            .put(Role.COUNTER,     m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.STOOL,       m("acacia_planks", "acacia_stairs", "acacia_slab"))
            .put(Role.PLANTER,     m("potted_acacia_sapling"))
            .put(Role.PATH,        m("packed_mud"))
            .build();

    // ─── Taiga ──────────────────────────────────────────────────────────
    /** Spruce and tuff. */
    public static final Palette TAIGA = PLAINS.derive("annex_taiga")
            .put(Role.FOUNDATION,  m("cobblestone", "cobblestone_stairs", "cobblestone_slab"))
            .put(Role.PLINTH,      m("mossy_cobblestone", "mossy_cobblestone_stairs", "mossy_cobblestone_slab"))
            .put(Role.FLOOR,       m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.FLOOR_ACCENT,m("stripped_spruce_wood"))
            .put(Role.WALL,        m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.WALL_ALT,    m("stripped_spruce_wood"))
            .put(Role.WALL_BASE,   m("cobblestone", "cobblestone_stairs", "cobblestone_slab"))
            .put(Role.FRAME,       m("spruce_log"))
            .put(Role.COLUMN,      m("spruce_log"))
            .put(Role.CAPITAL,     m("chiseled_tuff"))
            .put(Role.BEAM,        m("dark_oak_planks", "dark_oak_stairs", "dark_oak_slab"))
            .put(Role.CEILING,     m("dark_oak_planks", "dark_oak_stairs", "dark_oak_slab"))
            .put(Role.COFFER,      m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.ROOF,        m("deepslate_tiles", "deepslate_tile_stairs", "deepslate_tile_slab"))
            .put(Role.ROOF_TRIM,   m("polished_tuff", "polished_tuff_stairs", "polished_tuff_slab"))
            .put(Role.CORNICE,     m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.BAND,        m("stripped_spruce_wood"))
            .put(Role.ARCH,        m("polished_tuff", "polished_tuff_stairs", "polished_tuff_slab"))
            .put(Role.TRIM,        m("chiseled_tuff_bricks"))
            .put(Role.BALUSTER,    m("cobblestone_wall"))
            .put(Role.RAIL,        m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.NEON_A,      m("pearlescent_froglight"))
            .put(Role.NEON_B,      m("pearlescent_froglight"))
            .put(Role.ACCENT,      m("polished_tuff", "polished_tuff_stairs", "polished_tuff_slab"))
            .put(Role.COUNTER,     m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.STOOL,       m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.PLANTER,     m("potted_spruce_sapling"))
            .put(Role.PATH,        m("polished_andesite", "polished_andesite_stairs", "polished_andesite_slab"))
            .build();

    // ─── Snowy ──────────────────────────────────────────────────────────
    /** Quartz, diorite, blue glass. */
    public static final Palette SNOWY = PLAINS.derive("annex_snowy")
            .put(Role.FOUNDATION,  m("stone_bricks", "stone_brick_stairs", "stone_brick_slab"))
            .put(Role.PLINTH,      m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .put(Role.FLOOR,       m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .put(Role.FLOOR_ACCENT,m("packed_ice"))
            .put(Role.WALL,        m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.WALL_ALT,    m("quartz_bricks"))
            .put(Role.WALL_BASE,   m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .put(Role.FRAME,       m("stripped_spruce_log"))
            .put(Role.COLUMN,      m("stripped_spruce_log"))
            .put(Role.CAPITAL,     m("chiseled_quartz_block"))
            .put(Role.BEAM,        m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.CEILING,     m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.COFFER,      m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.ROOF,        m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.ROOF_TRIM,   m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.CORNICE,     m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.BAND,        m("quartz_bricks"))
            .put(Role.ARCH,        m("quartz_block", "quartz_stairs", "quartz_slab"))
            .put(Role.TRIM,        m("light_blue_glazed_terracotta"))
            .put(Role.GILT,        m("light_blue_glazed_terracotta"))
            .put(Role.BALUSTER,    m("diorite_wall"))
            .put(Role.RAIL,        m("smooth_quartz", "smooth_quartz_stairs", "smooth_quartz_slab"))
            .put(Role.GLASS,       m("light_blue_stained_glass"))
            .put(Role.SIGN_BACK,   m("blue_concrete"))
            .put(Role.NEON_A,      m("pearlescent_froglight"))
            .put(Role.NEON_B,      m("sea_lantern"))
            .put(Role.ACCENT,      m("quartz_bricks"))
            .put(Role.COUNTER,     m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.STOOL,       m("spruce_planks", "spruce_stairs", "spruce_slab"))
            .put(Role.CARPET,      m("blue_carpet"))
            .put(Role.CARPET_ACCENT, m("black_carpet"))
            .put(Role.CARPET_PATTERN, m("light_blue_carpet"))
            .put(Role.PLANTER,     m("potted_spruce_sapling"))
            .put(Role.PATH,        m("polished_diorite", "polished_diorite_stairs", "polished_diorite_slab"))
            .build();

    /** Everything one biome's annex needs: its palette and its two banner colours. */
    public record Look(Palette palette, String bannerBase, String bannerInk) {}

    /**
     * The annex's look for a village style. The banner colours are plain colour names,
     * kept here next to the palette.
     */
    public static Look look(VillageStyle style) {
        // The switch expression over the enum has no default, so it must name every VillageStyle
        // constant: adding a style without a case here is a compile error rather than a silent
        // fallback. A null style throws NullPointerException at the switch. Each call builds a new
        // Look record around the same shared static palette instance. The banner strings are bare
        // colour names with no namespace, unlike the block ids.
        return switch (style) {
            // PLAINS gets a black banner base with yellow ink. The black matches its SIGN_BACK of
            // black_concrete, and the yellow echoes its yellow CARPET_PATTERN and ochre NEON_A.
            case PLAINS  -> new Look(PLAINS,  "black", "yellow");
            // DESERT's blue base matches the blue_terracotta it puts for SIGN_BACK, a cool
            // contrast to its sandstone and orange terracotta roof; the ink stays yellow as in
            // PLAINS.
            case DESERT  -> new Look(DESERT,  "blue",  "yellow");
            // SAVANNA's brown base matches its brown_concrete SIGN_BACK and mud brick foundation.
            // The yellow ink sits beside its yellow terracotta WALL_ALT and GILT and its yellow
            // glazed terracotta TRIM.
            case SAVANNA -> new Look(SAVANNA, "brown", "yellow");
            // TAIGA is the one style that puts no SIGN_BACK, so that role is whatever derive
            // brings over from PLAINS, while its banner is green with white ink.
            case TAIGA   -> new Look(TAIGA,   "green", "white");
            // SNOWY's blue base matches its blue_concrete SIGN_BACK, blue carpet and light blue
            // glass. Its white ink, shared only with TAIGA, fits its quartz and diorite surfaces.
            case SNOWY   -> new Look(SNOWY,   "blue",  "white");
        };
    }
}
