package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class Registries {
    public static final ResourceKey<Registry<Enchantment>> ENCHANTMENT = null;
    public static final ResourceKey<Registry<Structure>> STRUCTURE = null;
    public static final ResourceKey<Registry<StructureSet>> STRUCTURE_SET = null;
    protected Registries() { }
}
