package dev.midator.burmaldaholic.worldgen.npc;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.cashier.CashierBlockEntity;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.parts.TableFootprint;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.table.parts.TablePart;
import dev.midator.burmaldaholic.core.table.parts.TableParts;
import dev.midator.burmaldaholic.worldgen.CasinoIndex;
import dev.midator.burmaldaholic.worldgen.CasinoNpcs;
import dev.midator.burmaldaholic.worldgen.HouseGames;
import dev.midator.burmaldaholic.worldgen.logic.CasinoRecord;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;
import dev.midator.burmaldaholic.worldgen.logic.NpcRole;
import dev.midator.burmaldaholic.worldgen.logic.Vec;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Keeps one {@link HouseDealer} on every house table of a generated casino.
 */
public final class HouseDealers {
    /** Stamped on a casino once its dealer set has been reconciled. */
    public static final int VERSION = 1;

    /** Upper bound on house dealers spawned for one casino. */
    public static final int MAX_PER_CASINO = 12;

    /** Entity type ids of the older dealers this pass replaces. */
    private static final Set<String> LEGACY_DEALERS = Set.of("burmaldaholic:baccarat_dealer", "burmaldaholic:piglin_dealer");

    /** Highest collision top (three sixteenths) still counted as floor a dealer can stand in. */
    private static final double LOW_BLOCK = 0.1875;

    private HouseDealers() {}

    /**
     * Reconciles every casino with a computed box whose dealers predate
     * {@link #VERSION}, and stamps it once the pass succeeded.
     */
    public static void ensure(MinecraftServer server) {
        CasinoIndex index = CasinoIndex.get(server);
        // Iterates over a snapshot, so changes to the index during the pass cannot disturb the
        // loop.
        for (CasinoRecord casino : List.copyOf(index.casinos())) {
            // A casino without a box is never stamped here, so it is looked at again on every
            // call.
            if (casino.dealersVersion >= VERSION || casino.box() == null) continue;
            ServerLevel level = level(server, casino.dimension());
            // Stamped only when the pass ran. If the dimension has no loaded level or a chunk is
            // missing, the casino stays unstamped and is retried later.
            if (level != null && ensure(level, casino)) {
                casino.dealersVersion = VERSION;
                index.changed();
            }
        }
    }

    /**
     * Makes sure every house table of {@code casino} has a live
     * {@link HouseDealer}, recorded in {@link CasinoRecord#npcs}.
     *
     * @return {@code false} when some chunk of the casino is not loaded yet.
     */
    public static boolean ensure(ServerLevel level, CasinoRecord casino) {
        List<BlockPos> tables = houseTables(level, casino);
        if (tables == null) return false;

        // Counts house dealers already in the record. Only new spawns raise it, so the cap limits
        // spawning, not adoption.
        int dealers = (int) casino.npcs().stream().filter(s -> s.role() == NpcRole.HOUSE_DEALER).count();
        for (BlockPos main : tables) {
            BlockState state = level.getBlockState(main);
            Direction facing = TableParts.facingOf(state);
            BlockPos cell = dealerCell(main, state);

            HouseDealer dealer = existing(level, main, cell);
            if (dealer == null) {
                // The cap only blocks a new spawn. A dealer found near the cell is still adopted
                // and recorded.
                if (dealers >= MAX_PER_CASINO) continue;
                if (!standable(level, cell)) {
                    Burmaldaholic.LOGGER.info("[worldgen] no room for the house dealer of the table at {} (cell {})", main, cell);
                    continue;
                }
                Entity e = CasinoNpcs.spawn(level, NpcRole.HOUSE_DEALER, cell, facing.toYRot(), casino.id());
                // A failed spawn, or one that is not a HouseDealer, skips the table without
                // counting it.
                if (!(e instanceof HouseDealer spawned)) continue;
                dealer = spawned;
                dealers++;
                // Legacy dealers are removed only once their replacement exists, so a failed spawn
                // leaves the old dealer standing.
                discardLegacy(level, casino, cell, facing);
            }

            // Record the dealer under its own home, falling back to the cell when it has none yet.
            BlockPos home = dealer.home() != null ? dealer.home() : cell;
            Vec v = new Vec(home.getX(), home.getY(), home.getZ());
            // Evaluated before addNpc records this home, so it reflects only entries that were
            // there before.
            boolean known = casino.npcs().stream().anyMatch(s -> s.home().equals(v));
            casino.addNpc(NpcRole.HOUSE_DEALER, v, facing.toYRot(), dealer.getUUID());
            // A dealer that already has a home keeps it. Only a dealer without one, on a home not
            // yet in the record, is bound to the cell.
            if (!known && dealer.home() == null) dealer.setHome(cell, facing.toYRot());
        }
        // True even when tables were skipped for the cap, lack of room or a failed spawn, so such
        // a casino is stamped and not revisited.
        return true;
    }

    /**
     * Main or single pieces of house tables inside the casino's box, sorted by
     * position, or {@code null} when the box is unknown or a chunk (or its
     * entities) under it is not loaded.
     */
    public static @Nullable List<BlockPos> houseTables(ServerLevel level, CasinoRecord casino) {
        Geometry.Box box = casino.box();
        if (box == null) return null;
        List<LevelChunk> chunks = new ArrayList<>();
        // Block to chunk coordinates, e.g. X from -1 to 17 covers chunks -1, 0 and 1.
        for (int cx = SectionPos.blockToSectionCoord(box.minX()); cx <= SectionPos.blockToSectionCoord(box.maxX()); cx++) {
            for (int cz = SectionPos.blockToSectionCoord(box.minZ()); cz <= SectionPos.blockToSectionCoord(box.maxZ()); cz++) {
                LevelChunk c = level.getChunkSource().getChunkNow(cx, cz);
                // getChunkNow never loads a chunk. Without every chunk and its entities, tables or
                // existing dealers would be missed, so existing() could not find a dealer and a
                // duplicate would spawn.
                if (c == null || !level.areEntitiesLoaded(ChunkPos.pack(cx, cz))) return null;
                chunks.add(c);
            }
        }
        List<BlockPos> out = new ArrayList<>();
        for (LevelChunk chunk : chunks) {
            for (BlockEntity be : chunk.getBlockEntities().values()) {
                BlockPos pos = be.getBlockPos();
                if (be instanceof CasinoTableBlockEntity table && !(be instanceof CashierBlockEntity)
                        && box.contains(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0)) {
                    BlockState state = be.getBlockState();
                    TablePart part = TableParts.partOf(state);
                    // Only the main or single piece is kept, so a multi-piece table yields one
                    // entry.
                    if (TableParts.gameOf(state) != null && (part == TablePart.MAIN || part == TablePart.SINGLE)
                            && isHouseTable(table)) {
                        out.add(pos.immutable());
                    }
                }
            }
        }
        // Sorting by packed position gives the same order on every run, so which tables get
        // dealers under the cap does not follow chunk or map order.
        out.sort((a, b) -> Long.compare(a.asLong(), b.asLong()));
        return out;
    }

    /** A table run by the house: known to {@link HouseGames} and without an owner. */
    static boolean isHouseTable(CasinoTableBlockEntity table) {
        // A table that is not in a ServerLevel never counts as a house table.
        return table.getLevel() instanceof ServerLevel sl && HouseGames.isHouseTable(sl, table.getBlockPos(), table)
                && table.ownership().isEmpty();
    }

    /**
     * Where the dealer of the table at {@code main} stands: the game's dealer
     * position for multi-piece tables, otherwise the cell behind the table.
     */
    public static BlockPos dealerCell(BlockPos main, BlockState state) {
        Direction facing = TableParts.facingOf(state);
        TableGame game = TableParts.gameOf(state);
        // E.g. a single piece at (0, 64, 0) facing north has its dealer at (0, 64, 1).
        return game == null || TableParts.partOf(state) == TablePart.SINGLE
                ? main.relative(facing.getOpposite())
                : TableFootprint.dealerPos(main, facing, game);
    }

    /**
     * The dealer bound to {@code main}, or else the first one standing on the
     * cell, so it is adopted instead of spawning a duplicate.
     */
    static @Nullable HouseDealer existing(ServerLevel level, BlockPos main, BlockPos cell) {
        // Searches 1.5 blocks around the cell so a dealer slightly off it is still found. A dealer
        // bound to this table wins over one standing on the cell, whatever the list order.
        List<HouseDealer> near = level.getEntitiesOfClass(HouseDealer.class, new AABB(cell).inflate(1.5), Entity::isAlive);
        HouseDealer pick = null;
        for (HouseDealer d : near) {
            if (main.equals(d.table())) return d;
            if (pick == null && d.blockPosition().equals(cell)) pick = d;
        }
        return pick;
    }

    /**
     * Discards legacy dealers on the cell and the cell in front of it, and drops
     * their entries from the casino record.
     */
    static void discardLegacy(ServerLevel level, CasinoRecord casino, BlockPos cell, Direction facing) {
        // For a single piece the cell in front of the dealer cell is the table block itself.
        for (BlockPos at : new BlockPos[] {cell, cell.relative(facing)}) {
            for (Entity e : level.getEntities((Entity) null, new AABB(at), HouseDealers::legacy)) {
                Burmaldaholic.LOGGER.info("[worldgen] replacing the legacy dealer {} at {} with a house dealer", e.getType(), at);
                e.discard();
                casino.removeNpc(new Vec(at.getX(), at.getY(), at.getZ()));
                // Also drops any other non-house-dealer entry bound to the discarded entity, so an
                // entry whose home differs from where it stood is cleared too.
                casino.npcs().removeIf(s -> s.role() != NpcRole.HOUSE_DEALER && e.getUUID().equals(s.entity));
            }
        }
    }

    static boolean legacy(Entity e) {
        // Both the worldgen tag and a legacy type are required. Untagged entities of these types
        // are left alone.
        return e.entityTags().contains("burmaldaholic.worldgen_npc")
                && LEGACY_DEALERS.contains(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
    }

    /**
     * A low enough floor in the cell, no collision in the block above it, and a
     * sturdy top face on the block below.
     */
    static boolean standable(ServerLevel level, BlockPos cell) {
        // The cell and the block above it must both be passable, giving two blocks of room over a
        // sturdy floor.
        return floorHeight(level, cell) >= 0 && level.getBlockState(cell.above()).getCollisionShape(level, cell.above()).isEmpty()
                && level.getBlockState(cell.below()).isFaceSturdy(level, cell.below(), Direction.UP);
    }

    /**
     * Height of the floor inside the cell: 0 for air or a dry block without
     * collision, the collision top when it is at most {@link #LOW_BLOCK}, or -1
     * when the cell cannot be stood in.
     */
    public static double floorHeight(BlockGetter level, BlockPos cell) {
        // This is public and takes any BlockGetter, so a worldgen caller passing the live level
        // fails loudly here instead of reading it off-thread.
        requireOwnerThread(level);
        BlockState s = level.getBlockState(cell);
        if (s.isAir()) return 0;
        VoxelShape shape = s.getCollisionShape(level, cell);
        // Fluid without collision, such as water or lava, counts as not standable.
        if (shape.isEmpty()) return s.getFluidState().isEmpty() ? 0 : -1;
        double top = shape.max(Direction.Axis.Y);
        // E.g. a carpet (1/16 tall) gives 0.0625, while a slab (0.5) gives -1.
        return top <= LOW_BLOCK ? top : -1;
    }

    /**
     * Refuses a live {@link ServerLevel} read from off the server thread; any
     * other {@link BlockGetter} is let through.
     */
    static void requireOwnerThread(BlockGetter level) {
        if (level instanceof ServerLevel sl && !sl.getServer().isSameThread())
            throw new IllegalStateException("live ServerLevel read off the server thread (" + Thread.currentThread().getName()
                    + "); worldgen must use its WorldGenRegion");
    }

    private static @Nullable ServerLevel level(MinecraftServer server, String dimension) {
        for (ServerLevel level : server.getAllLevels()) {
            // Compared against the dimension id string stored on the record, e.g.
            // "minecraft:the_nether".
            if (level.dimension().identifier().toString().equals(dimension)) return level;
        }
        return null;
    }
}
