package dev.midator.burmaldaholic.worldgen.npc;

import dev.midator.burmaldaholic.client.dealer.DealerGestureSink;
import dev.midator.burmaldaholic.client.dealer.GesturingDealer;
import dev.midator.burmaldaholic.core.anim.cards.DealerGesture;
import dev.midator.burmaldaholic.core.cashier.CashierBlockEntity;
import dev.midator.burmaldaholic.core.mode.CasinoMode;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.parts.DealerSpot;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.table.parts.TablePart;
import dev.midator.burmaldaholic.core.table.parts.TableParts;
import dev.midator.burmaldaholic.worldgen.HouseGames;
import dev.midator.burmaldaholic.worldgen.logic.DealerBinding;
import dev.midator.burmaldaholic.worldgen.logic.NpcLook;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A stationary house dealer. It stands at a home cell, binds to a nearby house table, and a
 * right-click on it is forwarded to that table as an empty-hand click on the table's top.
 *
 * <p>It is never pushed, knocked back, leashed or ridden, and only creative players or damage that
 * bypasses invulnerability can hurt it.
 */
public class HouseDealer extends PathfinderMob implements GesturingDealer, DealerGestureSink, HasLook {

    /** The bound table's main block; {@code empty} while unbound. */
    public static final EntityDataAccessor<Optional<BlockPos>> TABLE =
            SynchedEntityData.defineId(HouseDealer.class, EntityDataSerializers.OPTIONAL_BLOCK_POS);

    /** The dealer's current gesture (see {@link DealerGesture}). */
    private static final EntityDataAccessor<Byte> GESTURE =
            SynchedEntityData.defineId(HouseDealer.class, EntityDataSerializers.BYTE);
    /** The game time the current gesture started at. */
    private static final EntityDataAccessor<Integer> GESTURE_TICK =
            SynchedEntityData.defineId(HouseDealer.class, EntityDataSerializers.INT);

    /** The look this dealer wears, an index into its species' dealer look pool. */
    private static final EntityDataAccessor<Byte> LOOK =
            SynchedEntityData.defineId(HouseDealer.class, EntityDataSerializers.BYTE);

    /** Horizontal radius of the fallback table scan. */
    public static final int TABLE_RADIUS = 3;
    /** Re-bind period, staggered per dealer by entity id. */
    public static final int REBIND_TICKS = 100;
    /** Period of the home re-anchor check. */
    public static final int HOME_CHECK_TICKS = 20;

    /** Max head yaw either side of the body. */
    public static final int HEAD_YAW = 75;

    /** The cell the dealer stands on; {@code null} until set. */
    private @Nullable BlockPos home;

    /** The facing at the home cell. */
    private float homeYaw;

    /** Set once the first bind pass has run. */
    private boolean boundOnce;

    /** The dealer spot cell seen on the last follow pass. */
    private @Nullable BlockPos lastSpot;

    public HouseDealer(EntityType<? extends HouseDealer> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        setNoGravity(true);
        // No block collision, so the dealer can stand inside a table's or floor's cell shape.
        noPhysics = true;
        // The look is picked from the UUID present at construction; a saved look replaces it when
        // the entity is read from disk.
        setLook(NpcLook.pick(lookPool(), getUUID()));
    }

    /** No movement and full knockback resistance. */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TABLE, Optional.empty());
        builder.define(GESTURE, (byte) 0);
        builder.define(GESTURE_TICK, 0);
        builder.define(LOOK, (byte) 0);
    }

    @Override
    protected void registerGoals() {
        // The only goal: look at nearby players, never wander off the home cell.
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    /** Which species governs this entity, as registered. */
    public NpcLook.Species species() {
        EntityType<?> t = getType();
        // Matched by type identity; any type other than the two listed, including future ones, is
        // HUMAN.
        return t == NpcContent.PIGLIN_HOUSE_DEALER ? NpcLook.Species.PIGLIN
                : t == NpcContent.ENDER_HOUSE_DEALER ? NpcLook.Species.ENDER
                : NpcLook.Species.HUMAN;
    }

    @Override
    public int lookPool() {
        return species().dealerPool();
    }

    @Override
    public int look() {
        // floorMod keeps a stored value in range after the pool size changes: a stored 5 with a
        // pool of 4 reads as 1.
        return Math.floorMod(entityData.get(LOOK), lookPool());
    }

    @Override
    public void setLook(int look) {
        // Reduced before the byte cast, so setLook(-1) with a pool of 4 stores 3.
        entityData.set(LOOK, (byte) Math.floorMod(look, lookPool()));
    }

    /** The bound table block, or {@code null} while unbound. */
    public @Nullable BlockPos table() {
        return entityData.get(TABLE).orElse(null);
    }

    /** The home position, or {@code null} before one is set. */
    public @Nullable BlockPos home() {
        return home;
    }

    /** Set the home in this entity's level. */
    public void setHome(BlockPos stand, float yaw) {
        setHome(level(), stand, yaw);
    }

    /** Set the home and snap onto the stand cell's floor, facing {@code yaw}. */
    public void setHome(BlockGetter world, BlockPos stand, float yaw) {
        home = stand.immutable();
        homeYaw = yaw;
        // Centres the dealer on the cell, so x 10 becomes 10.5.
        snapTo(stand.getX() + 0.5D, feetY(world, stand), stand.getZ() + 0.5D, yaw, 0.0F);
        setYHeadRot(yaw);
        setYBodyRot(yaw);
    }

    /** The feet height on the stand cell: its Y plus the floor height there, never below the cell. */
    private static double feetY(BlockGetter world, BlockPos stand) {
        // A negative floor height counts as 0, so the feet never go below the stand cell's Y.
        return stand.getY() + Math.max(0.0D, HouseDealers.floorHeight(world, stand));
    }

    @Override
    public @Nullable BlockPos boundTable() {
        return table();
    }

    @Override
    public void gesture(DealerGesture gesture) {
        // Game time is narrowed to int to fit the synched slot. It wraps only after
        // Integer.MAX_VALUE ticks.
        entityData.set(GESTURE_TICK, (int) level().getGameTime());
        entityData.set(GESTURE, gesture.id());
    }

    @Override
    public DealerGesture dealerGesture() {
        return DealerGesture.byId(entityData.get(GESTURE));
    }

    @Override
    public long dealerGestureTick() {
        return entityData.get(GESTURE_TICK);
    }

    @Override
    public void tick() {
        // Keep the dealer frozen in place: no physics and no motion before or after the vanilla tick.
        noPhysics = true;
        // Motion is cleared on both sides of the vanilla tick, so nothing applied during it
        // carries into the next tick.
        setDeltaMovement(Vec3.ZERO);
        super.tick();
        setDeltaMovement(Vec3.ZERO);
        // Face the table, body included, every tick.
        float yaw = facingYaw();
        setYRot(yaw);
        setYBodyRot(yaw);
        // The previous body yaw is set as well, so the body does not interpolate from an old
        // angle.
        yBodyRotO = yaw;
        if (level() instanceof ServerLevel sl) {
            // Without a home yet, the current position and facing become it.
            if (home == null) {
                home = blockPosition();
                homeYaw = getYRot();
            }
            // Bind on the first tick, then re-bind periodically, staggered per dealer.
            if (!boundOnce || (tickCount + getId()) % REBIND_TICKS == 0) {
                boundOnce = true;
                rebind(sl);
            }
            // Periodically follow the table and snap back onto the home cell if moved off it.
            if (tickCount % HOME_CHECK_TICKS == 0) {
                followTable(sl);
                Vec3 feet = new Vec3(home.getX() + 0.5, feetY(sl, home), home.getZ() + 0.5);
                // 0.09 is 0.3 squared, so the dealer is snapped back only when more than 0.3
                // blocks off its feet point.
                if (position().distanceToSqr(feet) > 0.09) {
                    // Pitch is kept; only position and yaw are reset.
                    snapTo(feet.x, feet.y, feet.z, facingYaw(), getXRot());
                }
            }
        }
    }

    /**
     * The yaw to face: the bound table's facing while a loaded table block stands there, else the
     * home yaw, else the current yaw.
     */
    private float facingYaw() {
        BlockPos t = table();
        // An unloaded table chunk falls back to the home yaw instead of being read.
        if (t != null && level().hasChunkAt(t)) {
            BlockState s = level().getBlockState(t);
            // A null game means the table block is gone, so the home yaw applies.
            if (TableParts.gameOf(s) != null) {
                return TableParts.facingOf(s).toYRot();
            }
        }
        return home == null ? getYRot() : homeYaw;
    }

    @Override
    public int getMaxHeadYRot() {
        return HEAD_YAW;
    }

    /** Re-resolve the bound table from the home cell and its facing, then follow it. */
    public void rebind(ServerLevel level) {
        BlockPos stand = home != null ? home : blockPosition();
        // fromYRot snaps the yaw to the nearest horizontal direction, which picks the candidate
        // offsets.
        BlockPos found = findTable(level, stand, Direction.fromYRot(
                home != null ? homeYaw : getYRot()));
        if (!Objects.equals(found, table())) {
            // ofNullable turns a miss into the unbound state.
            entityData.set(TABLE, Optional.ofNullable(found));
        }
        followTable(level);
    }

    /**
     * Move the home to the bound table's dealer spot when that cell is standable and the home either
     * was the last seen spot or is no longer standable.
     */
    private void followTable(ServerLevel level) {
        BlockPos t = table();
        if (t == null || home == null) {
            lastSpot = null;
            return;
        }
        DealerSpot spot = TableParts.dealerSpot(level, t);
        // The spot reported for this block belongs to another table's main block, so it is not
        // followed.
        if (spot == null || !spot.main().equals(t)) {
            return;
        }
        BlockPos cell = spot.cell();
        // The home follows the spot only when the dealer was standing at the previous spot, which
        // tracks a moved table, or when its home cell is no longer standable. A home placed
        // elsewhere that is still standable is left alone.
        if (!cell.equals(home) && (home.equals(lastSpot) || !HouseDealers.standable(level, home))
                && HouseDealers.standable(level, cell)) {
            setHome(cell, spot.yaw());
        }
        // Recorded even when the home did not move, so the next pass can tell whether the home
        // still sits on the spot.
        lastSpot = cell.immutable();
    }

    /**
     * Find the main block of the bindable table this dealer belongs to: the candidate offsets for the
     * facing first, then the nearest bindable table around the stand cell; {@code null} if none.
     */
    public static @Nullable BlockPos findTable(Level level, BlockPos stand, Direction facing) {
        // Candidates are tried in their given order and the first match wins. The scan runs only
        // when none match.
        for (DealerBinding.Candidate c : DealerBinding.candidates(facing.getStepX(), facing.getStepZ())) {
            // Candidates are on the stand cell's own level.
            BlockPos main = stand.offset(c.dx(), 0, c.dz());
            if (isTable(level, main, c.game(), facing)) {
                return main;
            }
        }
        return nearestTable(level, stand);
    }

    /**
     * Is {@code main} a bindable table's main block facing {@code facing}, with its own dealer spot?
     * With no {@code game} it must be a {@link TablePart#SINGLE} table; otherwise the
     * {@link TablePart#MAIN} part of {@code game}.
     */
    static boolean isTable(Level level, BlockPos main, @Nullable TableGame game, Direction facing) {
        if (!bindable(level.getBlockEntity(main))) {
            return false;
        }
        DealerSpot spot = TableParts.dealerSpot(level, main);
        if (spot == null || !spot.main().equals(main)) {
            return false;
        }
        BlockState s = level.getBlockState(main);
        TableGame g = TableParts.gameOf(s);
        if (g == null || TableParts.facingOf(s) != facing) {
            return false;
        }
        TablePart part = TableParts.partOf(s);
        // With no game, only a single-block table qualifies; otherwise the block must be that
        // game's MAIN part.
        return game == null
                ? part == TablePart.SINGLE
                : part == TablePart.MAIN && g == game;
    }

    /** The main block of the nearest bindable table within {@code TABLE_RADIUS}, or {@code null}. */
    static @Nullable BlockPos nearestTable(Level level, BlockPos center) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // With radius 3 this scans 7 x 3 x 7 = 147 cells, one level above and one below the
        // center.
        for (BlockPos pos : BlockPos.betweenClosed(
                center.offset(-TABLE_RADIUS, -1, -TABLE_RADIUS),
                center.offset(TABLE_RADIUS, 1, TABLE_RADIUS))) {
            BlockState s = level.getBlockState(pos);
            if (TableParts.gameOf(s) == null) {
                continue;
            }
            // Any part of a table resolves to its main block. The distance is measured to the part
            // found, so a large table wins through its nearest part.
            BlockPos main = TableParts.mainPos(pos, s);
            if (!bindable(level.getBlockEntity(main))) {
                continue;
            }
            double d = pos.distSqr(center);
            // A strict less-than keeps the first table scanned when distances tie.
            if (d < bestDist) {
                bestDist = d;
                // betweenClosed yields one reused mutable cursor, so the result is copied before
                // the loop moves on.
                best = main.immutable();
            }
        }
        return best;
    }

    /**
     * A bindable table is a casino table, not the cashier, not player-placed, and with empty
     * {@linkplain CasinoTableBlockEntity#ownership() ownership}.
     */
    static boolean bindable(@Nullable BlockEntity be) {
        return be instanceof CasinoTableBlockEntity table
                && !(be instanceof CashierBlockEntity)
                && !HouseGames.isPlayerPlaced(be)
                && table.ownership().isEmpty();
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Passing the off hand keeps one click from acting twice.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        // The client also returns SUCCESS, for the hand swing, but only the server forwards the
        // click.
        if (player instanceof ServerPlayer sp && level() instanceof ServerLevel sl) {
            use(sp, sl);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * "Use" this dealer as if right-clicking its table with an empty hand: re-bind, then fire
     * {@code useItemOn} on the table's top with an empty stack. If the casino is off or no table is
     * bound, the player gets a message instead.
     */
    public void use(ServerPlayer player, ServerLevel level) {
        if (!CasinoMode.isEnabled(player)) {
            player.sendOverlayMessage(Component.translatable("gui.burmaldaholic.error.casino_off"));
            return;
        }
        // Rebinding first means a table placed or broken since the last periodic rebind is seen.
        rebind(level);
        BlockPos t = table();
        if (t == null) {
            player.sendOverlayMessage(Component.translatable("msg.burmaldaholic.worldgen.dealer.no_table"));
            return;
        }
        // Never act at a table the player may not interact with.
        if (!level.mayInteract(player, t)) {
            return;
        }
        // The hit point is the centre of the table block's top face.
        Vec3 top = Vec3.atBottomCenterOf(t).add(0, 1, 0);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(top, Direction.UP, t, false));
    }

    /** Only creative players and damage that bypasses invulnerability can hurt the dealer. */
    @Override
    public boolean hurtServer(net.minecraft.server.level.ServerLevel level, DamageSource source, float damage) {
        if (!source.isCreativePlayer() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        return super.hurtServer(level, source, damage);
    }

    @Override
    public boolean ignoreExplosion(Explosion explosion) {
        // Explosions neither damage nor move the dealer.
        return true;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    // Never pushed, never pushes.
    @Override
    public boolean isPushable() {
        return false;
    }
    @Override
    protected void doPush(Entity entity) {
    }
    @Override
    protected void pushEntities() {
    }
    @Override
    public void push(double x, double y, double z) {
    }

    // No knockback.
    @Override
    public void knockback(double strength, double x, double z, DamageSource source, float yRot) {
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    // Neither leashable nor ridable.
    @Override
    public boolean canBeLeashed() {
        return false;
    }
    @Override
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        return false;
    }
    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        return false;
    }
    @Override
    public boolean removeWhenFarAway(double distSqr) {
        // Together with setPersistenceRequired and requiresCustomPersistence, this keeps the
        // dealer from ever despawning.
        return false;
    }

    @Override
    public boolean requiresCustomPersistence() {
        return true;
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        return null;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        BlockPos t = table();
        if (t != null) {
            // Written only while bound; a missing key reads back as unbound.
            output.putLong("table", t.asLong());
        }
        if (home != null) {
            output.putLong("home", home.asLong());
            output.putFloat("home_yaw", homeYaw);
        }
        // LOOK is synched data only; persist it explicitly.
        output.putByte("look", (byte) look());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing key gives an empty Optional, which leaves the dealer unbound until the next
        // rebind.
        entityData.set(TABLE, input.getLong("table").map(BlockPos::of));
        home = input.getLong("home").map(BlockPos::of).orElse(null);
        // Without a saved home yaw, the current yaw is used.
        homeYaw = input.getFloatOr("home_yaw", getYRot());
        // Without a saved look, the look picked at construction is kept.
        setLook(input.getByteOr("look", (byte) look()));
    }
}
