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
        return Registry.register(BuiltInRegistries.BLOCK, id, new Block(props.setId(ResourceKey.create(Registries.BLOCK, id))));
    }

    /** Loads the vanilla blocks. */
    public static void bootstrap() {
    }
}
