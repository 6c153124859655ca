// Stand-in for Minecraft's Level: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * A world of the host: flat terrain (its top block at y 63) under the blocks that were set, the
 * block entities with their tickers, and the entities; both the server and the client keep one.
 */
public abstract class Level implements LevelReader, BlockAndTintGetter, LevelHeightAccessor, ScheduledTickAccess {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_end"));
    /** The terrain's top block. */
    public static final int GROUND_Y = 63;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final RegistryAccess registryAccess;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final WorldBorder border = new WorldBorder();
    protected final RandomSource random = RandomSource.create();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return clientSide; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public WorldBorder getWorldBorder() { return border; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public MinecraftServer getServer() { return null; }

    /** The terrain below {@link #GROUND_Y}: bedrock at the bottom, stone, then the dimension's top layers. */
    protected BlockState terrain(int y) {
        if (y > GROUND_Y || y < getMinY()) return Blocks.AIR.defaultBlockState();
        if (y == getMinY()) return Blocks.BEDROCK.defaultBlockState();
        if (dimension == NETHER) return Blocks.NETHERRACK.defaultBlockState();
        if (dimension == END) return Blocks.END_STONE.defaultBlockState();
        if (y == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return y >= GROUND_Y - 3 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Positions with no set block read from a fixed flat terrain chosen by height and
        // dimension, whereas Minecraft reads them from generated or loaded chunks.
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : terrain(pos.getY());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.immutable());
    }

    /** Every block set in this level over its terrain. */
    public void forEachSetBlock(java.util.function.BiConsumer<BlockPos, BlockState> action) {
        blocks.forEach((pos, state) -> action.accept(BlockPos.of(pos), state));
    }

    /** Every block entity of this level. */
    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    /** Sets a block, makes or drops its block entity, and updates the neighbours' shapes. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        blocks.put(pos.asLong(), state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (old.getBlock() != state.getBlock() || !state.hasBlockEntity())) {
            be.setRemoved();
            blockEntities.remove(pos);
            be = null;
        }
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity created = eb.newBlockEntity(pos, state);
            if (created != null) setBlockEntity(created);
        }
        if (!clientSide) state.onPlace(this, pos, old, false);
        blockChanged(pos, old, state, flags);
        // Neighbours only get a shape update here, which can recurse without limit; Minecraft also
        // sends them neighbour-change notifications when UPDATE_NEIGHBORS is set, and caps the
        // recursion depth.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                BlockState ns = getBlockState(n);
                BlockState updated = ns.updateShape(this, this, n, d.getOpposite(), pos, state, random);
                if (updated != ns) {
                    // A neighbour whose updated shape is air is destroyed without drops, whereas
                    // Minecraft drops its resources unless the suppress-drops flag is set.
                    if (updated.isAir()) destroyBlock(n, false);
                    else setBlock(n, updated, flags & ~Block.UPDATE_NEIGHBORS);
                }
            }
        }
        return true;
    }

    /** Called after a block changed; the server tells its clients. */
    protected void blockChanged(BlockPos pos, BlockState old, BlockState now, int flags) {
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        blockEntities.put(be.getBlockPos(), be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.immutable());
        if (be != null) be.setRemoved();
    }

    /** Called when a block entity marks its data changed. */
    public void blockEntityChanged(BlockPos pos) {
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and the block always becomes air, whereas Minecraft leaves the
        // fluid's block in place and adds the moving flag when isMoving is true.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) dropResources(state, pos, breaker);
        // The block always becomes air and no break effect is fired, whereas Minecraft leaves the
        // fluid's block in place and plays the break particles and sound.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** What breaking drops; nothing on the client. */
    protected void dropResources(BlockState state, BlockPos pos, Entity breaker) {
    }

    /** Sends the block (and its block entity's data) to the clients again. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && border.isWithinBounds(pos);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return border.isWithinBounds(new ChunkPos(chunkX, chunkZ));
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return border.isWithinBounds(pos);
    }

    /** Whether no entity stands in the state's collision shape at {@code pos}. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        var shape = state.getCollisionShape(this, pos, context);
        if (shape.isEmpty()) return true;
        for (AABB box : shape.toAabbs()) {
            AABB at = box.move(pos.getX(), pos.getY(), pos.getZ());
            for (Entity e : entities.values()) {
                if (e != context.getEntity() && e.isAlive() && e.blocksBuilding() && e.getBoundingBox().intersects(at)) return false;
            }
        }
        return true;
    }

    /** The top of the terrain and blocks at x, z (the first air above the highest block). */
    public int getHeight(int x, int z) {
        for (int y = getMaxY(); y > getMinY(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return getMinY();
    }

    // saving

    /** The blocks set in this level and their block entities. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag b = new CompoundTag();
            b.putLong("pos", pos);
            b.putString("state", state.toString());
            BlockEntity be = blockEntities.get(BlockPos.of(pos));
            if (be != null) b.put("be", be.saveWithFullMetadata(registryAccess));
            list.add(b);
        });
        tag.put("blocks", list);
        ListTag saved = new ListTag();
        for (Entity e : entities.values()) {
            if (e instanceof Player || e.isRemoved()) continue;
            CompoundTag et = e.saveWithoutId();
            et.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString());
            saved.add(et);
        }
        tag.put("entities", saved);
        tag.putLong("time", gameTime);
        tag.putLong("day", dayTime);
        return tag;
    }

    public void load(CompoundTag tag) {
        gameTime = tag.getLongOr("time", 0);
        dayTime = tag.getLongOr("day", 0);
        tag.getListOrEmpty("blocks").forEach(t -> t.asCompound().ifPresent(b -> {
            BlockPos pos = BlockPos.of(b.getLongOr("pos", 0));
            BlockState state = parseState(b.getStringOr("state", "minecraft:air"));
            blocks.put(pos.asLong(), state);
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity be = eb.newBlockEntity(pos, state);
                if (be != null) {
                    setBlockEntity(be);
                    be.loadFull(b.getCompoundOrEmpty("be"));
                }
            }
        }));
        tag.getListOrEmpty("entities").forEach(t -> t.asCompound().ifPresent(et -> {
            var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(et.getStringOr("id", "")));
            Entity e = type == null ? null : type.create(this, net.minecraft.world.entity.EntitySpawnReason.LOAD);
            if (e == null) return;
            e.load(et);
            loadEntity(e);
        }));
    }

    /** Adds an entity read from the save. */
    protected void loadEntity(Entity e) {
        addEntity(e);
    }

    /** A state from its text, such as {@code minecraft:bed[facing=north,part=head]}. */
    public static BlockState parseState(String text) {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        Block block = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown block " + id));
        BlockState state = block.defaultBlockState();
        if (bracket >= 0) {
            for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] kv = pair.split("=", 2);
                for (Property<?> p : block.getStateDefinition().getProperties()) {
                    if (p.getName().equals(kv[0])) state = with(state, p, kv[1]);
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> p, String value) {
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }

    // entities

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entities.values()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    /** Every entity of this level. */
    public List<Entity> entitiesForRendering() {
        return new ArrayList<>(entities.values());
    }

    public List<? extends Player> players() {
        return entities.values().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativeToo) {
        Player best = null;
        double bestD = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        // creativeToo is ignored and spectators are not skipped, whereas Minecraft leaves out
        // spectators, and creative players too when creativeToo is false.
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if (d <= bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    // ticking

    /** One game tick: time, block entity tickers, entities. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (!be.isRemoved() && be.getBlockState().getBlock() instanceof EntityBlock eb) tickBlockEntity(eb, be);
        }
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved()) {
                removeEntity(e);
                continue;
            }
            if (!(e instanceof Player)) e.tick();
            e.tickCount++;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, be.getBlockState(), (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
    }

    // sounds and particles: the server sends them to the clients near, the client records them

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public boolean dimensionIs(ResourceKey<Level> key) {
        return dimension == key;
    }
}
