package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements AttachmentTarget {
    protected SynchedEntityData entityData;
    protected boolean noPhysics;
    public int tickCount;
    protected void addAdditionalSaveData(ValueOutput output) { throw new UnsupportedOperationException("stand-in"); }
    public BlockPos blockPosition() { throw new UnsupportedOperationException("stand-in"); }
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) { throw new UnsupportedOperationException("stand-in"); }
    protected void defineSynchedData(SynchedEntityData.Builder builder) { throw new UnsupportedOperationException("stand-in"); }
    public void discard() { throw new UnsupportedOperationException("stand-in"); }
    public double distanceToSqr(double x, double y, double z) { throw new UnsupportedOperationException("stand-in"); }
    public double distanceToSqr(Entity other) { throw new UnsupportedOperationException("stand-in"); }
    public double distanceToSqr(Vec3 pos) { throw new UnsupportedOperationException("stand-in"); }
    public void ejectPassengers() { throw new UnsupportedOperationException("stand-in"); }
    public Set<String> entityTags() { throw new UnsupportedOperationException("stand-in"); }
    public int getId() { throw new UnsupportedOperationException("stand-in"); }
    public EntityType<?> getType() { throw new UnsupportedOperationException("stand-in"); }
    public UUID getUUID() { throw new UnsupportedOperationException("stand-in"); }
    public double getX() { throw new UnsupportedOperationException("stand-in"); }
    public float getXRot() { throw new UnsupportedOperationException("stand-in"); }
    public double getY() { throw new UnsupportedOperationException("stand-in"); }
    public float getYRot() { throw new UnsupportedOperationException("stand-in"); }
    public double getZ() { throw new UnsupportedOperationException("stand-in"); }
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { throw new UnsupportedOperationException("stand-in"); }
    public boolean ignoreExplosion(Explosion explosion) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isAlive() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isPushable() { throw new UnsupportedOperationException("stand-in"); }
    public boolean isPushedByFluid() { throw new UnsupportedOperationException("stand-in"); }
    public Level level() { throw new UnsupportedOperationException("stand-in"); }
    public Vec3 position() { throw new UnsupportedOperationException("stand-in"); }
    public void push(double x, double y, double z) { throw new UnsupportedOperationException("stand-in"); }
    protected void readAdditionalSaveData(ValueInput input) { throw new UnsupportedOperationException("stand-in"); }
    public void setDeltaMovement(Vec3 motion) { throw new UnsupportedOperationException("stand-in"); }
    public void setNoGravity(boolean noGravity) { throw new UnsupportedOperationException("stand-in"); }
    public void setYRot(float yRot) { throw new UnsupportedOperationException("stand-in"); }
    public void snapTo(double x, double y, double z, float yRot, float xRot) { throw new UnsupportedOperationException("stand-in"); }
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) { throw new UnsupportedOperationException("stand-in"); }
    public void teleportTo(double x, double y, double z) { throw new UnsupportedOperationException("stand-in"); }
    public void tick() { throw new UnsupportedOperationException("stand-in"); }
    protected Entity() { }
    public Component getName() { throw new UnsupportedOperationException("stand-in"); }

}
