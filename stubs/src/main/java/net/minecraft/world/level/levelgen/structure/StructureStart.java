// Stand-in for Minecraft's StructureStart: only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import dev.midator.burmaldaholic.worldgen.mixin.StructureStartMixin;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

/**
 * One start of a structure and its pieces. The host carries the mod's {@code StructureStartMixin} as Mixin
 * would merge it: this class extends it, and its {@link WrapMethod} on {@code placeInChunk} runs around the
 * original body.
 */
public class StructureStart extends StructureStartMixin {
    private static final Method PLACE_WRAP = Arrays.stream(StructureStartMixin.class.getDeclaredMethods())
            .filter(m -> m.isAnnotationPresent(WrapMethod.class)
                    && List.of(m.getAnnotation(WrapMethod.class).method()).contains("placeInChunk"))
            .peek(m -> m.setAccessible(true)).findFirst().orElse(null);

    private final PiecesContainer pieces;

    public StructureStart(PiecesContainer pieces) {
        this.pieces = pieces;
    }

    public List<StructurePiece> getPieces() { return pieces.pieces(); }
    public boolean isValid() { return !pieces.isEmpty(); }

    public BoundingBox getBoundingBox() {
        return pieces.calculateBoundingBox();
    }

    /** Places the pieces that reach into {@code chunkBox}, pivoting on the first piece's bottom centre. */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunk) {
        Operation<Void> original = args -> {
            place(level, structureManager, generator, random, chunkBox, chunk);
            return null;
        };
        if (PLACE_WRAP == null) {
            original.call();
            return;
        }
        try {
            PLACE_WRAP.invoke(this, level, structureManager, generator, random, chunkBox, chunk, original);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void place(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunk) {
        List<StructurePiece> list = pieces.pieces();
        if (list.isEmpty()) return;
        BoundingBox first = list.getFirst().getBoundingBox();
        BlockPos c = first.getCenter();
        BlockPos pivot = new BlockPos(c.getX(), first.minY(), c.getZ());
        // This stub only places the pieces that reach into the chunk box. Minecraft's
        // StructureStart then also calls its structure's afterPlace with the same box and the
        // pieces, and that call is not made here.
        for (StructurePiece p : list) {
            if (p.getBoundingBox().intersects(chunkBox)) p.postProcess(level, structureManager, generator, random, chunkBox, chunk, pivot);
        }
    }
}
