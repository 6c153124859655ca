// Stand-in for Minecraft's Entity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Something that moves in a level: its place, rotation, synced data, tags and attachments. */
public abstract class Entity implements AttachmentTarget {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean noGravity;
    private boolean removed;
    private Entity vehicle;
    private final Set<String> tags = new HashSet<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    protected final SynchedEntityData entityData;
    protected boolean noPhysics;
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public SynchedEntityData getEntityData() { return entityData; }
    @Override public Map<AttachmentType<?>, Object> attachmentValues() { return attachments; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isNoGravity() { return noGravity; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * Only the coordinates change. Passengers stay where they are and rotation is kept, unlike
     * Minecraft, where a server-side teleport also moves passengers along.
     */
    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float getBbWidth() { return type.width(); }
    public float getBbHeight() { return type.height(); }
    public float getEyeHeight() { return getBbHeight() * 0.85f; }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }

    /**
     * There are no custom names here, so the result is always the type's translation key.
     * Minecraft returns an entity's custom name first when it has one.
     */
    public Component getName() {
        var id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    public Component getDisplayName() {
        return getName();
    }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }

    public void discard() {
        removed = true;
    }

    /** Whether it keeps blocks from being placed where it stands. */
    public boolean blocksBuilding() {
        return true;
    }

    public void tick() {
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean ignoreExplosion(Explosion explosion) {
        return false;
    }

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean isPushable() { return false; }
    public boolean isPushedByFluid() { return true; }

    public void push(double dx, double dy, double dz) {
        deltaMovement = deltaMovement.add(dx, dy, dz);
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public Entity getVehicle() { return vehicle; }

    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        // This always succeeds and only the rider records the link; the vehicle keeps no passenger
        // list. Minecraft's startRiding can refuse and updates both sides.
        this.vehicle = vehicle;
        return true;
    }

    public void stopRiding() {
        vehicle = null;
    }

    public void ejectPassengers() {
        if (level == null) return;
        for (Entity e : level.entitiesForRendering()) if (e.vehicle == this) e.stopRiding();
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    /** Saves the entity as the world keeps it: type, place, rotation, tags, attachments and its own data. */
    public CompoundTag saveWithoutId() {
        TagValueOutput out = TagValueOutput.createWithoutContext();
        // The position is written as X, Y and Z doubles and the UUID as a string, unlike
        // Minecraft's Pos list and int-array UUID. Motion and the no-gravity flag are not saved at
        // all.
        out.putDouble("X", x);
        out.putDouble("Y", y);
        out.putDouble("Z", z);
        out.putFloat("YRot", yRot);
        out.putFloat("XRot", xRot);
        out.putString("UUID", uuid.toString());
        // Tags are joined into one comma-separated string rather than a list, and load splits on
        // commas, so a tag containing a comma comes back as several tags.
        out.putString("Tags", String.join(",", tags));
        addAdditionalSaveData(out);
        CompoundTag tag = out.buildResult();
        CompoundTag att = writeAttachments();
        if (!att.isEmpty()) tag.put("fabric:attachments", att);
        return tag;
    }

    public void load(CompoundTag tag) {
        ValueInput in = TagValueInput.create(tag);
        setPos(in.getDoubleOr("X", 0), in.getDoubleOr("Y", 0), in.getDoubleOr("Z", 0));
        yRot = in.getFloatOr("YRot", 0);
        xRot = in.getFloatOr("XRot", 0);
        uuid = UUID.fromString(in.getStringOr("UUID", uuid.toString()));
        for (String t : in.getStringOr("Tags", "").split(",")) if (!t.isEmpty()) tags.add(t);
        readAttachments(tag.getCompoundOrEmpty("fabric:attachments"));
        readAdditionalSaveData(in);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + String.format("%.1f, %.1f, %.1f", x, y, z) + "]";
    }
}
