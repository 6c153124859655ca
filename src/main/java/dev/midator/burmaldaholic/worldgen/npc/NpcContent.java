/*
 * Registers three HouseDealer entity types that differ only in registry name and hitbox size. They
 * are static fields, so they enter the entity registry when the class is first loaded. register()
 * then touches them and gives each one the default HouseDealer attributes.
 */
package dev.midator.burmaldaholic.worldgen.npc;

import dev.midator.burmaldaholic.Burmaldaholic;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** The casinos' NPC entity types: the house dealer in its human, piglin and enderman forms. */
public final class NpcContent {

    public static final EntityType<HouseDealer> HOUSE_DEALER = register("house_dealer", 0.6f, 1.95f);
    public static final EntityType<HouseDealer> PIGLIN_HOUSE_DEALER = register("piglin_house_dealer", 0.6f, 1.95f);
    /**
     * Taller hitbox than the other two types, with the same width.
     */
    public static final EntityType<HouseDealer> ENDER_HOUSE_DEALER = register("ender_house_dealer", 0.6f, 2.9f);

    private NpcContent() {
    }

    private static EntityType<HouseDealer> register(String name, float width, float height) {
        // Key in the mod's namespace; the builder needs it too.
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Burmaldaholic.id(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(),
                EntityType.Builder.<HouseDealer>of(HouseDealer::new, MobCategory.MISC).sized(width, height).build(key));
    }

    /** Registers the types (on first use of this class) and their attributes. */
    public static void register() {
        // Reading the fields forces class initialisation, so each type is registered before its
        // attributes are.
        for (EntityType<HouseDealer> t : java.util.List.of(HOUSE_DEALER, PIGLIN_HOUSE_DEALER, ENDER_HOUSE_DEALER)) {
            FabricDefaultAttributeRegistry.register(t, HouseDealer.createAttributes());
        }
    }
}
