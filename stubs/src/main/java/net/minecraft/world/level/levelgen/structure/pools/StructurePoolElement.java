// Stand-in for Minecraft's StructurePoolElement: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** One choice of a template pool; elements are written with their {@code element_type}. */
public abstract class StructurePoolElement {
    public static final Codec<StructurePoolElement> CODEC = Codec.of(e -> {
        CompoundTag tag = new CompoundTag();
        tag.putString("element_type", BuiltInRegistries.STRUCTURE_POOL_ELEMENT.getKey(e.getType()).toString());
        encode(e.getType(), e, tag);
        return tag;
    }, t -> {
        CompoundTag tag = CompoundTag.CODEC.decode(t);
        Identifier id = Identifier.parse(tag.getStringOr("element_type", ""));
        StructurePoolElementType<?> type = BuiltInRegistries.STRUCTURE_POOL_ELEMENT.getValue(id);
        if (type == null) throw new IllegalArgumentException("Unknown pool element type " + id);
        return type.codec().decode(tag);
    });

    @SuppressWarnings("unchecked")
    private static <P extends StructurePoolElement> void encode(StructurePoolElementType<P> type, StructurePoolElement e, CompoundTag tag) {
        type.codec().encode((P) e, tag);
    }

    private final StructureTemplatePool.Projection projection;

    protected StructurePoolElement(StructureTemplatePool.Projection projection) {
        this.projection = projection;
    }

    public StructureTemplatePool.Projection getProjection() {
        return projection;
    }

    public abstract Vec3i getSize(StructureTemplateManager manager, Rotation rotation);

    /** The element's jigsaw blocks at their world positions, in a random order. */
    public abstract List<StructureTemplate.StructureBlockInfo> getShuffledJigsawBlocks(StructureTemplateManager manager,
            BlockPos pos, Rotation rotation, RandomSource random);

    public abstract BoundingBox getBoundingBox(StructureTemplateManager manager, BlockPos pos, Rotation rotation);

    /** Places the element's blocks that fall inside {@code box}. */
    public abstract boolean place(StructureTemplateManager manager, WorldGenLevel level, StructureManager structureManager,
            ChunkGenerator generator, BlockPos pos, BlockPos pivot, Rotation rotation, BoundingBox box, RandomSource random);

    /** Called for each data marker of a placed element; does nothing unless an element type handles markers. */
    public void handleDataMarker(WorldGenLevel level, StructureTemplate.StructureBlockInfo marker, BlockPos pos,
            Rotation rotation, RandomSource random, BoundingBox box) {
    }

    public abstract StructurePoolElementType<?> getType();
}
