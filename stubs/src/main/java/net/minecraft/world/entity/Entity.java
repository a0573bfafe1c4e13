// Stand-in for Minecraft's Entity: position, motion, rotation, synced data, removal and NBT save/load.
// Movement collides with the blocks it moves into, one axis at a time.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final int FLAG_INVISIBLE = 5;

    public boolean noPhysics;
    public boolean hasImpulse;
    public double xo;
    public double yo;
    public double zo;
    public float xRotO;
    public float yRotO;
    public int tickCount;
    protected final SynchedEntityData entityData;
    protected boolean onGround;
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private boolean noGravity;
    @Nullable
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    /**
     * Returns one fixed registry access for every entity, unlike Minecraft, which takes it from
     * the entity's level.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    public SynchedEntityData getEntityData() { return entityData; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    // ---- position and motion ----

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public double getY(double scale) { return position.y + type.getHeight() * scale; }

    public int getBlockX() { return Mth.floor(position.x); }

    public int getBlockZ() { return Mth.floor(position.z); }

    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) { this.position = new Vec3(x, y, z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public boolean onGround() { return onGround; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    protected double getDefaultGravity() { return 0.0; }

    protected void applyGravity() {
        if (!noGravity && getDefaultGravity() != 0.0) deltaMovement = deltaMovement.add(0.0, -getDefaultGravity(), 0.0);
    }

    /** Moves by the given amount, stopping at blocks (falling things land on the block below). */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        double x = getX();
        double y = getY() + movement.y;
        double z = getZ();
        onGround = false;
        // Tests only the block holding the entity's position point, unlike Minecraft, which
        // collides the whole bounding box with block shapes; a fall of -0.5 from y 64.2 onto solid
        // ground at y 63 lands at 64.0.
        if (!level.getBlockState(BlockPos.containing(x, y, z)).isAir()) {
            if (movement.y < 0) {
                y = Math.floor(y) + 1.0;
                onGround = true;
            } else {
                y = getY();
            }
        }
        if (level.getBlockState(BlockPos.containing(x + movement.x, y, z)).isAir()) x += movement.x;
        if (level.getBlockState(BlockPos.containing(x, y, z + movement.z)).isAir()) z += movement.z;
        setPos(x, y, z);
    }

    protected boolean updateInWaterStateAndDoFluidPushing() {
        // The flat stand-in world holds no fluids.
        return false;
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + type.getHeight(), getZ() + half);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        // Scales the larger of width and height by 64, unlike Minecraft, which averages the box's
        // three sides and also applies a view scale.
        double size = Math.max(type.getWidth(), type.getHeight()) * 64.0;
        return distance < size * size;
    }

    // ---- life ----

    public void tick() {
        baseTick();
    }

    /**
     * Empty here, unlike Minecraft, where it updates fire, fluid and other per-tick state.
     */
    public void baseTick() {
    }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isRemoved() { return removalReason != null; }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void discard() { remove(RemovalReason.DISCARDED); }

    /** Takes the entity out of the world without the remove() hooks, as unloading does. */
    public void setRemoved(RemovalReason reason) { this.removalReason = reason; }

    // ---- synced flags ----

    public boolean isInvisible() { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << FLAG_INVISIBLE) != 0; }

    public void setInvisible(boolean invisible) {
        byte flags = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (invisible ? flags | 1 << FLAG_INVISIBLE : flags & ~(1 << FLAG_INVISIBLE)));
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    // ---- save and load ----

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Saves only position, motion, rotation, UUID and NoGravity before the subclass data,
        // unlike Minecraft, which also saves fire, air, fall distance and more.
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putUUID("UUID", uuid);
        if (noGravity) tag.putBoolean("NoGravity", true);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        moveTo(number(pos, 0), number(pos, 1), number(pos, 2), (float) number(rotation, 0), (float) number(rotation, 1));
        // Restores motion as saved, unlike Minecraft, which zeroes any component larger than 10 in
        // size.
        setDeltaMovement(number(motion, 0), number(motion, 1), number(motion, 2));
        if (tag.contains("UUID")) uuid = tag.getUUID("UUID");
        // Leaves gravity off if it already was, unlike Minecraft, which sets NoGravity from the
        // tag alone.
        noGravity = tag.getBoolean("NoGravity") || noGravity;
        readAdditionalSaveData(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double value : values) list.add(DoubleTag.valueOf(value));
        return list;
    }

    private static double number(ListTag list, int index) {
        return index < list.size() ? ((net.minecraft.nbt.NumericTag) list.get(index)).getAsDouble() : 0.0;
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
