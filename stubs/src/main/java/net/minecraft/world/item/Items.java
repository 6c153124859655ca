// Stand-in for Minecraft's Items: only what the mod calls, and the plain vanilla items a player trades.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item BREAD = register("bread", new Item.Properties());
    public static final Item CAKE = register("cake", new Item.Properties().stacksTo(1));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item.Properties());
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item.Properties());
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item.Properties().rarity(Rarity.RARE));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item.Properties());
    public static final Item PUMPKIN_PIE = register("pumpkin_pie", new Item.Properties());
    public static final Item SADDLE = register("saddle", new Item.Properties().stacksTo(1));
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item WARPED_FUNGUS_ON_A_STICK = register("warped_fungus_on_a_stick", new Item.Properties().stacksTo(1));

    static {
        Blocks.bootstrap();
        for (String id : List.of("diamond", "emerald", "gold_ingot", "gold_nugget", "iron_ingot", "iron_nugget",
                "copper_ingot", "netherite_ingot", "netherite_scrap", "coal", "charcoal", "redstone", "lapis_lazuli",
                "quartz", "amethyst_shard", "ender_pearl", "blaze_rod", "ghast_tear", "nether_star", "echo_shard",
                "prismarine_shard", "prismarine_crystals", "slime_ball", "string", "leather", "feather", "bone",
                "gunpowder", "paper", "book", "apple", "carrot", "potato", "baked_potato", "wheat", "sugar",
                "cookie", "cooked_chicken", "cooked_porkchop", "cooked_mutton", "cooked_salmon", "cooked_cod",
                "melon_slice", "sweet_berries", "honey_bottle", "enchanted_golden_apple", "experience_bottle",
                "name_tag", "lead", "clock", "compass", "arrow", "torch", "glowstone_dust", "blaze_powder",
                "magma_cream", "phantom_membrane", "rabbit_hide", "ink_sac", "glow_ink_sac", "honeycomb",
                "heart_of_the_sea", "nautilus_shell", "totem_of_undying", "shulker_shell", "dragon_breath", "trident",
                "elytra", "enchanted_book", "fishing_rod", "spyglass", "diamond_pickaxe", "diamond_sword", "iron_sword", "bow", "shield", "potion", "water_bucket", "bucket")) {
            // All of these get 64 per stack and common rarity, though in Minecraft many differ:
            // swords and potions stack to 1, buckets and ender pearls to 16.
            register(id, new Item.Properties());
        }
        // Gives every block without an item a block item; Minecraft registers each block item by
        // name, and some blocks have none.
        for (var block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (!BuiltInRegistries.ITEM.containsKey(id)) {
                Registry.register(BuiltInRegistries.ITEM, id,
                        new BlockItem(block, new Item.Properties().setId(Item.key(id)).useBlockDescriptionPrefix()));
            }
        }
    }

    private Items() {}

    private static Item register(String name, Item.Properties props) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(props.setId(Item.key(id))));
    }

    /** Loads the vanilla items, with the block items of the blocks registered so far. */
    public static void bootstrap() {
    }
}
