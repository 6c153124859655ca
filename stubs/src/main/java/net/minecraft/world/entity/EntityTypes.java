// Stand-in for Minecraft's EntityTypes: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.monster.Strider;
import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
    /**
     * Horse width is 1.4 here; Minecraft's horse is slightly narrower, about 1.3965.
     */
    public static final EntityType<AbstractHorse> HORSE = register("horse",
            EntityType.Builder.<AbstractHorse>of(Horse::new, MobCategory.CREATURE).sized(1.4f, 1.6f));
    public static final EntityType<Mob> STRIDER = register("strider",
            EntityType.Builder.<Mob>of(Strider::new, MobCategory.CREATURE).sized(0.9f, 1.7f));
    /** Players are made by the host's player list, never by this type. */
    public static final EntityType<Player> PLAYER = register("player",
            EntityType.Builder.<Player>of((t, l) -> null, MobCategory.MISC).sized(0.6f, 1.8f));

    private EntityTypes() {}

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, builder.build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
    }
}
