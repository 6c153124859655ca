// Stand-in for Minecraft's Potions: the vanilla potions the mod's store names.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Potions {
    private Potions() {}

    public static void bootstrap() {
        // Registers only these eight of Minecraft's potions.
        for (String name : new String[] {"long_night_vision", "long_water_breathing", "long_slow_falling", "strong_swiftness",
                "strong_healing", "long_fire_resistance", "long_regeneration", "strong_strength"}) {
            Registry.register(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), new Potion(name));
        }
    }
}
