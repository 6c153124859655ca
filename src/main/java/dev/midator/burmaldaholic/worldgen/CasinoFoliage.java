package dev.midator.burmaldaholic.worldgen;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.worldgen.logic.CasinoRecord;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Clears natural tree leaves that grew inside a casino's box.
 *
 * <p>A casino is swept once every chunk it touches, plus a one-chunk margin, is loaded; after that it is remembered
 * and left alone.
 *
 * <p>One-shot: whatever regrows afterwards is random growth, not terrain, and we do not want to chase it.
 */
public final class CasinoFoliage {

    /** Once a second is plenty; it is only a handful of chunk lookups for a handful of casinos. */
    static final int INTERVAL = 20;

    /** Swept this session, so each casino is cleared exactly once. */
    private static final Set<String> DONE = new HashSet<>();

    private CasinoFoliage() {}

    /** A new world needs a clean slate: stale ids from the last one would otherwise be skipped. */
    static void clear() {
        DONE.clear();
    }

    /** Has this casino been swept? */
    public static boolean swept(String casinoId) {
        return DONE.contains(casinoId);
    }

    static void tick(MinecraftServer server) {
        // Runs once every INTERVAL ticks. With INTERVAL = 20 that is ticks 0, 20, 40, and so on.
        if (server.getTickCount() % INTERVAL != 0) return;
        for (CasinoRecord casino : CasinoIndex.get(server).casinos()) {
            // A record with no box is never added to DONE, so it is checked again every interval
            // until it has one.
            if (casino.box() == null || DONE.contains(casino.id())) continue;
            ServerLevel level = level(server, casino.dimension());
            // An unknown dimension or an unloaded chunk skips this casino for now. It is retried
            // next interval and is not marked as swept.
            if (level == null || !settled(level, casino.box())) continue;
            sweep(level, casino.box());
            // DONE lives only in memory. After a restart, each casino gets swept once more.
            DONE.add(casino.id());
        }
    }

    /**
     * Every chunk the casino touches, doorstep included, is already loaded. We ask about the chunks so that unloaded
     * chunks are never pulled in from the server thread.
     */
    static boolean settled(ServerLevel level, Geometry.Box box) {
        // Chunk columns run one past the box on every side. For a box from x = -5 to x = 20, the
        // chunks are -1..1, so cx runs from -2 to 2.
        for (int cx = SectionPos.blockToSectionCoord(box.minX()) - 1;
                cx <= SectionPos.blockToSectionCoord(box.maxX()) + 1; cx++) {
            for (int cz = SectionPos.blockToSectionCoord(box.minZ()) - 1;
                    cz <= SectionPos.blockToSectionCoord(box.maxZ()) + 1; cz++) {
                // hasChunk only asks, so this loop never loads a chunk.
                if (!level.hasChunk(cx, cz)) return false;
            }
        }
        return true;
    }

    /**
     * Clears every natural tree leaf within the box. Returns the number of blocks removed.
     */
    public static int sweep(ServerLevel level, Geometry.Box box) {
        int removed = 0;
        // One mutable position is reused for every block, so no BlockPos is allocated per block.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int z = box.minZ(); z <= box.maxZ(); z++)
                for (int y = box.minY(); y <= box.maxY(); y++) {
                    BlockState state = level.getBlockState(pos.set(x, y, z));
                    if (state.is(BlockTags.LEAVES) && natural(state)) {
                        // UPDATE_CLIENTS tells clients about the change but skips neighbour
                        // updates.
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        removed++;
                    }
                }
        if (removed > 0) {
            Burmaldaholic.LOGGER.info("[worldgen] cleared {} tree leaves inside the casino at {}", removed, box);
        }
        return removed;
    }

    /** Only natural leaves are foliage. A player's build must survive, so we sweep `persistent=false` alone. */
    private static boolean natural(BlockState state) {
        // A block in the leaves tag that has no persistent property counts as natural and is
        // removed.
        return !state.hasProperty(LeavesBlock.PERSISTENT) || !state.getValue(LeavesBlock.PERSISTENT);
    }

    private static ServerLevel level(MinecraftServer server, String dimension) {
        for (ServerLevel level : server.getAllLevels()) {
            // Compares full identifier strings such as "minecraft:overworld". If nothing matches,
            // null is returned and the caller skips the casino.
            if (level.dimension().identifier().toString().equals(dimension)) return level;
        }
        return null;
    }
}
