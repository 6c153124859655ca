// Stand-in for Minecraft's ChunkStatus: only what the mod calls.
package net.minecraft.world.level.chunk.status;

/** How far a chunk is generated; the host's chunks are always whole. */
public final class ChunkStatus {
    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus();

    private ChunkStatus() {
    }
}
