// Stand-in for Minecraft's Blocks: only what the mod calls, and the host's terrain.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of().strength(1.5f, 6f));
    public static final Block GRASS_BLOCK = register("grass_block", BlockBehaviour.Properties.of().strength(0.6f));
    public static final Block DIRT = register("dirt", BlockBehaviour.Properties.of().strength(0.5f));
    public static final Block BEDROCK = register("bedrock", BlockBehaviour.Properties.of().strength(-1f, 3600000f));
    public static final Block STONE_BRICKS = register("stone_bricks", BlockBehaviour.Properties.of().strength(1.5f, 6f));
    public static final Block GRAVEL = register("gravel", BlockBehaviour.Properties.of().strength(0.6f));
    public static final Block NETHERRACK = register("netherrack", BlockBehaviour.Properties.of().strength(0.4f));
    public static final Block SOUL_SAND = register("soul_sand", BlockBehaviour.Properties.of().strength(0.5f));
    public static final Block MAGMA_BLOCK = register("magma_block", BlockBehaviour.Properties.of().strength(0.5f));
    public static final Block BLACKSTONE = register("blackstone", BlockBehaviour.Properties.of().strength(1.5f, 6f));
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks", BlockBehaviour.Properties.of().strength(1.5f, 6f));
    public static final Block SMOOTH_BASALT = register("smooth_basalt", BlockBehaviour.Properties.of().strength(1.25f, 4.2f));
    public static final Block GLOWSTONE = register("glowstone", BlockBehaviour.Properties.of().strength(0.3f));
    public static final Block SEA_LANTERN = register("sea_lantern", BlockBehaviour.Properties.of().strength(0.3f));
    public static final Block END_STONE = register("end_stone", BlockBehaviour.Properties.of().strength(3f, 9f));

    private Blocks() {}

    private static Block register(String name, BlockBehaviour.Properties props) {
        Identifier id = Identifier.withDefaultNamespace(name);
        props.setId(ResourceKey.create(Registries.BLOCK, id));
        // Every name gets a plain Block unless it ends in _carpet, whereas Minecraft gives stairs,
        // slabs, fences, logs and the like their own block classes, along with their state
        // properties and behaviour.
        return Registry.register(BuiltInRegistries.BLOCK, id, name.endsWith("_carpet") ? new CarpetBlock(props) : new Block(props));
    }

    /** Vanilla blocks the host gives no behaviour of their own: the ones the mod's structure templates are built of. */
    private static final String[] PLAIN = {
            "acacia_fence", "acacia_log", "acacia_planks", "acacia_slab", "acacia_stairs", "acacia_trapdoor",
            "amethyst_cluster", "azalea_leaves", "barrel", "birch_slab", "birch_stairs", "black_carpet",
            "black_concrete", "black_wall_banner", "blackstone", "blue_carpet", "blue_concrete", "blue_ice",
            "blue_terracotta", "blue_wall_banner", "bookshelf", "brewing_stand", "bricks", "brown_concrete",
            "brown_wall_banner", "campfire", "candle", "chest", "chiseled_deepslate",
            "chiseled_polished_blackstone", "chiseled_quartz_block", "chiseled_red_sandstone",
            "chiseled_sandstone", "chiseled_stone_bricks", "chiseled_tuff", "chiseled_tuff_bricks",
            "cobblestone", "cobblestone_slab", "cobblestone_wall", "crimson_nylium", "crimson_planks",
            "crimson_slab", "crimson_stairs", "crimson_stem", "crimson_trapdoor", "cut_red_sandstone",
            "cut_sandstone", "cyan_concrete", "dark_oak_fence", "dark_oak_log", "dark_oak_planks",
            "dark_oak_slab", "dark_oak_stairs", "dark_oak_trapdoor", "deepslate_tile_slab",
            "deepslate_tile_stairs", "deepslate_tiles", "diorite_wall", "end_rod", "end_stone_brick_slab",
            "end_stone_brick_stairs", "end_stone_bricks", "flower_pot", "flowering_azalea",
            "flowering_azalea_leaves", "gilded_blackstone", "glass", "glass_pane", "green_candle",
            "green_carpet", "green_wall_banner", "honeycomb_block", "iron_bars", "iron_chain", "lantern",
            "light_blue_carpet", "light_blue_glazed_terracotta", "light_blue_stained_glass",
            "light_blue_stained_glass_pane", "magenta_carpet", "magenta_concrete", "magenta_glazed_terracotta",
            "moss_block", "mossy_cobblestone", "mossy_cobblestone_stairs", "mud_brick_slab",
            "mud_brick_stairs", "mud_brick_wall", "mud_bricks", "nether_bricks", "nether_wart_block",
            "oak_trapdoor", "ochre_froglight", "orange_candle", "orange_concrete", "orange_glazed_terracotta",
            "orange_stained_glass", "orange_terracotta", "packed_ice", "packed_mud", "pearlescent_froglight",
            "polished_andesite", "polished_blackstone_bricks", "polished_blackstone_slab",
            "polished_blackstone_stairs", "polished_deepslate_slab", "polished_deepslate_stairs",
            "polished_diorite", "polished_diorite_stairs", "polished_tuff", "polished_tuff_slab",
            "potted_acacia_sapling", "potted_azalea_bush", "potted_blue_orchid", "potted_cactus",
            "potted_crimson_fungus", "potted_fern", "potted_red_tulip", "potted_spruce_sapling",
            "purple_carpet", "purple_stained_glass", "purpur_block", "purpur_pillar", "purpur_slab",
            "purpur_stairs", "quartz_block", "quartz_bricks", "quartz_pillar", "quartz_slab", "quartz_stairs",
            "red_candle", "red_carpet", "red_concrete", "red_wall_banner", "sandstone", "sandstone_slab",
            "sandstone_wall", "sea_lantern", "shroomlight", "smooth_quartz", "smooth_quartz_slab",
            "smooth_red_sandstone", "smooth_red_sandstone_slab", "smooth_red_sandstone_stairs",
            "smooth_sandstone", "smooth_sandstone_slab", "smooth_sandstone_stairs", "smooth_stone",
            "smooth_stone_slab", "snow_block", "soul_campfire", "soul_lantern", "spruce_fence", "spruce_log",
            "spruce_planks", "spruce_slab", "spruce_stairs", "spruce_trapdoor", "stone_brick_slab",
            "stone_brick_stairs", "stone_brick_wall", "stone_bricks", "stripped_acacia_log",
            "stripped_acacia_wood", "stripped_crimson_stem", "stripped_dark_oak_log", "stripped_oak_log",
            "stripped_spruce_log", "stripped_spruce_wood", "terracotta", "waxed_copper_bulb",
            "waxed_cut_copper", "waxed_cut_copper_slab", "waxed_lightning_rod", "weeping_vines",
            "weeping_vines_plant", "white_candle", "white_carpet", "white_terracotta", "yellow_candle",
            "yellow_carpet", "yellow_concrete", "yellow_glazed_terracotta", "yellow_terracotta"
    };

    /** Loads the vanilla blocks: the ones above, then the plain ones not among them. */
    public static void bootstrap() {
        for (String name : PLAIN) {
            if (BuiltInRegistries.BLOCK.get(Identifier.withDefaultNamespace(name)).isEmpty()) {
                // Each of these blocks gets the same stone-like strength, whereas Minecraft gives
                // each block its own hardness and blast resistance.
                register(name, BlockBehaviour.Properties.of().strength(1.5f, 6f));
            }
        }
    }
}
