/*
 * Simulates a launched missile on the server, flying it from its launch point to a target column
 * and detonating its payload item there. Each server tick keeps chunk tickets through
 * BlastChunkLoader around the missile and its target, registers with MissileTracker, and sends
 * trail packets. It then advances one flight phase: a vertical boost, then a terrain-following
 * cruise, a parabolic arc, or a stalled fall. The part stacks and fuel live in synched entity
 * data, so both sides lazily build the same MissileSpec and drop the cached copy whenever that
 * data changes. All flight state and held chunks are saved to NBT; restored chunks are re-acquired
 * on the next server tick, and removal releases every ticket.
 */
package com.selnenia.mekmissiles.common.entity;

import com.selnenia.mekmissiles.common.missile.FlightProfile;
import com.selnenia.mekmissiles.common.missile.FuelType;
import com.selnenia.mekmissiles.common.missile.Fuels;
import com.selnenia.mekmissiles.common.missile.MissileSpec;
import com.selnenia.mekmissiles.common.missile.MissileSlots;
import com.selnenia.mekmissiles.common.missile.MissileSpecBuilder;
import com.selnenia.mekmissiles.common.missile.MissileTracker;
import com.selnenia.mekmissiles.common.radar.RadarTrack;
import com.selnenia.mekmissiles.config.ModConfigs;
import com.selnenia.mekmissiles.network.MissileTrailPayload;
import com.selnenia.mekmissiles.network.ModNetwork;
import com.selnenia.mekmissiles.registry.ModEntities;
import com.selnenia.mnwe.api.IBombPayload;
import com.selnenia.mnwe.common.blast.BlastChunkLoader;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.List;

import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Runs with noPhysics and no gravity, so vanilla movement never moves it; every tick the phase
 * logic computes a target point and sets the position directly.
 */
public class MissileEntity extends Entity {

    /**
     * The five part slots are kept in the fixed order engine, airframe, guidance, payload, fins,
     * matching setParts and getPartStacks. Any change to them clears the cached spec through
     * onSyncedDataUpdated.
     */
    private static final EntityDataAccessor<ItemStack> ENGINE_ITEM =
            SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<ItemStack> AIRFRAME_ITEM =
            SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<ItemStack> GUIDANCE_ITEM =
            SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<ItemStack> PAYLOAD_ITEM =
            SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<ItemStack> FINS_ITEM =
            SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.ITEM_STACK);
    /**
     * A null fuel is written as an empty id; getFuel resolves the id again through Fuels.byId on
     * every call.
     */
    private static final EntityDataAccessor<String> FUEL_ID =
            SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Float> FUEL_MASS =
            SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Phase values are saved as plain ints under "Phase", so renumbering them changes how saved
     * missiles resume. BOOST leads to CRUISE, ARC or STALLED, and those three end only by
     * detonation.
     */
    private static final int PHASE_BOOST = 0;
    private static final int PHASE_ARC = 1;
    private static final int PHASE_STALLED = 2;
    /** Terrain-following cruise. */
    private static final int PHASE_CRUISE = 3;
    /**
     * Fraction of the gap between the demanded and the current vertical rate closed each cruise
     * tick; from rate 0 with demand 1.0 it goes 0.35, then 0.5775.
     */
    private static final double CRUISE_RATE_SMOOTHING = 0.35;
    /**
     * The cruise look-ahead distance is at least speed times 14 ticks and is probed at 12 evenly
     * spaced points.
     */
    private static final double CRUISE_LOOKAHEAD_TICKS = 14.0;
    private static final int CRUISE_LOOKAHEAD_SAMPLES = 12;
    /**
     * Caps the terrain samples along the arc; points where the bulge factor 4t(1-t) is below 0.6,
     * roughly t under 0.18 or over 0.82, are ignored.
     */
    private static final int ARC_TERRAIN_SAMPLES = 24;
    private static final double ARC_TERRAIN_MIN_SHAPE = 0.6;
    /**
     * Terrain is re-checked every 20 arc ticks, and the arc rises at most 0.5 blocks per tick
     * toward the new target.
     */
    private static final int ARC_RECHECK_INTERVAL = 20;
    private static final double ARC_ADJUST_RATE = 0.5;
    /**
     * Limit factors multiply cruiseAltitude to cap the arc height for each profile; the arc
     * factors below multiply the horizontal distance to seed it.
     */
    private static final double DEPRESSED_ARC_LIMIT_FACTOR = 0.5;
    private static final double BALLISTIC_ARC_LIMIT_FACTOR = 1.5;
    private static final double LOFTED_ARC_LIMIT_FACTOR = 2.5;
    private static final double EXO_ARC_LIMIT_FACTOR = 5.0;
    private static final double DEPRESSED_CLEARANCE_FACTOR = 0.6;
    private static final double DEPRESSED_ARC_FACTOR = 0.15;
    private static final double BALLISTIC_ARC_FACTOR = 0.35;
    private static final double LOFTED_ARC_FACTOR = 0.5;
    private static final double EXO_ARC_FACTOR = 0.7;
    /**
     * While stalled, fall speed grows by 0.08 per tick up to 3.0, reaching the cap after 38 ticks.
     */
    private static final double STALL_ACCELERATION = 0.08;
    private static final double STALL_MAX_FALL_SPEED = 3.0;
    /**
     * A radius of 1 gives a 3x3 window, so CHUNK_WINDOW_SIZE must stay (2r+1)^2 for the chunk
     * budget check in updateForcedChunks.
     */
    private static final int CHUNK_WINDOW_RADIUS = 1;
    private static final int CHUNK_WINDOW_SIZE = 9;

    /**
     * Target block column; all aiming uses its centre (+0.5). A negative airburst is treated as 0
     * blocks above the surface.
     */
    private int targetX = 0;
    private int targetZ = 0;
    private int airburst = 0;
    /**
     * Counts only live server ticks; past 18000 the missile detonates where it is.
     */
    private int lifeTicks = 0;
    private int phase = PHASE_BOOST;
    /**
     * Baseline for the boost climb limit and the stall estimate. launchYSet lets a missile created
     * through the type constructor take its Y on the first server tick.
     */
    private double launchY = 0;
    private boolean launchYSet = false;

    /**
     * Arc start and end points, fixed by initArc once the arc phase begins and saved so a reloaded
     * missile continues the same curve.
     */
    private double sx;
    private double sy;
    private double sz;
    private double tx;
    private double ty;
    private double tz;
    /**
     * Peak height of the parabolic bulge above the straight start-to-target line.
     */
    private double arc = 20;
    /**
     * progress runs from 0 to 1 and advances by 1/flightTicks each arc tick.
     */
    private double flightTicks = 20;
    private double progress = 0;

    /**
     * Cached spec; null means getSpec rebuilds it from the current parts and fuel.
     */
    private MissileSpec spec;

    private double fallSpeed = 0;
    /** Smoothed vertical cruise rate - no instantaneous altitude jumps. */
    private double cruiseRate = 0;
    /** Arc height the terrain-driven re-checks are marching towards. */
    private double arcTarget = 0;
    /**
     * Ticks since the last arc terrain re-check.
     */
    private int arcRecheckTicks = 0;
    /**
     * Horizontal drift per tick while stalled, picked once in beginStall within ±0.3.
     */
    private double driftX = 0;
    private double driftZ = 0;

    /** Squared range within which players receive trail packets. */
    private static final double TRAIL_VIEW_DISTANCE_SQ = 512.0 * 512.0;

    /**
     * Chunk keys this missile currently holds tickets for; every key added here has had one
     * BlastChunkLoader.acquire, and removing it must pair with one release.
     */
    private final LongOpenHashSet forcedChunks = new LongOpenHashSet();
    /** Chunks read from NBT, re-acquired on the next server tick. */
    private final LongOpenHashSet restoredChunks = new LongOpenHashSet();

    /**
     * After detonation the entity stays invisible for settleTicks ticks, still holding its chunks,
     * before it is discarded.
     */
    private boolean detonated = false;
    private int settleTicks = 0;
    /**
     * arcReady marks that initArc has run for the current arc phase; arcWaitTicks counts ticks
     * spent waiting for the target column before forcing it.
     */
    private boolean arcReady = false;
    private int arcWaitTicks = 0;

    /**
     * Constructor used when the entity type spawns or loads the missile; flight fields keep their
     * defaults until NBT or the launch constructor fills them.
     */
    public MissileEntity(EntityType<? extends MissileEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Launch constructor: setting the old position to the spawn point stops the first frame from
     * interpolating from the origin, and launchY is fixed here, so the first tick does not
     * overwrite it.
     */
    public MissileEntity(Level level, double x, double y, double z, List<ItemStack> parts,
                         @Nullable FuelType fuel, double fuelMass, int targetX, int targetZ, int airburst) {
        this(ModEntities.MISSILE_ENTITY.get(), level);
        this.setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.launchY = y;
        this.launchYSet = true;
        this.setParts(parts);
        this.setFuel(fuel, fuelMass);
        this.targetX = targetX;
        this.targetZ = targetZ;
        this.airburst = airburst;
    }

    public ItemStack getPayloadItem() {
        return this.entityData.get(PAYLOAD_ITEM);
    }

    public ItemStack getEnginePart() {
        return this.entityData.get(ENGINE_ITEM);
    }

    public ItemStack getAirframePart() {
        return this.entityData.get(AIRFRAME_ITEM);
    }

    public ItemStack getGuidancePart() {
        return this.entityData.get(GUIDANCE_ITEM);
    }

    public ItemStack getFinsPart() {
        return this.entityData.get(FINS_ITEM);
    }

    /** Slot-ordered part snapshot. */
    public List<ItemStack> getPartStacks() {
        return List.of(getEnginePart(), getAirframePart(), getGuidancePart(), getPayloadItem(), getFinsPart());
    }

    @Nullable
    public FuelType getFuel() {
        return Fuels.byId(this.entityData.get(FUEL_ID));
    }

    public double getFuelMass() {
        return this.entityData.get(FUEL_MASS);
    }

    /**
     * Mass is stored as a float in synched data, so getFuelMass returns the float-rounded value.
     */
    private void setFuel(@Nullable FuelType fuel, double fuelMass) {
        this.entityData.set(FUEL_ID, fuel == null ? "" : fuel.id());
        this.entityData.set(FUEL_MASS, (float) fuelMass);
        this.spec = null;
    }

    /**
     * Built lazily; any path that changes parts or fuel (setParts, setFuel, NBT load, synced
     * update) nulls the cache so the next call rebuilds it.
     */
    public MissileSpec getSpec() {
        MissileSpec current = this.spec;
        if (current == null) {
            current = MissileSpecBuilder.from(this.getPartStacks(), this.getFuel(), this.getFuelMass());
            this.spec = current;
        }
        return current;
    }

    /**
     * Size of the held set only; chunks restored from NBT but not yet re-acquired are not counted.
     */
    public int forcedChunkCount() {
        return this.forcedChunks.size();
    }

    public boolean isDetonated() {
        return this.detonated;
    }

    public int getTargetX() {
        return this.targetX;
    }

    public int getTargetZ() {
        return this.targetZ;
    }

    /**
     * True only for the EXO profile above the world's maximum build height; it suppresses the
     * trail and is reported on the radar track.
     */
    public boolean isCoastingExo() {
        return this.getSpec().flightProfile() == FlightProfile.EXO && this.getY() > this.level().getMaxBuildHeight();
    }

    /**
     * Returns an estimate for each phase. Stalled: height above launchY divided by fall speed
     * (floored at 0.5). Arc in flight: remaining progress times flightTicks, e.g. progress 0.25
     * with flightTicks 200 gives 150. Cruise: remaining horizontal distance over speed. Boost or
     * waiting arc: remaining climb ticks plus (horiz + 2 × estimated arc) / speed. For example,
     * horiz 200 with a ballistic ceiling of 100 gives arc 70, path 340, and 170 ticks at speed 2.
     */
    public int estimatedImpactTicks() {
        MissileSpec missileSpec = this.getSpec();
        if (this.phase == PHASE_STALLED) {
            double drop = Math.max(0.0, this.getY() - this.launchY);
            return (int) Math.round(drop / Math.max(0.5, this.fallSpeed));
        }
        double cruiseSpeed = Math.max(0.05, missileSpec.speed());
        if (this.phase == PHASE_ARC && this.arcReady) {
            return (int) Math.round(Math.max(0.0, 1.0 - this.progress) * this.flightTicks);
        }
        double toTargetX = this.targetX + 0.5 - this.getX();
        double toTargetZ = this.targetZ + 0.5 - this.getZ();
        double horiz = Math.sqrt(toTargetX * toTargetX + toTargetZ * toTargetZ);
        if (this.phase == PHASE_CRUISE) {
            return (int) Math.round(horiz / cruiseSpeed);
        }
        // The climb is measured against launchBoost even when the missile cannot lift off, so for
        // a stalling missile this estimates its planned climb, not its actual one.
        double climbLeft = Math.max(0.0, missileSpec.launchBoost() - (this.getY() - this.launchY));
        double climbTicks = climbLeft / Math.max(0.05, missileSpec.climbSpeed());
        double ceiling = missileSpec.cruiseAltitude();
        double estimatedArc;
        if (missileSpec.flightProfile() == FlightProfile.DEPRESSED) {
            estimatedArc = Mth.clamp(horiz * DEPRESSED_ARC_FACTOR, 6.0, ceiling * DEPRESSED_ARC_LIMIT_FACTOR);
        } else if (missileSpec.flightProfile() == FlightProfile.LOFTED) {
            estimatedArc = Mth.clamp(horiz * LOFTED_ARC_FACTOR, 30.0, ceiling * 2.0);
        } else if (missileSpec.flightProfile() == FlightProfile.EXO) {
            estimatedArc = Mth.clamp(horiz * EXO_ARC_FACTOR, 60.0, ceiling * EXO_ARC_LIMIT_FACTOR);
        } else {
            estimatedArc = Mth.clamp(horiz * BALLISTIC_ARC_FACTOR, 8.0, ceiling);
        }
        return (int) Math.round(climbTicks + (horiz + 2.0 * estimatedArc) / cruiseSpeed);
    }

    /**
     * Returns null once detonated, removed, or on the client. The impact height comes from the
     * fixed arc end once initArc has run, otherwise from the live heightmap plus airburst.
     */
    @Nullable
    public RadarTrack toRadarTrack() {
        if (this.detonated || this.isRemoved() || this.level().isClientSide) {
            return null;
        }
        MissileSpec missileSpec = this.getSpec();
        int impactY;
        if (this.arcReady) {
            impactY = (int) Math.round(this.ty);
        } else {
            impactY = this.level().getHeight(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.targetX, this.targetZ) + Math.max(0, this.airburst);
        }
        return new RadarTrack(
                this.getId(),
                missileSpec.missileClass(),
                missileSpec.flightProfile(),
                this.getX(),
                this.getY(),
                this.getZ(),
                this.targetX,
                this.targetZ,
                impactY,
                this.estimatedImpactTicks(),
                missileSpec.signature(),
                this.isCoastingExo());
    }

    /**
     * Slots missing from a short list become EMPTY, and each present stack is stored as a
     * single-count copy.
     */
    private void setParts(List<ItemStack> parts) {
        this.entityData.set(ENGINE_ITEM, singleAt(parts, MissileSlots.ENGINE));
        this.entityData.set(AIRFRAME_ITEM, singleAt(parts, MissileSlots.AIRFRAME));
        this.entityData.set(GUIDANCE_ITEM, singleAt(parts, MissileSlots.GUIDANCE));
        this.entityData.set(PAYLOAD_ITEM, singleAt(parts, MissileSlots.WARHEAD));
        this.entityData.set(FINS_ITEM, singleAt(parts, MissileSlots.FINS));
        this.spec = null;
    }

    /**
     * Any index outside the list yields EMPTY; for example, a three-element list leaves payload
     * and fins empty.
     */
    private static ItemStack singleAt(List<ItemStack> parts, int slot) {
        return slot >= 0 && slot < parts.size() ? parts.get(slot).copyWithCount(1) : ItemStack.EMPTY;
    }

    /**
     * All seven accessors must be defined here with their defaults before the entity data can be
     * read or set.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(ENGINE_ITEM, ItemStack.EMPTY);
        builder.define(AIRFRAME_ITEM, ItemStack.EMPTY);
        builder.define(GUIDANCE_ITEM, ItemStack.EMPTY);
        builder.define(PAYLOAD_ITEM, ItemStack.EMPTY);
        builder.define(FINS_ITEM, ItemStack.EMPTY);
        builder.define(FUEL_ID, "");
        builder.define(FUEL_MASS, 0.0F);
    }

    /**
     * On the client this is the only path that invalidates the cached spec when the server sends
     * new parts or fuel.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (key == ENGINE_ITEM || key == AIRFRAME_ITEM || key == GUIDANCE_ITEM
                || key == PAYLOAD_ITEM || key == FINS_ITEM || key == FUEL_ID || key == FUEL_MASS) {
            this.spec = null;
        }
    }

    /**
     * Fixes the arc endpoints at the missile's current position and the target surface plus
     * airburst. It seeds the height from the profile factor and clamp, raises it to the terrain
     * demand, then caps it at profileArcLimit, so the cap wins over terrain. Example: horiz 300,
     * ballistic, ceiling 120 gives 105; a terrain demand of 130 raises it to 130; the limit of 180
     * keeps it; the path is 300 + 260 = 560, which is 140 ticks at speed 4. flightTicks never
     * drops below 20.
     */
    private void initArc() {
        this.sx = this.getX();
        this.sy = this.getY();
        this.sz = this.getZ();
        this.tx = this.targetX + 0.5;
        this.tz = this.targetZ + 0.5;
        int surface = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.targetX, this.targetZ);
        this.ty = surface + Math.max(0, this.airburst);
        MissileSpec missileSpec = this.getSpec();
        double horiz = Math.sqrt((this.tx - this.sx) * (this.tx - this.sx) + (this.tz - this.sz) * (this.tz - this.sz));
        double ceiling = missileSpec.cruiseAltitude();
        if (missileSpec.flightProfile() == FlightProfile.DEPRESSED) {
            this.arc = Mth.clamp(horiz * DEPRESSED_ARC_FACTOR, 6.0, ceiling * DEPRESSED_ARC_LIMIT_FACTOR);
        } else if (missileSpec.flightProfile() == FlightProfile.LOFTED) {
            this.arc = Mth.clamp(horiz * LOFTED_ARC_FACTOR, 30.0, ceiling * 2.0);
        } else if (missileSpec.flightProfile() == FlightProfile.EXO) {
            this.arc = Mth.clamp(horiz * EXO_ARC_FACTOR, 60.0, ceiling * EXO_ARC_LIMIT_FACTOR);
        } else {
            this.arc = Mth.clamp(horiz * BALLISTIC_ARC_FACTOR, 8.0, ceiling);
        }
        this.arc = Math.max(this.arc, terrainArcDemand(missileSpec, 0.0));
        this.arc = Math.min(this.arc, profileArcLimit(missileSpec));
        this.arcTarget = this.arc;
        double pathLen = horiz + 2.0 * this.arc;
        this.flightTicks = Math.max(20.0, pathLen / missileSpec.speed());
        this.progress = 0;
        this.arcRecheckTicks = 0;
    }

    /**
     * The lofted cap (2.5x) is above the 2.0x upper clamp used to seed a lofted arc, so terrain
     * can push it higher than the seed allows.
     */
    private double profileArcLimit(MissileSpec missileSpec) {
        double ceiling = missileSpec.cruiseAltitude();
        if (missileSpec.flightProfile() == FlightProfile.DEPRESSED) {
            return ceiling * DEPRESSED_ARC_LIMIT_FACTOR;
        }
        if (missileSpec.flightProfile() == FlightProfile.LOFTED) {
            return ceiling * LOFTED_ARC_LIMIT_FACTOR;
        }
        if (missileSpec.flightProfile() == FlightProfile.EXO) {
            return ceiling * EXO_ARC_LIMIT_FACTOR;
        }
        return ceiling * BALLISTIC_ARC_LIMIT_FACTOR;
    }

    /**
     * DEPRESSED profiles need only 60% of the configured terrain clearance.
     */
    private double profileClearance(MissileSpec missileSpec) {
        double clearance = ModConfigs.MISSILE_ARC_TERRAIN_CLEARANCE;
        return missileSpec.flightProfile() == FlightProfile.DEPRESSED ? clearance * DEPRESSED_CLEARANCE_FACTOR : clearance;
    }

    /**
     * Smallest arc height that lifts the remaining part of the path (progress
     * fromProgress onwards) clear of the terrain profile.
     */
    private double terrainArcDemand(MissileSpec missileSpec, double fromProgress) {
        double horiz = Math.sqrt((this.tx - this.sx) * (this.tx - this.sx) + (this.tz - this.sz) * (this.tz - this.sz));
        // Under one block of horizontal travel there is no meaningful path to sample, so no extra
        // height is demanded.
        if (horiz < 1.0) {
            return 0.0;
        }
        double clearance = profileClearance(missileSpec);
        int samples = Mth.clamp(Mth.floor(horiz / 8.0), 4, ARC_TERRAIN_SAMPLES);
        double demand = 0.0;
        for (int i = 1; i < samples; i++) {
            double t = (double) i / samples;
            if (t < fromProgress) {
                continue;
            }
            double shape = 4.0 * t * (1.0 - t);
            if (shape < ARC_TERRAIN_MIN_SHAPE) {
                continue;
            }
            int blockX = Mth.floor(this.sx + (this.tx - this.sx) * t);
            int blockZ = Mth.floor(this.sz + (this.tz - this.sz) * t);
            if (!this.level().hasChunkAt(blockX, blockZ)) {
                continue;
            }
            // MOTION_BLOCKING counts leaves as obstacles, unlike the NO_LEAVES height used for the
            // impact point.
            double ground = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING, blockX, blockZ);
            double baseY = this.sy + (this.ty - this.sy) * t;
            double deficit = ground + clearance - baseY;
            if (deficit <= 0.0) {
                continue;
            }
            demand = Math.max(demand, deficit / shape);
        }
        return demand;
    }

    /**
     * Vertical rate that holds the cruise altitude over the looking-ahead profile,
     * clamped to the configured climb/descend rates.
     */
    private double cruiseClimbDemand(double headingX, double headingZ, double cruiseSpeed, double horizLeft) {
        double follow = ModConfigs.MISSILE_CRUISE_FOLLOW_ALTITUDE;
        double climbRate = ModConfigs.MISSILE_CRUISE_CLIMB_RATE;
        double descendRate = ModConfigs.MISSILE_CRUISE_DESCEND_RATE;
        double lookAhead = Math.max(ModConfigs.MISSILE_CRUISE_LOOKAHEAD, cruiseSpeed * CRUISE_LOOKAHEAD_TICKS);
        // Probes never go past the target, so terrain beyond the impact point cannot lift the
        // missile.
        lookAhead = Math.min(lookAhead, horizLeft);

        double demand = -descendRate;
        boolean sampled = false;
        for (int i = 1; i <= CRUISE_LOOKAHEAD_SAMPLES; i++) {
            double distance = lookAhead * i / CRUISE_LOOKAHEAD_SAMPLES;
            int blockX = Mth.floor(this.getX() + headingX * distance);
            int blockZ = Mth.floor(this.getZ() + headingZ * distance);
            if (!this.level().hasChunkAt(blockX, blockZ)) {
                continue;
            }
            sampled = true;
            double ground = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING, blockX, blockZ);
            double ticks = Math.max(1.0, distance / cruiseSpeed);
            demand = Math.max(demand, (ground + follow - this.getY()) / ticks);
        }
        if (!sampled) {
            return 0.0;
        }
        return Mth.clamp(demand, -descendRate, climbRate);
    }

    /**
     * Old position and rotation are copied every tick on both sides so rendering interpolates
     * between steps; everything after the client return runs on the server only.
     */
    @Override
    public void tick() {
        super.tick();
        this.xo = this.getX();
        this.yo = this.getY();
        this.zo = this.getZ();
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();

        if (this.level().isClientSide) {
            return;
        }
        if (!this.launchYSet) {
            this.launchY = this.getY();
            this.launchYSet = true;
        }

        ServerLevel serverLevel = (ServerLevel) this.level();
        // Restored chunks are folded into the held set before updateForcedChunks, so that step can
        // release any restored chunk that is no longer wanted.
        MissileTracker.add(serverLevel, this);
        this.reacquireRestoredChunks(serverLevel);
        this.updateForcedChunks(serverLevel);

        // A detonated missile still updates its chunks above, keeping the blast area ticketed
        // while it settles.
        if (this.detonated) {
            this.settleTicks--;
            if (this.settleTicks <= 0) {
                this.discard();
            }
            return;
        }
        // The trail is sent before this tick's move, so it uses last tick's movement.
        this.spawnTrail(serverLevel);

        this.lifeTicks++;
        if (this.lifeTicks > 18000) {
            this.detonateAt(this.getX(), this.getY(), this.getZ(), "lifetime-timeout");
            return;
        }

        MissileSpec missileSpec = this.getSpec();
        Vec3 from = this.position();
        Vec3 to;
        boolean checkCollision = false;

        if (this.phase == PHASE_STALLED) {
            this.fallSpeed = Math.min(STALL_MAX_FALL_SPEED, this.fallSpeed + STALL_ACCELERATION);
            to = new Vec3(this.getX() + this.driftX, this.getY() - this.fallSpeed, this.getZ() + this.driftZ);
            checkCollision = true;
        } else if (this.phase == PHASE_BOOST) {
            to = new Vec3(this.getX(), this.getY() + missileSpec.climbSpeed(), this.getZ());
        } else if (this.phase == PHASE_CRUISE) {
            double cruiseSpeed = missileSpec.speed();
            double toTargetX = this.targetX + 0.5 - this.getX();
            double toTargetZ = this.targetZ + 0.5 - this.getZ();
            double horizLeft = Math.sqrt(toTargetX * toTargetX + toTargetZ * toTargetZ);
            // Within one step of the target it snaps to the target centre at surface plus airburst
            // and detonates, rather than overshooting.
            if (horizLeft <= cruiseSpeed) {
                int surface = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.targetX, this.targetZ);
                double impactY = surface + Math.max(0, this.airburst);
                this.setPos(this.targetX + 0.5, impactY, this.targetZ + 0.5);
                this.detonateAt(this.targetX + 0.5, impactY, this.targetZ + 0.5, "arrival");
                return;
            }

            // horizLeft is larger than cruiseSpeed here, so the heading is a unit vector.
            double headingX = toTargetX / horizLeft;
            double headingZ = toTargetZ / horizLeft;
            double nextX = this.getX() + headingX * cruiseSpeed;
            double nextZ = this.getZ() + headingZ * cruiseSpeed;

            double demand = cruiseClimbDemand(headingX, headingZ, cruiseSpeed, horizLeft);
            // Exponential smoothing keeps the altitude from jumping when the terrain demand
            // changes sharply.
            this.cruiseRate += (demand - this.cruiseRate) * CRUISE_RATE_SMOOTHING;
            double nextY = this.getY() + this.cruiseRate;
            to = new Vec3(nextX, nextY, nextZ);
            checkCollision = true;
        } else {
            // The arc is not built until the target column reports a surface above the minimum
            // build height, or 200 ticks have passed. While waiting, the missile holds still and
            // skips movement and collision. Because of the short-circuit, arcWaitTicks advances
            // only while the target is not ready.
            if (!this.arcReady) {
                int surface = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.targetX, this.targetZ);
                boolean targetReady = surface > this.level().getMinBuildHeight();
                if (!targetReady && ++this.arcWaitTicks <= 200) {
                    this.setDeltaMovement(Vec3.ZERO);
                    return;
                }
                this.initArc();
                this.arcReady = true;
            }
            // Terrain re-checks ride the arc out; maneuvering partway can only grow the bulge.
            this.arcRecheckTicks++;
            // Re-checks demand only the path still ahead from the current progress, capped at the
            // profile limit; arcTarget only ever grows.
            if (this.arcRecheckTicks >= ARC_RECHECK_INTERVAL) {
                this.arcRecheckTicks = 0;
                double demand = Math.min(this.terrainArcDemand(missileSpec, this.progress), profileArcLimit(missileSpec));
                this.arcTarget = Math.max(this.arcTarget, demand);
            }
            // A re-check that raises the target by 10 blocks takes 20 ticks to reach at 0.5 per
            // tick.
            if (this.arc < this.arcTarget) {
                this.arc = Math.min(this.arcTarget, this.arc + ARC_ADJUST_RATE);
            }
            // flightTicks is not recomputed when the arc grows, so a taller arc is still flown in
            // the same number of ticks.
            this.progress += 1.0 / this.flightTicks;
            if (this.progress >= 1.0) {
                this.setPos(this.tx, this.ty, this.tz);
                this.detonateAt(this.tx, this.ty, this.tz, "arrival");
                return;
            }
            double t = this.progress;
            double nx = this.sx + (this.tx - this.sx) * t;
            double nz = this.sz + (this.tz - this.sz) * t;
            double baseY = this.sy + (this.ty - this.sy) * t;
            // The parabolic bulge peaks at t = 0.5, where the height is the midpoint of the base
            // line plus the full arc.
            double ny = baseY + this.arc * 4.0 * t * (1.0 - t);
            to = new Vec3(nx, ny, nz);
            checkCollision = true;
        }

        // The step is traced as a segment against block colliders, ignoring fluids; the first
        // block hit becomes the detonation point.
        if (checkCollision) {
            BlockHitResult hit = this.level().clip(new ClipContext(from, to,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (hit.getType() == HitResult.Type.BLOCK) {
                Vec3 loc = hit.getLocation();
                this.setPos(loc.x, loc.y, loc.z);
                this.detonateAt(loc.x, loc.y, loc.z, "collision");
                return;
            }
        }

        // The delta is stored as movement so the trail packet and clients see the step's velocity,
        // but the position itself is set directly.
        double dx = to.x - this.getX();
        double dy = to.y - this.getY();
        double dz = to.z - this.getZ();
        this.setDeltaMovement(dx, dy, dz);
        this.hasImpulse = true;
        this.setPos(to.x, to.y, to.z);
        this.updateRotation(dx, dy, dz);

        // A missile that can lift off climbs launchBoost blocks. One that cannot climbs
        // launchBoost × thrustToWeight and then stalls; for example, boost 40 with ratio 0.5
        // stalls after 20 blocks. TERRAIN_FOLLOWING switches to cruise; other profiles enter the
        // arc with readiness reset so initArc runs from the current position.
        if (this.phase == PHASE_BOOST) {
            double climbLimit = missileSpec.canLiftOff()
                    ? missileSpec.launchBoost()
                    : missileSpec.launchBoost() * missileSpec.thrustToWeight();
            if (this.getY() - this.launchY >= climbLimit) {
                if (missileSpec.canLiftOff()) {
                    if (missileSpec.flightProfile() == FlightProfile.TERRAIN_FOLLOWING) {
                        this.phase = PHASE_CRUISE;
                    } else {
                        this.phase = PHASE_ARC;
                        this.arcReady = false;
                        this.arcWaitTicks = 0;
                    }
                } else {
                    this.beginStall(serverLevel);
                }
            }
        }
    }

    /**
     * Drift is fixed for the whole fall. The smoke is sent to every player in the level with the
     * force flag set, and the sound plays at the stall point.
     */
    private void beginStall(ServerLevel serverLevel) {
        this.phase = PHASE_STALLED;
        this.fallSpeed = 0;
        this.driftX = (serverLevel.getRandom().nextDouble() - 0.5) * 0.6;
        this.driftZ = (serverLevel.getRandom().nextDouble() - 0.5) * 0.6;
        serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.BLOCKS, 3.0F, 0.5F);
        for (ServerPlayer player : serverLevel.players()) {
            serverLevel.sendParticles(player, ParticleTypes.LARGE_SMOKE, true,
                    this.getX(), this.getY(), this.getZ(), 40, 0.6, 0.6, 0.6, 0.05);
        }
    }

    /**
     * Yaw is the horizontal heading offset by -90 degrees; pitch is the negated climb angle. Steps
     * shorter than 1e-5 keep the previous orientation.
     */
    private void updateRotation(double dx, double dy, double dz) {
        double horiz = Math.sqrt(dx * dx + dz * dz);
        if (horiz > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            float pitch = (float) -(Math.atan2(dy, horiz) * (180.0 / Math.PI));
            this.setYRot(yaw);
            this.setXRot(pitch);
        }
    }

    /**
     * Runs at most once. Chunk tickets are moved to the detonation point before the payload spawns
     * there. A payload item that yields no primed entity ends the flight silently. The primed
     * entity gets a fuse of 1, and the missile then settles invisibly for 20 ticks.
     */
    private void detonateAt(double x, double y, double z, String reason) {
        if (this.detonated) {
            return;
        }
        this.setPos(x, y, z);
        if (this.level() instanceof ServerLevel serverLevel) {
            this.updateForcedChunks(serverLevel);
            IBombPayload payload = IBombPayload.of(this.getPayloadItem());
            PrimedTnt bomb = payload == null ? null : payload.createPrimed(serverLevel, x, y, z, null);
            if (bomb != null) {
                bomb.setFuse(1);
                serverLevel.addFreshEntity(bomb);
                serverLevel.playSound(null, x, y, z, SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 4.0F, 0.6F);
            }
        }
        this.detonated = true;
        this.settleTicks = 20;
        this.setDeltaMovement(Vec3.ZERO);
        this.setInvisible(true);
    }

    /** Holds ≤3×3 chunk windows around the missile and around the target. */
    private void updateForcedChunks(ServerLevel serverLevel) {
        // The window around the missile is always wanted. The target window is added only if this
        // missile's total stays within the configured cap, counting other missiles' tickets as the
        // tracker total minus this missile's own.
        LongOpenHashSet desired = new LongOpenHashSet();
        addChunkWindow(desired, this.getBlockX(), this.getBlockZ());
        int held = MissileTracker.forcedChunkCount(serverLevel) - this.forcedChunks.size();
        // Example: a cap of 40, a tracker total of 30 and 9 of our own leave 21 held by others; 21
        // + 9 + 9 = 39 fits, so the target window is included.
        if (held + desired.size() + CHUNK_WINDOW_SIZE <= ModConfigs.MISSILE_MAX_FORCED_CHUNKS) {
            addChunkWindow(desired, this.targetX, this.targetZ);
        }

        // Only the difference is applied: new keys are acquired and dropped keys released, so a
        // chunk held on both ticks is not re-ticketed.
        for (long chunk : desired) {
            if (!this.forcedChunks.contains(chunk)) {
                BlastChunkLoader.acquire(serverLevel, chunk);
            }
        }
        for (long chunk : this.forcedChunks) {
            if (!desired.contains(chunk)) {
                BlastChunkLoader.release(serverLevel, chunk);
            }
        }
        this.forcedChunks.clear();
        this.forcedChunks.addAll(desired);
    }

    /**
     * Converts block coordinates to chunk coordinates and adds the surrounding 3x3 keys; windows
     * that overlap share keys in the set.
     */
    private static void addChunkWindow(LongOpenHashSet out, int blockX, int blockZ) {
        int centerX = SectionPos.blockToSectionCoord(blockX);
        int centerZ = SectionPos.blockToSectionCoord(blockZ);
        for (int dx = -CHUNK_WINDOW_RADIUS; dx <= CHUNK_WINDOW_RADIUS; dx++) {
            for (int dz = -CHUNK_WINDOW_RADIUS; dz <= CHUNK_WINDOW_RADIUS; dz++) {
                out.add(ChunkPos.asLong(centerX + dx, centerZ + dz));
            }
        }
    }

    private void releaseForcedChunks(ServerLevel serverLevel) {
        for (long chunk : this.forcedChunks) {
            BlastChunkLoader.release(serverLevel, chunk);
        }
        this.forcedChunks.clear();
    }

    /** Re-tickets unticketed NBT-restored chunks so the target area stays simulated. */
    private void reacquireRestoredChunks(ServerLevel serverLevel) {
        if (this.restoredChunks.isEmpty()) {
            return;
        }
        for (long chunk : this.restoredChunks) {
            if (this.forcedChunks.add(chunk)) {
                BlastChunkLoader.acquire(serverLevel, chunk);
            }
        }
        this.restoredChunks.clear();
    }

    /** Single teardown for every removal cause (arrival, death, chunk unload, /kill). */
    @Override
    public void remove(Entity.RemovalReason reason) {
        if (this.level() instanceof ServerLevel serverLevel) {
            this.reacquireRestoredChunks(serverLevel);
            this.releaseForcedChunks(serverLevel);
            MissileTracker.remove(serverLevel, this);
        }
        super.remove(reason);
    }

    /**
     * Exo coasting sends no trail; otherwise one packet goes to each player within 512 blocks.
     */
    private void spawnTrail(ServerLevel serverLevel) {
        if (this.isCoastingExo()) {
            return;
        }

        Vec3 delta = this.getDeltaMovement();
        double x = this.getX();
        double y = this.getY();
        double z = this.getZ();
        MissileTrailPayload trail = new MissileTrailPayload(x, y, z, delta.x, delta.y, delta.z);
        for (ServerPlayer player : serverLevel.players()) {
            if (player.distanceToSqr(x, y, z) < TRAIL_VIEW_DISTANCE_SQ) {
                ModNetwork.toPlayer(player, trail);
            }
        }
    }

    /**
     * Absent keys read back as zero, false or an empty string. Saved chunks go into restoredChunks
     * and are not ticketed until the next server tick or removal.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.targetX = tag.getInt("TargetX");
        this.targetZ = tag.getInt("TargetZ");
        this.airburst = tag.getInt("Airburst");
        this.lifeTicks = tag.getInt("LifeTicks");
        this.entityData.set(ENGINE_ITEM, this.readStack(tag, "Engine"));
        this.entityData.set(AIRFRAME_ITEM, this.readStack(tag, "Airframe"));
        this.entityData.set(GUIDANCE_ITEM, this.readStack(tag, "Guidance"));
        this.entityData.set(PAYLOAD_ITEM, this.readStack(tag, "Payload"));
        this.entityData.set(FINS_ITEM, this.readStack(tag, "Fins"));
        this.entityData.set(FUEL_ID, tag.getString("FuelId"));
        this.entityData.set(FUEL_MASS, tag.getFloat("FuelMass"));
        this.spec = null;
        this.fallSpeed = tag.getDouble("FallSpeed");
        this.driftX = tag.getDouble("DriftX");
        this.driftZ = tag.getDouble("DriftZ");
        this.phase = tag.getInt("Phase");
        this.launchY = tag.getDouble("LaunchY");
        this.launchYSet = tag.getBoolean("LaunchYSet");
        this.sx = tag.getDouble("Sx");
        this.sy = tag.getDouble("Sy");
        this.sz = tag.getDouble("Sz");
        this.tx = tag.getDouble("Tx");
        this.ty = tag.getDouble("Ty");
        this.tz = tag.getDouble("Tz");
        this.arc = tag.getDouble("Arc");
        this.arcTarget = tag.getDouble("ArcTarget");
        this.flightTicks = tag.getDouble("FlightTicks");
        this.progress = tag.getDouble("Progress");
        this.detonated = tag.getBoolean("Detonated");
        this.settleTicks = tag.getInt("SettleTicks");
        this.arcReady = tag.getBoolean("ArcReady");
        this.arcWaitTicks = tag.getInt("ArcWaitTicks");
        if (tag.contains("ForcedChunks")) {
            for (long chunk : tag.getLongArray("ForcedChunks")) {
                this.restoredChunks.add(chunk);
            }
        }
    }

    /**
     * Saves the union of held and not-yet-reacquired chunks, so saving right after a load still
     * records every chunk that needs a ticket.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("TargetX", this.targetX);
        tag.putInt("TargetZ", this.targetZ);
        tag.putInt("Airburst", this.airburst);
        tag.putInt("LifeTicks", this.lifeTicks);
        this.writeStack(tag, "Engine", this.getEnginePart());
        this.writeStack(tag, "Airframe", this.getAirframePart());
        this.writeStack(tag, "Guidance", this.getGuidancePart());
        this.writeStack(tag, "Payload", this.getPayloadItem());
        this.writeStack(tag, "Fins", this.getFinsPart());
        tag.putString("FuelId", this.entityData.get(FUEL_ID));
        tag.putFloat("FuelMass", this.entityData.get(FUEL_MASS));
        tag.putDouble("FallSpeed", this.fallSpeed);
        tag.putDouble("DriftX", this.driftX);
        tag.putDouble("DriftZ", this.driftZ);
        tag.putInt("Phase", this.phase);
        tag.putDouble("LaunchY", this.launchY);
        tag.putBoolean("LaunchYSet", this.launchYSet);
        tag.putDouble("Sx", this.sx);
        tag.putDouble("Sy", this.sy);
        tag.putDouble("Sz", this.sz);
        tag.putDouble("Tx", this.tx);
        tag.putDouble("Ty", this.ty);
        tag.putDouble("Tz", this.tz);
        tag.putDouble("Arc", this.arc);
        tag.putDouble("ArcTarget", this.arcTarget);
        tag.putDouble("FlightTicks", this.flightTicks);
        tag.putDouble("Progress", this.progress);
        tag.putBoolean("Detonated", this.detonated);
        tag.putInt("SettleTicks", this.settleTicks);
        tag.putBoolean("ArcReady", this.arcReady);
        tag.putInt("ArcWaitTicks", this.arcWaitTicks);
        if (!this.forcedChunks.isEmpty() || !this.restoredChunks.isEmpty()) {
            LongOpenHashSet held = new LongOpenHashSet(this.forcedChunks);
            held.addAll(this.restoredChunks);
            tag.putLongArray("ForcedChunks", held.toLongArray());
        }
    }

    /**
     * An absent key gives EMPTY, matching writeStack, which skips empty stacks.
     */
    private ItemStack readStack(CompoundTag tag, String key) {
        return tag.contains(key) ? ItemStack.parseOptional(this.registryAccess(), tag.getCompound(key)) : ItemStack.EMPTY;
    }

    private void writeStack(CompoundTag tag, String key, ItemStack stack) {
        if (!stack.isEmpty()) {
            tag.put(key, stack.save(this.registryAccess(), new CompoundTag()));
        }
    }

    /**
     * Renders only within 256 blocks, compared as a squared distance.
     */
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 256.0 * 256.0;
    }
}
