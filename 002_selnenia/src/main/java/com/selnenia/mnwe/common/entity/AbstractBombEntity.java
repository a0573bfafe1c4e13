/*
 * Drives a bomb entity through fuse, optional burrow, a multi-tick shockwave and final explosion,
 * all shaped by a lazily built BlastProfile. On the server, tick burns the fuse, then tunnels
 * burrowRemaining steps, then waits for force-loaded chunks before creating a BlastRunner and
 * ticking it each tick until it finishes. Chunk holds are taken through BlastChunkLoader into
 * forcedChunks and released on detonation or any removal. Save data carries the fuse, detonation
 * flag, warmup count, burrow steps, direction, runner radius and chunk set, so a reloaded bomb
 * resumes mid-blast. Non-staged profiles skip all of this and behave like vanilla TNT.
 */
package com.selnenia.mnwe.common.entity;

import com.selnenia.mnwe.MekanismNuclearWeaponsExplosives;
import com.selnenia.mnwe.common.blast.BlastChunkLoader;
import com.selnenia.mnwe.common.blast.BlastProfile;
import com.selnenia.mnwe.common.blast.BlastRunner;
import com.selnenia.mnwe.common.blast.BlastVisuals;
import com.selnenia.mnwe.config.ModConfigs;
import com.selnenia.mnwe.registry.ModTags;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import mekanism.api.radiation.IRadiationManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Shared behavior for bomb entities built on {@link PrimedTnt}: a fuse and, when the bomb's
 * {@link #profile()} is staged, the multi-tick {@link BlastRunner} shockwave, optional
 * burrow-then-blast, and blast survival (chunk force-loading, restoring the live blast across
 * save/load). Concrete bombs only define their {@link BlastProfile}.
 *
 * <p>A non-staged profile falls back to the plain {@code PrimedTnt} behaviour: the fuse ticks like
 * TNT and {@link #explode()} runs a normal explosion. Which path is live is data-driven
 * ({@link BlastProfile#isStaged()}).
 */
public abstract class AbstractBombEntity extends PrimedTnt {

    /** Chunks this bomb holds force-loaded for the lifetime of its blast. */
    private final LongOpenHashSet forcedChunks = new LongOpenHashSet();
    /** Chunk set retained from a save; re-acquired on the next tick or on removal. */
    private final LongOpenHashSet restoredChunks = new LongOpenHashSet();

    /** Squared speed above which the current motion decides the blast direction. */
    private static final double MOTION_DIRECTION_THRESHOLD = 0.25D;

    /** The blast direction, synced to clients. */
    private static final EntityDataAccessor<Integer> DATA_BLAST_DIRECTION =
            SynchedEntityData.defineId(AbstractBombEntity.class, EntityDataSerializers.INT);

    // Built lazily on first access.
    private BlastProfile profile;
    /**
     * Created only once the blast chunks are ready; null during the fuse, the burrow and the
     * warmup.
     */
    private BlastRunner runner;
    /**
     * fuse shadows the vanilla fuse for staged bombs; fuseSet records whether it was assigned or
     * still needs the profile default.
     */
    private int fuse;
    private boolean fuseSet;
    /** True once the fuse has burned out and the blast has begun (holds across save/load). */
    private boolean detonating;
    /** Ticks spent waiting for blast chunks to load. */
    private int warmupTicks;
    /** Persisted blast radius to seed a reloaded runner (-1 = none). */
    private double restoredRadius = -1D;
    /** Direction used when the bomb is (nearly) still. */
    private Direction blastDirection = Direction.DOWN;
    /** Burrow steps remaining before detonation; -1 = not yet started (persisted). */
    private int burrowRemaining = -1;

    protected AbstractBombEntity(EntityType<? extends PrimedTnt> type, Level world) {
        super(type, world);
    }

    /** Launch constructor: places the bomb with a small random kick and the profile's fuse. */
    protected AbstractBombEntity(EntityType<? extends PrimedTnt> type, Level world, double x, double y, double z,
          @Nullable LivingEntity igniter) {
        this(type, world);
        setPos(x, y, z);
        // A random horizontal angle gives a 0.02 block/tick sideways kick in a random direction
        // plus 0.2 upward, like vanilla TNT launch.
        double angle = world.random.nextDouble() * (2F * (float) Math.PI);
        setDeltaMovement(-Math.sin(angle) * 0.02D, 0.2F, -Math.cos(angle) * 0.02D);
        setFuse(profile().fuse());
        this.xo = x;
        this.yo = y;
        this.zo = z;
    }

    // region profile

    /** Builds this bomb's {@link BlastProfile}; called once, lazily, by {@link #profile()}. */
    protected abstract BlastProfile createProfile();

    /** This bomb's blast profile, built on first access and reused afterwards. */
    public BlastProfile profile() {
        // createProfile runs at most once per entity, so every later profile() call sees the same
        // instance.
        if (profile == null) {
            profile = createProfile();
        }
        return profile;
    }

    // endregion

    // region fuse

    public void setBlastDirection(Direction direction) {
        blastDirection = direction;
        // Both the server field and the synced value are updated, so getBlastDirection agrees on
        // either side.
        entityData.set(DATA_BLAST_DIRECTION, direction.get3DDataValue());
    }

    /** The blast direction: the synced value on clients, the tracked field on the server. */
    public Direction getBlastDirection() {
        if (level().isClientSide) {
            return Direction.from3DDataValue(entityData.get(DATA_BLAST_DIRECTION));
        }
        return blastDirection;
    }

    /**
     * The direction this bomb moves right now: the nearest direction of its motion, or the tracked
     * direction once it's (nearly) stopped.
     */
    private Direction resolveBlastDirection() {
        Vec3 motion = getDeltaMovement();
        // 0.25 is a squared speed, so motion faster than 0.5 blocks per tick picks the axis
        // nearest its velocity; slower motion keeps the last stored direction.
        if (motion.lengthSqr() > MOTION_DIRECTION_THRESHOLD) {
            return Direction.getNearest(motion.x, motion.y, motion.z);
        }
        return blastDirection;
    }

    /** Keeps our own fuse field in step with vanilla's. */
    @Override
    public void setFuse(int fuse) {
        // Writing through to super keeps vanilla's synced fuse equal to ours, which is what
        // clients mirror in onSyncedDataUpdated.
        this.fuse = fuse;
        this.fuseSet = true;
        super.setFuse(fuse);
    }

    @Override
    public int getFuse() {
        // Non-staged bombs read vanilla's fuse directly; staged ones fall back to the profile fuse
        // when nothing has set it, as for an entity created without the launch constructor and
        // loaded without a usable Fuse tag.
        if (!profile().isStaged()) {
            return super.getFuse();
        }
        if (!fuseSet) {
            this.fuse = profile().fuse();
            this.fuseSet = true;
        }
        return fuse;
    }

    /** On the client, mirrors the synced vanilla fuse into our field until detonation. */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Once detonating is set locally, later syncs no longer overwrite the field, so a client
        // that has reached zero stays there.
        if (level().isClientSide && !detonating) {
            this.fuse = super.getFuse();
            this.fuseSet = true;
        }
    }

    @Override
    public void tick() {
        // Re-take any chunk force-holds restored from a save.
        if (!restoredChunks.isEmpty() && level() instanceof ServerLevel serverLevel) {
            reacquireRestoredChunks(serverLevel);
        }

        BlastProfile profile = profile();
        if (!profile.isStaged()) {
            // Non-staged: plain PrimedTnt behaviour.
            super.tick();
            return;
        }

        // While the fuse burns, tickFuse handles everything and the blast logic below is skipped;
        // detonating is what moves the bomb past this point.
        if (!detonating) {
            tickFuse(profile);
            return;
        }

        if (level() instanceof ServerLevel serverLevel) {
            // A burrowing bomb tunnels along its blast direction one step per tick before the blast.
            if (profile.burrowDistance() > 0 && burrowRemaining != 0) {
                if (burrowRemaining < 0) {
                    burrowRemaining = profile.burrowDistance();
                }
                burrowStep(serverLevel, profile);
                return;
            }
            // Each waiting tick counts toward the warmup limit, and the count is saved, so a
            // reload does not restart the wait.
            if (runner == null) {
                // Wait for the forced chunks to load (bounded by the warmup limit) before starting.
                if (!blastChunksReady(serverLevel)) {
                    warmupTicks++;
                    return;
                }
                // The direction is resolved here, at blast start, not at ignition, so a burrow or
                // motion change during warmup still counts.
                runner = new BlastRunner(profile, resolveBlastDirection());
                // A radius saved mid-blast resumes the shockwave where it stopped; it is consumed
                // once so a later runner cannot reuse it.
                if (restoredRadius >= 0D) {
                    runner.setCurrentRadius(restoredRadius);
                    restoredRadius = -1D;
                }
            }
            runner.tick(serverLevel, blockPosition(), this, getOwner());
            // explode runs before the chunk release and discard; discard goes through remove,
            // which finds forcedChunks already empty, so no hold is released twice.
            if (runner.isFinished()) {
                explode();
                releaseForcedChunks(serverLevel);
                discard();
            }
        }
    }

    /**
     * Burns the fuse: ticks it, smokes while it lasts, and flags the bomb as detonating once it
     * burns out. On the server it then plays the ignition sound, pre-forces the blast chunks and,
     * if the profile asks for it, sends the initial flash.
     */
    private void tickFuse(BlastProfile profile) {
        // The bomb falls and slides like vanilla TNT while the fuse burns.
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98D));
        if (onGround()) {
            setDeltaMovement(getDeltaMovement().multiply(0.7D, -0.5D, 0.7D));
        }
        // Decrementing through getFuse and setFuse also moves the vanilla fuse down in step.
        setFuse(getFuse() - 1);
        if (getFuse() > 0) {
            this.updateInWaterStateAndDoFluidPushing();
            if (level().isClientSide) {
                level().addParticle(ParticleTypes.SMOKE, getX(), getY() + 0.5D, getZ(), 0.0D, 0.0D, 0.0D);
            }
            return;
        }
        // This runs on both sides, but only the server continues below; a detonating bomb never
        // re-enters tickFuse, so the sound, chunk forcing and flash happen once.
        detonating = true;
        if (level().isClientSide) {
            return;
        }
        level().playSound(null, getX(), getY(), getZ(),
              SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS,
              10.0F, 0.5F);
        if (level() instanceof ServerLevel serverLevel) {
            // Pre-force the blast chunks so they are resident by the time the shockwave starts.
            forceBlastChunks(serverLevel, profile);
            if (profile.initialFlash()) {
                // The flash receives the profile's max radius truncated to an int, which also
                // scales its blindness area.
                BlastVisuals.spawnInitialFlash(serverLevel, blockPosition(), (int) profile.maxRadius());
            }
        }
    }

    // endregion

    // region detonation

    protected void explode() {
        // For staged bombs the runner has already done its ticks; this only adds the final sound
        // and radiation.
        BlastProfile profile = profile();
        if (!profile.isStaged()) {
            // The non-staged path raises a vanilla TNT-style explosion just above the entity's
            // feet with the profile's power and fire flag, then puts out 60 large smoke particles
            // on the server.
            level().explode(this, getX(), this.getY(0.0625D), getZ(),
                  profile.vanillaPower(), profile.vanillaFire(), Level.ExplosionInteraction.TNT);
            if (level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.5D, getZ(), 60,
                      1.5D, 1.5D, 1.5D, 0.05D);
            }
            return;
        }
        level().playSound(null, getX(), getY(), getZ(),
              SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS,
              4.0F, (1.0F + (level().random.nextFloat() - level().random.nextFloat()) * 0.2F) * 0.7F);
        // Only positive radiation on the server reaches Mekanism.
        if (!level().isClientSide && !(profile.radiation() <= 0D)) {
            // Radiation needs the Mekanism API; skip it if that is missing.
            try {
                IRadiationManager.INSTANCE.radiate(level(), blockPosition(), profile.radiation());
            } catch (NoClassDefFoundError | NoSuchMethodError e) {
                MekanismNuclearWeaponsExplosives.LOGGER.warn("Mekanism API unavailable, radiation effect skipped", e);
            }
        }
    }

    // endregion

    // region burrow

    /**
     * One burrow step: clears the 3x3x3 around the next block in the blast direction (air,
     * blast-immune and unbreakable blocks are left alone) and moves the bomb into it. If the next
     * block is outside the build height or blast-immune, burrowing ends on the spot. When burrowing
     * ends, the blast chunks are force-loaded.
     */
    private void burrowStep(ServerLevel level, BlastProfile profile) {
        Direction direction = resolveBlastDirection();
        BlockPos next = blockPosition().relative(direction);
        // Checking the target block before clearing means a blast-immune block stops the tunnel
        // without anything around it being cleared.
        if (level.isOutsideBuildHeight(next) || level.getBlockState(next).is(ModTags.BLAST_IMMUNE)) {
            burrowRemaining = 0;
            forceBlastChunks(level, profile);
            return;
        }

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    cursor.set(next.getX() + dx, next.getY() + dy, next.getZ() + dz);
                    if (level.isOutsideBuildHeight(cursor)) {
                        continue;
                    }
                    // Air, blast-immune and unbreakable (hardness < 0) blocks survive; everything else is cleared.
                    BlockState state = level.getBlockState(cursor);
                    // A destroy speed below zero marks unbreakable blocks such as bedrock.
                    if (state.isAir() || state.is(ModTags.BLAST_IMMUNE) || state.getDestroySpeed(level, cursor) < 0.0F) {
                        continue;
                    }
                    // UPDATE_CLIENTS only, with no neighbour updates, so clearing 27 blocks per
                    // tick does not set off physics in nearby blocks.
                    level.setBlock(cursor.immutable(), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        // The bomb is centred horizontally in the cleared block and stands on its floor, so the
        // next step starts from the new position.
        setPos(next.getX() + 0.5D, next.getY(), next.getZ() + 0.5D);

        burrowRemaining--;
        if (burrowRemaining <= 0) {
            burrowRemaining = 0;
            // A second forceBlastChunks call after the bomb has moved adds chunks near the new
            // position; chunks already held fail the set add and are not acquired again.
            forceBlastChunks(level, profile);
        }
    }

    // endregion

    // region blast survival

    /**
     * Force-loads every chunk the blast can reach out to its max radius, bounded by the configured
     * max forced chunk radius, if chunk force-loading is enabled. Retains the set for release when
     * the bomb finishes.
     */
    private void forceBlastChunks(ServerLevel serverLevel, BlastProfile profile) {
        if (!ModConfigs.BLAST_FORCE_LOAD_CHUNKS) {
            return;
        }
        // The square of chunks scanned is half the radius in chunks plus one, capped by config;
        // maxRadius 40 gives ceil 40, chunk offset 2, plus 1 = 3.
        int radius = Math.min(ModConfigs.BLAST_MAX_FORCED_CHUNK_RADIUS,
              SectionPos.blockToSectionCoord((int) Math.ceil(profile.maxRadius())) + 1);
        int centerX = SectionPos.blockToSectionCoord(getBlockX());
        int centerZ = SectionPos.blockToSectionCoord(getBlockZ());
        // Exact blast position for the distance test.
        double blastX = getX();
        double blastZ = getZ();
        double maxSq = profile.maxRadius() * profile.maxRadius();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Skip chunks whose nearest block lies beyond the blast radius.
                if (chunkDistanceSq(centerX + dx, centerZ + dz, blastX, blastZ) > maxSq) {
                    continue;
                }
                long chunk = ChunkPos.asLong(centerX + dx, centerZ + dz);
                // The set doubles as a guard against acquiring the same chunk twice for this bomb.
                if (forcedChunks.add(chunk)) {
                    BlastChunkLoader.acquire(serverLevel, chunk);
                }
            }
        }
    }

    /**
     * Squared horizontal distance from the blast position to the nearest block edge of chunk
     * (cx, cz); zero when the position lies inside it.
     */
    private static double chunkDistanceSq(int cx, int cz, double centerX, double centerZ) {
        int minX = SectionPos.sectionToBlockCoord(cx);
        int minZ = SectionPos.sectionToBlockCoord(cz);
        // A chunk spans minX to minX + 15. Chunk 1 spans x 16 to 31; a blast at x = 10 gives
        // max(16 - 10, 10 - 31) = 6, and a position inside the span gives 0.
        double xd = Math.max(0.0D, Math.max(minX - centerX, centerX - (minX + 15)));
        double zd = Math.max(0.0D, Math.max(minZ - centerZ, centerZ - (minZ + 15)));
        return xd * xd + zd * zd;
    }

    /**
     * Whether all forced chunks are loaded; always true when none are forced or once the warmup
     * limit is reached, so a failed load doesn't stall the bomb.
     */
    private boolean blastChunksReady(ServerLevel serverLevel) {
        // The warmup limit caps the wait: at the limit the blast starts whether or not the chunks
        // have loaded.
        if (forcedChunks.isEmpty() || warmupTicks >= ModConfigs.BLAST_CHUNK_WARMUP_MAX_TICKS) {
            return true;
        }
        for (long chunk : forcedChunks) {
            if (!BlastChunkLoader.isLoaded(serverLevel, chunk)) {
                return false;
            }
        }
        return true;
    }

    /** Drops this bomb's chunk holds; called on detonation and whenever the entity is removed. */
    private void releaseForcedChunks(ServerLevel serverLevel) {
        for (long chunk : forcedChunks) {
            BlastChunkLoader.release(serverLevel, chunk);
        }
        // Clearing after release leaves nothing for a later remove to release again.
        forcedChunks.clear();
    }

    /** Converts {@code restoredChunks} into live force-holds. */
    private void reacquireRestoredChunks(ServerLevel serverLevel) {
        for (long chunk : restoredChunks) {
            if (forcedChunks.add(chunk)) {
                BlastChunkLoader.acquire(serverLevel, chunk);
            }
        }
        // Clearing empties the set, so later ticks skip this step and the loaded list is not
        // acquired twice.
        restoredChunks.clear();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Releases all chunk holds on any removal.
        if (level() instanceof ServerLevel serverLevel) {
            // Restored holds are taken first so they get released as well.
            reacquireRestoredChunks(serverLevel);
            releaseForcedChunks(serverLevel);
        }
        super.remove(reason);
    }

    // endregion

    // region save/load

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // DOWN is the default until setBlastDirection changes it, matching the server field's
        // initial value.
        builder.define(DATA_BLAST_DIRECTION, Direction.DOWN.get3DDataValue());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // detonating must be read first because the fuse rule below depends on it.
        detonating = compound.getBoolean("Detonating");
        // A negative saved fuse is ignored unless the bomb was already detonating.
        if (compound.contains("Fuse")) {
            int savedFuse = compound.getInt("Fuse");
            // Without a negative value applied, a staged bomb falls back to its profile fuse in
            // getFuse.
            if (savedFuse >= 0 || detonating) {
                setFuse(savedFuse);
            }
        }
        warmupTicks = compound.getInt("WarmupTicks");
        // -1 means no saved blast radius; only a value of 0 or more seeds the next runner.
        restoredRadius = compound.contains("BlastRadius") ? compound.getDouble("BlastRadius") : -1D;
        // Missing burrow data reads as -1, so an older save starts the full burrow instead of
        // skipping it.
        burrowRemaining = compound.contains("BurrowRemaining") ? compound.getInt("BurrowRemaining") : -1;
        if (compound.contains("BlastDirection")) {
            Direction stored = Direction.from3DDataValue(compound.getInt("BlastDirection"));
            // A stored value that cannot be resolved falls back to DOWN; going through
            // setBlastDirection also updates the synced copy.
            setBlastDirection(stored == null ? Direction.DOWN : stored);
        }
        if (compound.contains("ForcedChunks")) {
            // Loaded chunks go into restoredChunks, not forcedChunks; the first tick or a removal
            // turns them into live holds.
            for (long chunk : compound.getLongArray("ForcedChunks")) {
                restoredChunks.add(chunk);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putInt("Fuse", getFuse());
        compound.putBoolean("Detonating", detonating);
        compound.putInt("WarmupTicks", warmupTicks);
        compound.putInt("BurrowRemaining", burrowRemaining);
        compound.putInt("BlastDirection", blastDirection.get3DDataValue());
        // A live runner's radius wins; a radius loaded but not yet used, for example during
        // warmup, is written back so it survives another save.
        if (runner != null) {
            compound.putDouble("BlastRadius", runner.getCurrentRadius());
        } else if (restoredRadius >= 0D) {
            compound.putDouble("BlastRadius", restoredRadius);
        }
        // Both sets are merged, so holds loaded but not yet retaken are not lost when the bomb is
        // saved again before ticking.
        if (!forcedChunks.isEmpty() || !restoredChunks.isEmpty()) {
            LongOpenHashSet persisted = new LongOpenHashSet(forcedChunks);
            persisted.addAll(restoredChunks);
            compound.putLongArray("ForcedChunks", persisted.toLongArray());
        }
    }

    // endregion
}
