package net.minecraft.world.level.levelgen.structure;

import com.mojang.datafixers.util.Either;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected Structure(Structure.StructureSettings settings) { }
    public HolderSet<Biome> biomes() { throw new UnsupportedOperationException("stand-in"); }
    protected abstract Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context);
    public Map<MobCategory, StructureSpawnOverride> spawnOverrides() { throw new UnsupportedOperationException("stand-in"); }
    public GenerationStep.Decoration step() { throw new UnsupportedOperationException("stand-in"); }
    public TerrainAdjustment terrainAdaptation() { throw new UnsupportedOperationException("stand-in"); }
    public abstract StructureType<?> type();
    protected Structure() { }

    public static class GenerationContext {
        public BiomeSource biomeSource() { throw new UnsupportedOperationException("stand-in"); }
        public ChunkGenerator chunkGenerator() { throw new UnsupportedOperationException("stand-in"); }
        public ChunkPos chunkPos() { throw new UnsupportedOperationException("stand-in"); }
        public LevelHeightAccessor heightAccessor() { throw new UnsupportedOperationException("stand-in"); }
        public RandomState randomState() { throw new UnsupportedOperationException("stand-in"); }
        public long seed() { throw new UnsupportedOperationException("stand-in"); }
        public StructureTemplateManager structureTemplateManager() { throw new UnsupportedOperationException("stand-in"); }
        public Predicate<Holder<Biome>> validBiome() { throw new UnsupportedOperationException("stand-in"); }
        protected GenerationContext() { }
    }

    public static class GenerationStub {
        public GenerationStub(BlockPos position, Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator) { }
        public StructurePiecesBuilder getPiecesBuilder() { throw new UnsupportedOperationException("stand-in"); }
        public BlockPos position() { throw new UnsupportedOperationException("stand-in"); }
        protected GenerationStub() { }
    }

    public static class StructureSettings {
        public StructureSettings(HolderSet<Biome> biomes, Map<MobCategory, StructureSpawnOverride> spawnOverrides, GenerationStep.Decoration step, TerrainAdjustment terrainAdaptation) { }
        protected StructureSettings() { }
    }
}
