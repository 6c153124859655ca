// Stand-in for Minecraft's SinglePoolElement: only what the mod calls.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** An element that places one template from the template manager, then hands its data markers to {@link #handleDataMarker}. */
public abstract class SinglePoolElement extends StructurePoolElement {
    protected final Identifier template;

    protected SinglePoolElement(Identifier template, StructureTemplatePool.Projection projection) {
        super(projection);
        this.template = template;
    }

    private StructureTemplate template(StructureTemplateManager manager) {
        // A template the manager does not hold throws here. Minecraft's pool element asks the
        // manager's getOrCreate instead, so it gets an empty template and goes on.
        return manager.get(template).orElseThrow(() -> new IllegalStateException("Missing template " + template));
    }

    @Override
    public Vec3i getSize(StructureTemplateManager manager, Rotation rotation) {
        return template(manager).getSize(rotation);
    }

    @Override
    public List<StructureTemplate.StructureBlockInfo> getShuffledJigsawBlocks(StructureTemplateManager manager, BlockPos pos,
            Rotation rotation, RandomSource random) {
        List<StructureTemplate.StructureBlockInfo> out = new ArrayList<>(template(manager).filterBlocks(pos, rotation, StructureTemplate.JIGSAW));
        for (int i = out.size() - 1; i > 0; i--) out.set(i, out.set(random.nextInt(i + 1), out.get(i)));
        return out;
    }

    @Override
    public BoundingBox getBoundingBox(StructureTemplateManager manager, BlockPos pos, Rotation rotation) {
        return template(manager).getBoundingBox(pos, rotation);
    }

    @Override
    public boolean place(StructureTemplateManager manager, WorldGenLevel level, StructureManager structureManager,
            ChunkGenerator generator, BlockPos pos, BlockPos pivot, Rotation rotation, BoundingBox box, RandomSource random) {
        StructureTemplate t = template(manager);
        t.placeInWorld(level, pos, rotation, box);
        for (StructureTemplate.StructureBlockInfo marker : t.filterBlocks(pos, rotation, StructureTemplate.STRUCTURE_BLOCK)) {
            if (marker.nbt() != null && "DATA".equals(marker.nbt().getStringOr("mode", ""))) {
                handleDataMarker(level, marker, pos, rotation, random, box);
            }
        }
        // This always reports success. Minecraft's element returns false when the template's
        // placeInWorld places nothing.
        return true;
    }
}
