// Stand-in for Minecraft's PrimedTnt: falls, burns its synced fuse down and explodes when it reaches zero.
package net.minecraft.world.entity.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class PrimedTnt extends Entity {
    private static final EntityDataAccessor<Integer> DATA_FUSE_ID = SynchedEntityData.defineId(PrimedTnt.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<BlockState> DATA_BLOCK_STATE_ID =
            SynchedEntityData.defineId(PrimedTnt.class, EntityDataSerializers.BLOCK_STATE);
    private static final int DEFAULT_FUSE_TIME = 80;
    @Nullable
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_FUSE_ID, DEFAULT_FUSE_TIME);
        // Defaults to air, unlike Minecraft, which defaults to the TNT block's state.
        builder.define(DATA_BLOCK_STATE_ID, Blocks.AIR.defaultBlockState());
    }

    @Override
    protected double getDefaultGravity() { return 0.04; }

    @Override
    public void tick() {
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (onGround()) setDeltaMovement(getDeltaMovement().multiply(0.7, -0.5, 0.7));
        int fuse = getFuse() - 1;
        setFuse(fuse);
        if (fuse <= 0) {
            discard();
            if (!level().isClientSide) explode();
        } else {
            updateInWaterStateAndDoFluidPushing();
            if (level().isClientSide) level().addParticle(ParticleTypes.SMOKE, getX(), getY() + 0.5, getZ(), 0.0, 0.0, 0.0);
        }
    }

    protected void explode() {
        level().explode(this, getX(), getY(0.0625), getZ(), 4.0F, Level.ExplosionInteraction.TNT);
    }

    public void setFuse(int fuse) { entityData.set(DATA_FUSE_ID, fuse); }

    public int getFuse() { return entityData.get(DATA_FUSE_ID); }

    public void setBlockState(BlockState state) { entityData.set(DATA_BLOCK_STATE_ID, state); }

    public BlockState getBlockState() { return entityData.get(DATA_BLOCK_STATE_ID); }

    /**
     * Nothing here sets the owner, so this gives null, unlike Minecraft, whose position
     * constructor records the igniter.
     */
    @Nullable
    public LivingEntity getOwner() { return owner; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Writes the fuse as an int and no block state, unlike Minecraft, which stores it as a
        // short beside the block state.
        tag.putInt("fuse", getFuse());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setFuse(tag.getInt("fuse"));
    }
}
