package dev.midator.burmaldaholic.worldgen;

import dev.midator.burmaldaholic.worldgen.logic.CasinoKind;
import dev.midator.burmaldaholic.worldgen.logic.CasinoRecord;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;
import dev.midator.burmaldaholic.worldgen.logic.Layout;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

import org.jspecify.annotations.Nullable;

/**
 * Records which casino is being placed on the current thread. A thread-local is used so that
 * worker threads placing different structures at the same time don't overwrite each other.
 */
public final class CasinoPlacement {
    /**
     * casinoId comes from the first casino piece's position. The box is left null only while of()
     * is still collecting pieces; a Context returned from of() always has a box.
     */
    public record Context(String casinoId, String layoutId, CasinoKind kind, Geometry.Box box) {
    }

    private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

    private CasinoPlacement() {
    }

    /** The casino being placed on this thread right now, if any. */
    public static @Nullable Context current() {
        return CURRENT.get();
    }

    /**
     * Identify the casino a piece list belongs to, from the casino pool pieces among them. The id
     * is taken from the first such piece's position and the box spans all of them.
     */
    public static @Nullable Context of(String dimension, List<StructurePiece> pieces) {
        // The first casino piece in list order sets the id, layout and kind. Later pieces only
        // widen the box, so reordering the list can change the id.
        Context ctx = null;
        BoundingBox union = null;
        for (StructurePiece piece : pieces) {
            if (!(piece instanceof PoolElementStructurePiece p)) continue;
            Optional<Layout> layout = CasinoElements.layoutOf(p.getElement());
            // Pieces that are not from the casino pool don't count toward either the id or the
            // box.
            if (layout.isEmpty()) continue;
            BoundingBox b = p.getBoundingBox();
            if (ctx == null) {
                BlockPos o = p.getPosition();
                ctx = new Context(
                        CasinoRecord.idFor(dimension, o.getX(), o.getY(), o.getZ()),
                        layout.get().id(),
                        layout.get().kind(),
                        null);
                union = b;
            } else {
                // The union takes the smaller of each min and the larger of each max. For example,
                // (0,0,0)-(4,4,4) and (2,-1,6)-(8,3,9) give (0,-1,0)-(8,4,9).
                union = new BoundingBox(
                        Math.min(union.minX(), b.minX()), Math.min(union.minY(), b.minY()), Math.min(union.minZ(), b.minZ()),
                        Math.max(union.maxX(), b.maxX()), Math.max(union.maxY(), b.maxY()), Math.max(union.maxZ(), b.maxZ()));
            }
        }
        // An empty list, or one without casino pieces, gives null, which with() treats as nothing
        // to set.
        if (ctx == null) return null;
        return new Context(ctx.casinoId(), ctx.layoutId(), ctx.kind(),
                new Geometry.Box(union.minX(), union.minY(), union.minZ(), union.maxX(), union.maxY(), union.maxZ()));
    }

    /** Run {@code body} with {@code ctx} in force, restoring whatever was there before (even on throw). */
    public static void with(@Nullable Context ctx, Runnable body) {
        // A null ctx leaves any outer context in force instead of clearing it.
        if (ctx == null) {
            body.run();
            return;
        }
        Context previous = CURRENT.get();
        CURRENT.set(ctx);
        try {
            body.run();
        } finally {
            // Removing rather than setting null leaves no entry on the thread once the outermost
            // call ends. Nested calls restore the outer context.
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }
}
