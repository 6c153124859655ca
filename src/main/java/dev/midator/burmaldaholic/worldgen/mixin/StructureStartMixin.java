/*
 * Runs each structure start's chunk placement inside the casino placement context matched from its
 * dimension and pieces. The lookup runs once per valid start, and its result is cached in a
 * per-instance field, including a miss. Later chunks of the same start reuse that cached result
 * instead of matching again.
 */
package dev.midator.burmaldaholic.worldgen.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.midator.burmaldaholic.worldgen.CasinoPlacement;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Wraps {@link StructureStart#placeInChunk} so it runs inside the {@link CasinoPlacement} context
 * matched for this start's pieces (or with no context when nothing matches).
 */
@Mixin(StructureStart.class)
public abstract class StructureStartMixin {

    /**
     * Sentinel for a finished lookup that matched nothing, so a miss is told apart from a lookup
     * not yet done (null).
     */
    @Unique
    private static final Object burmaldaholic$NONE = new Object();

    /** The matched context, {@link #burmaldaholic$NONE}, or null — computed once per start. */
    @Unique
    private volatile Object burmaldaholic$casino;

    @WrapMethod(method = "placeInChunk")
    private void burmaldaholic$casinoContext(WorldGenLevel level, StructureManager structures,
            ChunkGenerator generator, RandomSource random, BoundingBox chunkBB,
            ChunkPos chunkPos, Operation<Void> original) {
        StructureStart self = (StructureStart) (Object) this;
        // Stays null for an invalid start, which then runs with no context and leaves the cache
        // untouched.
        CasinoPlacement.Context ctx = null;
        if (self.isValid()) {
            Object memo = burmaldaholic$casino;
            if (memo == null) {
                // The dimension's identifier string and the start's pieces select the context, and
                // null means nothing matched.
                ctx = CasinoPlacement.of(level.getLevel().dimension().identifier().toString(), self.getPieces());
                burmaldaholic$casino = ctx == null ? burmaldaholic$NONE : ctx;
            } else if (memo != burmaldaholic$NONE) {
                ctx = (CasinoPlacement.Context) memo;
            }
        }
        // An effectively final copy, so the lambda below can capture it.
        CasinoPlacement.Context current = ctx;
        CasinoPlacement.with(current, () -> original.call(level, structures, generator,
                random, chunkBB, chunkPos));
    }
}
