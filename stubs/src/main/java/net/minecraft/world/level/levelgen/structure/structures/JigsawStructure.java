// Stand-in for Minecraft's JigsawStructure: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.structures;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * A structure assembled from template pools: a start element at a random turn in the chunk's corner, lifted to the
 * surface, then breadth-first, each open jigsaw connector joined to a matching connector of an element from its pool,
 * up to {@code size} steps deep, every piece inside {@code max_distance_from_center} and clear of the others.
 */
public final class JigsawStructure extends Structure {
    public static final MapCodec<JigsawStructure> CODEC = MapCodec.of((s, tag) -> {
        tag.putString("biomes", "#" + s.biomeTag);
        tag.put("step", GenerationStep.Decoration.CODEC.encode(s.step()));
        tag.put("terrain_adaptation", TerrainAdjustment.CODEC.encode(s.terrainAdaptation()));
        tag.putString("start_pool", s.startPool.unwrapKey().orElseThrow().identifier().toString());
        tag.putInt("size", s.maxDepth);
        CompoundTag height = new CompoundTag();
        height.putInt("absolute", s.startY);
        tag.put("start_height", height);
        s.projectStartToHeightmap.ifPresent(h -> tag.putString("project_start_to_heightmap", h.name()));
        tag.putInt("max_distance_from_center", s.maxDistanceFromCenter);
    }, tag -> new JigsawStructure(tag.getStringOr("biomes", "#").substring(1),
            GenerationStep.Decoration.CODEC.decode(tag.get("step")),
            tag.contains("terrain_adaptation") ? TerrainAdjustment.CODEC.decode(tag.get("terrain_adaptation")) : TerrainAdjustment.NONE,
            RegistryDataLoader.holder(Registries.TEMPLATE_POOL, Identifier.parse(tag.getStringOr("start_pool", ""))),
            tag.getIntOr("size", 1), tag.getCompoundOrEmpty("start_height").getIntOr("absolute", 0),
            Optional.ofNullable(tag.contains("project_start_to_heightmap") ? Heightmap.Types.valueOf(tag.getStringOr("project_start_to_heightmap", "")) : null),
            tag.getIntOr("max_distance_from_center", 80)));

    private final String biomeTag;
    private final Holder<StructureTemplatePool> startPool;
    private final int maxDepth, startY, maxDistanceFromCenter;
    private final Optional<Heightmap.Types> projectStartToHeightmap;

    /** {@code biomeTag} only travels along: the host has no biomes, and {@code biomes()} is empty. */
    public JigsawStructure(String biomeTag, GenerationStep.Decoration step, TerrainAdjustment terrain,
            Holder<StructureTemplatePool> startPool, int maxDepth, int startY, Optional<Heightmap.Types> projectStartToHeightmap,
            int maxDistanceFromCenter) {
        super(new StructureSettings(List::of, Map.of(), step, terrain));
        this.biomeTag = biomeTag;
        this.startPool = startPool;
        this.maxDepth = maxDepth;
        this.startY = startY;
        this.projectStartToHeightmap = projectStartToHeightmap;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
    }

    public Holder<StructureTemplatePool> getStartPool() {
        return startPool;
    }

    @Override
    public StructureType<JigsawStructure> type() {
        return () -> CODEC;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext ctx) {
        var templates = ctx.structureTemplateManager();
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureSeed(ctx.seed(), ctx.chunkPos().x(), ctx.chunkPos().z());
        Rotation rotation = Rotation.getRandom(random);
        StructurePoolElement start = startPool.value().getRandomTemplate(random);
        BlockPos corner = new BlockPos(ctx.chunkPos().getMinBlockX(), startY, ctx.chunkPos().getMinBlockZ());
        BoundingBox box = start.getBoundingBox(templates, corner, rotation);
        int cx = (box.minX() + box.maxX()) / 2, cz = (box.minZ() + box.maxZ()) / 2;
        int y = startY + projectStartToHeightmap.map(h -> ctx.chunkGenerator().getBaseHeight(cx, cz, h, ctx.heightAccessor(), ctx.randomState())).orElse(0);
        int lift = y - (box.minY() + 1);
        PoolElementStructurePiece first = new PoolElementStructurePiece(templates, start, corner, 0, rotation, box);
        first.move(0, lift, 0);
        BoundingBox bounds = new BoundingBox(cx - maxDistanceFromCenter, ctx.heightAccessor().getMinY(), cz - maxDistanceFromCenter,
                cx + maxDistanceFromCenter, ctx.heightAccessor().getMaxY(), cz + maxDistanceFromCenter);
        List<PoolElementStructurePiece> placed = new ArrayList<>(List.of(first));
        Deque<PoolElementStructurePiece> open = new ArrayDeque<>(placed);
        while (!open.isEmpty()) {
            PoolElementStructurePiece parent = open.poll();
            // A piece at maxDepth gets no children here. In Minecraft, such a piece is still
            // filled from its connector pool's fallback, and each connector tries the fallback
            // pool after its own pool's elements. This stub has no fallback pools.
            if (parent.getGenDepth() >= maxDepth) continue;
            for (var jigsaw : parent.getElement().getShuffledJigsawBlocks(templates, parent.getPosition(), parent.getRotation(), random)) {
                attach(ctx, jigsaw, parent, bounds, placed, random).ifPresent(open::add);
            }
        }
        return Optional.of(new GenerationStub(new BlockPos(cx, y, cz), Either.left(b -> placed.forEach(b::addPiece))));
    }

    /** The first element of the connector's pool, at the first turn and connector that fits, joined to {@code jigsaw}. */
    private static Optional<PoolElementStructurePiece> attach(GenerationContext ctx, StructureTemplate.StructureBlockInfo jigsaw,
            PoolElementStructurePiece parent, BoundingBox bounds, List<PoolElementStructurePiece> placed, WorldgenRandom random) {
        String poolId = jigsaw.nbt().getStringOr("pool", "minecraft:empty");
        StructureTemplatePool pool = ctx.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL).getValue(Identifier.parse(poolId));
        if (pool == null) return Optional.empty();
        Direction front = StructureTemplate.front(jigsaw.state());
        BlockPos target = jigsaw.pos().relative(front);
        String wanted = jigsaw.nbt().getStringOr("target", "");
        var templates = ctx.structureTemplateManager();
        for (StructurePoolElement element : pool.getShuffledTemplates(random)) {
            List<Rotation> turns = new ArrayList<>(Arrays.asList(Rotation.values()));
            for (int i = turns.size() - 1; i > 0; i--) turns.set(i, turns.set(random.nextInt(i + 1), turns.get(i)));
            for (Rotation turn : turns) {
                for (var c : element.getShuffledJigsawBlocks(templates, BlockPos.ZERO, turn, random)) {
                    // A connector fits here on a matching name and an opposite front alone.
                    // Minecraft's JigsawBlock.canAttach also needs both tops to match unless the
                    // joint type is rollable.
                    if (!c.nbt().getStringOr("name", "").equals(wanted) || StructureTemplate.front(c.state()) != front.getOpposite()) continue;
                    BlockPos pos = target.offset(-c.pos().getX(), -c.pos().getY(), -c.pos().getZ());
                    BoundingBox box = element.getBoundingBox(templates, pos, turn);
                    // Here a new piece may not touch any piece already placed, its parent
                    // included. Minecraft instead keeps free space as shapes, so a child whose
                    // connector points into its parent's box is fitted into that box.
                    if (!inside(bounds, box) || placed.stream().anyMatch(p -> p.getBoundingBox().intersects(box))) continue;
                    var piece = new PoolElementStructurePiece(templates, element, pos, parent.getGenDepth() + 1, turn, box);
                    placed.add(piece);
                    return Optional.of(piece);
                }
            }
        }
        return Optional.empty();
    }

    private static boolean inside(BoundingBox bounds, BoundingBox box) {
        return bounds.isInside(box.minX(), box.minY(), box.minZ()) && bounds.isInside(box.maxX(), box.maxY(), box.maxZ());
    }
}
