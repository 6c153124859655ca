package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = null;
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = null;
    public static final Registry<EntityType<?>> ENTITY_TYPE = null;
    public static final Registry<Item> ITEM = null;
    public static final Registry<Potion> POTION = null;
    public static final Registry<SoundEvent> SOUND_EVENT = null;
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = null;
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = null;
    protected BuiltInRegistries() { }
}
