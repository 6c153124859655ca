// Stand-in for Minecraft's Structure: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A kind of structure in the world: where it may start and which pieces it places. Written with its {@code type}. */
public abstract class Structure {
    public static final Codec<Structure> DIRECT_CODEC = Codec.of(s -> {
        CompoundTag tag = new CompoundTag();
        tag.putString("type", BuiltInRegistries.STRUCTURE_TYPE.getKey(s.type()).toString());
        encode(s.type(), s, tag);
        return tag;
    }, t -> {
        CompoundTag tag = CompoundTag.CODEC.decode(t);
        Identifier id = Identifier.parse(tag.getStringOr("type", ""));
        StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(id);
        // An unknown type throws here; Minecraft's dispatch codec reports it as an error result
        // instead.
        if (type == null) throw new IllegalArgumentException("Unknown structure type " + id);
        return type.codec().decode(tag);
    });

    @SuppressWarnings("unchecked")
    private static <S extends Structure> void encode(StructureType<S> type, Structure s, CompoundTag tag) {
        type.codec().encode((S) s, tag);
    }

    private final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public HolderSet<Biome> biomes() { return settings.biomes; }
    public Map<MobCategory, StructureSpawnOverride> spawnOverrides() { return settings.spawnOverrides; }
    public GenerationStep.Decoration step() { return settings.step; }
    public TerrainAdjustment terrainAdaptation() { return settings.terrainAdaptation; }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    /** Asks the structure where it would start in {@code chunkPos} and builds that start; an empty start when it would not. */
    public StructureStart generate(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager templates, long seed, ChunkPos chunkPos,
            LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        GenerationContext context = new GenerationContext(registryAccess, generator, biomeSource, randomState, templates,
                seed, chunkPos, heightAccessor, validBiome);
        // The generation point is used as found; Minecraft also discards a point whose biome fails
        // validBiome, and it returns its shared invalid start when no point is found or the start
        // has no pieces, rather than a new empty start.
        Optional<GenerationStub> stub = findGenerationPoint(context);
        PiecesContainer pieces = stub.map(s -> s.getPiecesBuilder().build()).orElse(new PiecesContainer(java.util.List.of()));
        return new StructureStart(pieces);
    }

    /** What a structure is asked with. */
    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager structureTemplateManager, long seed, ChunkPos chunkPos,
            LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
    }

    /** Where a start stands and how its pieces are made: at once (right) or when asked (left). */
    public static class GenerationStub {
        private final BlockPos position;
        private final Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator;

        public GenerationStub(BlockPos position, Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator) {
            this.position = position;
            this.generator = generator;
        }

        public BlockPos position() {
            return position;
        }

        public StructurePiecesBuilder getPiecesBuilder() {
            return generator.map(make -> {
                StructurePiecesBuilder b = new StructurePiecesBuilder();
                make.accept(b);
                return b;
            }, b -> b);
        }
    }

    public static class StructureSettings {
        private final HolderSet<Biome> biomes;
        private final Map<MobCategory, StructureSpawnOverride> spawnOverrides;
        private final GenerationStep.Decoration step;
        private final TerrainAdjustment terrainAdaptation;

        public StructureSettings(HolderSet<Biome> biomes, Map<MobCategory, StructureSpawnOverride> spawnOverrides,
                GenerationStep.Decoration step, TerrainAdjustment terrainAdaptation) {
            this.biomes = biomes;
            this.spawnOverrides = spawnOverrides;
            this.step = step;
            this.terrainAdaptation = terrainAdaptation;
        }
    }
}
