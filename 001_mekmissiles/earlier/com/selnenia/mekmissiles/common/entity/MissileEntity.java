package com.selnenia.mekmissiles.common.entity;

import com.selnenia.mekmissiles.common.missile.FlightProfile;
import com.selnenia.mekmissiles.common.missile.FuelType;
import com.selnenia.mekmissiles.common.missile.Fuels;
import com.selnenia.mekmissiles.common.missile.MissileSpec;
import com.selnenia.mekmissiles.common.missile.MissileSpecBuilder;
import com.selnenia.mekmissiles.common.missile.MissileTracker;
import com.selnenia.mekmissiles.config.ModConfigs;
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
 * The in-flight missile: a synced entity that boosts straight up from its pad, then either follows
 * the terrain in cruise or flies a parabolic arc to its target, or stalls and falls when it cannot
 * lift off.
 *
 * <p>Altitude is terrain-aware: the arc height is raised so that sampled terrain along the path
 * stays below the flight curve, and is re-checked during flight as the shell advances. The raycast
 * remains as the backstop for anything the sampled path misses.
 */
public class MissileEntity extends Entity {

    private static final EntityDataAccessor<ItemStack> ENGINE_ITEM = SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<ItemStack> AIRFRAME_ITEM = SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<ItemStack> GUIDANCE_ITEM = SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<ItemStack> PAYLOAD_ITEM = SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<ItemStack> FINS_ITEM = SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<String> FUEL_ID = SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Float> FUEL_MASS = SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.FLOAT);

    private static final int PHASE_BOOST = 0;     // vertical climb from the pad
    private static final int PHASE_ARC = 1;       // ballistic arc to target
    private static final int PHASE_STALLED = 2;   // cannot lift off: unguided fall
    private static final int PHASE_CRUISE = 3;    // in-atmosphere terrain following to target

    /** Fraction of the gap between the current and the demanded cruise climb/descend rate closed
     *  each tick, so the altitude glides rather than snapping. */
    private static final double CRUISE_RATE_SMOOTHING = 0.35;
    /** How far ahead the cruise terrain scan looks, in ticks of flight at the current speed. */
    private static final double CRUISE_LOOKAHEAD_TICKS = 14;
    /** Sampling steps along that look-ahead path. */
    private static final int CRUISE_LOOKAHEAD_SAMPLES = 12;

    // --- TERRAIN-AWARE ARC TUNING (see the class javadoc) ---
    /** Upper bound on the number of terrain samples along the flight path. */
    private static final int ARC_TERRAIN_SAMPLES = 24;
    /** Samples where the parabola's shape factor is below this are skipped; dividing by a small shape would demand huge arcs. */
    private static final double ARC_TERRAIN_MIN_SHAPE = 0.6;
    /** How often the live arc chases newly built terrain ahead of the shell. */
    private static final int ARC_RECHECK_INTERVAL = 20;
    /** The live arc climbs at most this many blocks per tick, so raises look like avoidance, not teleports. */
    private static final double ARC_ADJUST_RATE = 0.5;
    /** Per-profile caps on the arc height, as multiples of the cruise altitude. */
    private static final double DEPRESSED_ARC_LIMIT_FACTOR = 0.5;
    private static final double BALLISTIC_ARC_LIMIT_FACTOR = 1.5;
    private static final double LOFTED_ARC_LIMIT_FACTOR = 2.5;
    private static final double EXO_ARC_LIMIT_FACTOR = 5.0;
    private static final double DEPRESSED_CLEARANCE_FACTOR = 0.6;

    // --- FLIGHT-PROFILE SHAPING ---
    private static final double DEPRESSED_ARC_FACTOR = 0.15;
    private static final double BALLISTIC_ARC_FACTOR = 0.35;
    private static final double LOFTED_ARC_FACTOR = 0.5;
    private static final double EXO_ARC_FACTOR = 0.7;

    private static final double STALL_ACCELERATION = 0.08;
    private static final double STALL_MAX_FALL_SPEED = 3.0;

    /** 3x3 chunk window kept loaded around the shell and its target. */
    private static final int CHUNK_WINDOW_RADIUS = 1;
    private static final int CHUNK_WINDOW_SIZE = (2 * CHUNK_WINDOW_RADIUS + 1) * (2 * CHUNK_WINDOW_RADIUS + 1);

    private int targetX = 0;
    private int targetZ = 0;
    private int airburst = 0;
    private int lifeTicks = 0;
    private int phase = PHASE_BOOST;
    private double launchY = 0.0;
    private boolean launchYSet = false;
    private double sx;
    private double sy;
    private double sz;
    private double tx;
    private double ty;
    private double tz;
    private double arc = 20.0;        // arc height above the straight line
    private double flightTicks = 20.0;
    private double progress = 0.0;
    private MissileSpec spec;

    private double fallSpeed = 0.0;
    /** Smoothed climb/descend rate in terrain-following cruise. */
    private double cruiseRate = 0.0;

    /** Target arc height the live arc eases toward; rises (never falls) as detected terrain appears ahead. */
    private double arcTarget = 0.0;
    /** Ticks since the last terrain re-check. */
    private int arcRecheckTicks = 0;
    private double driftX = 0.0;
    private double driftZ = 0.0;

    /** Chunks currently force-loaded for this shell (the window around it plus, when the budget
     *  allows, the window around its target). Released on removal and rebuilt on the first tick
     *  after a reload. */
    private final LongOpenHashSet forcedChunks = new LongOpenHashSet();
    private boolean detonated = false;
    private int settleTicks = 0;

    private boolean arcReady = false;
    private int arcWaitTicks = 0;

    public MissileEntity(EntityType<? extends MissileEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** Server-side constructor with the shell's parts, fuel, and flight plan. */
    public MissileEntity(Level level, double x, double y, double z, List<ItemStack> parts, @Nullable FuelType fuel,
            double fuelMass, int targetX, int targetZ, int airburst) {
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

    /** The shell's parts as one-item stacks in slot order (engine, airframe, guidance, payload, fins). */
    public java.util.List<ItemStack> getPartStacks() {
        return java.util.List.of(getEnginePart(), getAirframePart(), getGuidancePart(), getPayloadItem(), getFinsPart());
    }

    /** The booster's fuel, or null when none was fitted. */
    @Nullable
    public FuelType getFuel() {
        return Fuels.byId(this.entityData.get(FUEL_ID));
    }

    public double getFuelMass() {
        return this.entityData.get(FUEL_MASS);
    }

    private void setFuel(@Nullable FuelType fuel, double fuelMass) {
        this.entityData.set(FUEL_ID, fuel == null ? "" : fuel.id());
        this.entityData.set(FUEL_MASS, (float) fuelMass);
        this.spec = null;
    }

    /** The shell's flight specification, rebuilt from its parts after any sync. */
    public MissileSpec getSpec() {
        MissileSpec current = this.spec;
        if (current == null) {
            current = MissileSpecBuilder.from(this.getPartStacks(), this.getFuel(), this.getFuelMass());
            this.spec = current;
        }
        return current;
    }

    /** Number of chunks currently held force-loaded by this shell. */
    public int forcedChunkCount() {
        return this.forcedChunks.size();
    }

    private void setParts(List<ItemStack> parts) {
        this.entityData.set(ENGINE_ITEM, singleAt(parts, 0));
        this.entityData.set(AIRFRAME_ITEM, singleAt(parts, 1));
        this.entityData.set(GUIDANCE_ITEM, singleAt(parts, 2));
        this.entityData.set(PAYLOAD_ITEM, singleAt(parts, 3));
        this.entityData.set(FINS_ITEM, singleAt(parts, 4));
        this.spec = null;
    }

    private static ItemStack singleAt(List<ItemStack> parts, int slot) {
        return slot >= 0 && slot < parts.size() ? parts.get(slot).copyWithCount(1) : ItemStack.EMPTY;
    }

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

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (key == ENGINE_ITEM || key == AIRFRAME_ITEM || key == GUIDANCE_ITEM || key == PAYLOAD_ITEM
                || key == FINS_ITEM || key == FUEL_ID || key == FUEL_MASS) {
            this.spec = null;
        }
    }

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
        this.arc = Math.max(this.arc, this.terrainArcDemand(missileSpec, 0.0));
        this.arc = Math.min(this.arc, this.profileArcLimit(missileSpec));
        this.arcTarget = this.arc;
        double pathLen = horiz + 2.0 * this.arc;
        this.flightTicks = Math.max(20.0, pathLen / missileSpec.speed());
        this.progress = 0.0;
        this.arcRecheckTicks = 0;
    }

    /** Largest arc height the flight profile allows; the arc never exceeds this, however much
     *  terrain is ahead. */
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

    /** Terrain clearance for the profile: depressed profiles use a reduced share of the configured
     *  clearance, giving flatter tracks. */
    private double profileClearance(MissileSpec missileSpec) {
        double clearance = ModConfigs.MISSILE_ARC_TERRAIN_CLEARANCE;
        if (missileSpec.flightProfile() == FlightProfile.DEPRESSED) {
            return clearance * DEPRESSED_CLEARANCE_FACTOR;
        }
        return clearance;
    }

    /**
     * The arc the terrain demands from progress fromProgress onward: for each sampled point ahead,
     * the shell must clear ground + clearance, and the parabola supplies only arc * 4t(1-t) of the
     * height above the straight pad-target line. Unloaded chunks and points near the ends of the
     * path are skipped.
     */
    private double terrainArcDemand(MissileSpec missileSpec, double fromProgress) {
        double horiz = Math.sqrt((this.tx - this.sx) * (this.tx - this.sx) + (this.tz - this.sz) * (this.tz - this.sz));
        if (horiz < 1.0) {
            return 0.0;
        }
        double clearance = this.profileClearance(missileSpec);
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
     * The climb rate (positive) or descent rate (negative) the cruise phase asks for: it samples the
     * ground along the heading up to the look-ahead distance and asks for the rate needed to reach
     * the follow altitude above each sample in time, clamped to the configured climb and descend
     * rates. Returns 0 when no sampled chunk is loaded.
     */
    private double cruiseClimbDemand(double headingX, double headingZ, double cruiseSpeed, double horizLeft) {
        double follow = ModConfigs.MISSILE_CRUISE_FOLLOW_ALTITUDE;
        double climbRate = ModConfigs.MISSILE_CRUISE_CLIMB_RATE;
        double descendRate = ModConfigs.MISSILE_CRUISE_DESCEND_RATE;
        double lookAhead = Math.max(ModConfigs.MISSILE_CRUISE_LOOKAHEAD, cruiseSpeed * CRUISE_LOOKAHEAD_TICKS);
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
        MissileTracker.add(serverLevel, this);
        this.updateForcedChunks(serverLevel);

        if (this.detonated) {
            this.settleTicks--;
            if (this.settleTicks <= 0) {
                this.discard();
            }
            return;
        }
        this.spawnTrail(serverLevel);
        this.lifeTicks++;
        if (this.lifeTicks > 18000) { // fifteen minutes at 20 ticks per second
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
            if (horizLeft <= cruiseSpeed) {
                int surface = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.targetX, this.targetZ);
                double impactY = surface + Math.max(0, this.airburst);
                this.setPos(this.targetX + 0.5, impactY, this.targetZ + 0.5);
                this.detonateAt(this.targetX + 0.5, impactY, this.targetZ + 0.5, "arrival");
                return;
            }
            double headingX = toTargetX / horizLeft;
            double headingZ = toTargetZ / horizLeft;
            double nextX = this.getX() + headingX * cruiseSpeed;
            double nextZ = this.getZ() + headingZ * cruiseSpeed;
            // Ease toward the rate needed to clear the terrain ahead, so the altitude curve is a
            // ride, not a step.
            double demand = this.cruiseClimbDemand(headingX, headingZ, cruiseSpeed, horizLeft);
            this.cruiseRate += (demand - this.cruiseRate) * CRUISE_RATE_SMOOTHING;
            double nextY = this.getY() + this.cruiseRate;
            to = new Vec3(nextX, nextY, nextZ);
            checkCollision = true;
        } else { // PHASE_ARC: ballistic flight to the target over the sampled terrain
            if (!this.arcReady) {
                int surface = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.targetX, this.targetZ);
                boolean targetReady = surface > this.level().getMinBuildHeight();
                // an unloaded or empty target column must not hold the shell hovering forever
                if (!targetReady && ++this.arcWaitTicks <= 200) {
                    this.setDeltaMovement(Vec3.ZERO);
                    return;
                }
                this.initArc();
                this.arcReady = true;
            }
            this.arcRecheckTicks++;
            if (this.arcRecheckTicks >= ARC_RECHECK_INTERVAL) {
                this.arcRecheckTicks = 0;
                double demand = Math.min(this.terrainArcDemand(missileSpec, this.progress), this.profileArcLimit(missileSpec));
                this.arcTarget = Math.max(this.arcTarget, demand);
            }
            if (this.arc < this.arcTarget) {
                this.arc = Math.min(this.arcTarget, this.arc + ARC_ADJUST_RATE);
            }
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
            double ny = baseY + this.arc * 4.0 * t * (1.0 - t);
            to = new Vec3(nx, ny, nz);
            checkCollision = true;
        }

        if (checkCollision) {
            BlockHitResult hit = this.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (hit.getType() == HitResult.Type.BLOCK) {
                Vec3 loc = hit.getLocation();
                this.setPos(loc.x, loc.y, loc.z);
                this.detonateAt(loc.x, loc.y, loc.z, "collision");
                return;
            }
        }

        double dx = to.x - this.getX();
        double dy = to.y - this.getY();
        double dz = to.z - this.getZ();
        this.setDeltaMovement(dx, dy, dz);
        this.hasImpulse = true;
        this.setPos(to.x, to.y, to.z);
        this.updateRotation(dx, dy, dz);

        if (this.phase == PHASE_BOOST) {
            double climbLimit = missileSpec.canLiftOff() ? missileSpec.launchBoost() : missileSpec.launchBoost() * missileSpec.thrustToWeight();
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

    /** Turns a shell that cannot lift off into an unguided faller with a small random drift; the
     *  failure is announced with an extinguish sound and a burst of smoke. */
    private void beginStall(ServerLevel serverLevel) {
        this.phase = PHASE_STALLED;
        this.fallSpeed = 0.0;
        this.driftX = (serverLevel.getRandom().nextDouble() - 0.5) * 0.6;
        this.driftZ = (serverLevel.getRandom().nextDouble() - 0.5) * 0.6;
        serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.BLOCKS, 3.0F, 0.5F);
        for (ServerPlayer player : serverLevel.players()) {
            serverLevel.sendParticles(player, ParticleTypes.LARGE_SMOKE, true, this.getX(), this.getY(), this.getZ(), 40, 0.6, 0.6, 0.6, 0.05);
        }
    }

    private void updateRotation(double dx, double dy, double dz) {
        double horiz = Math.sqrt(dx * dx + dz * dz);
        if (horiz > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            float pitch = (float) -(Math.atan2(dy, horiz) * (180.0 / Math.PI));
            this.setYRot(yaw);
            this.setXRot(pitch);
        }
    }

    private void detonateAt(double x, double y, double z, String reason) {
        if (this.detonated) {
            return;
        }
        this.setPos(x, y, z);
        if (this.level() instanceof ServerLevel serverLevel) {
            // The footprint must track the impact point, not the last pre-impact tick.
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
    }

    /**
     * Keeps the chunks worth simulating from unloading under the shell, up to a configured per-level
     * total. The window around the shell is always held; the target window is only added when it
     * fits within the total alongside the chunks other shells hold.
     */
    private void updateForcedChunks(ServerLevel serverLevel) {
        LongOpenHashSet desired = new LongOpenHashSet();
        addChunkWindow(desired, this.getBlockX(), this.getBlockZ());
        int held = MissileTracker.forcedChunkCount(serverLevel) - this.forcedChunks.size();
        if (held + desired.size() + CHUNK_WINDOW_SIZE <= ModConfigs.MISSILE_MAX_FORCED_CHUNKS) {
            addChunkWindow(desired, this.targetX, this.targetZ);
        }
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

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Any shutdown path (impact, timeout, despawn) hands the chunk debt back to the loader.
        if (this.level() instanceof ServerLevel serverLevel) {
            this.releaseForcedChunks(serverLevel);
            MissileTracker.remove(serverLevel, this);
        }
        super.remove(reason);
    }

    private void spawnTrail(ServerLevel serverLevel) {
        if (this.getSpec().flightProfile() == FlightProfile.EXO && this.getY() > serverLevel.getMaxBuildHeight()) {
            return; // No trail for exo flight above the build height.
        }
        Vec3 delta = this.getDeltaMovement();
        double x = this.getX();
        double y = this.getY();
        double z = this.getZ();
        for (ServerPlayer player : serverLevel.players()) {
            for (int i = 0; i < 6; i++) {
                double t = i / 6.0;
                serverLevel.sendParticles(player, ParticleTypes.LARGE_SMOKE, true, x - delta.x * t, y - delta.y * t, z - delta.z * t, 1, 0.08, 0.08, 0.08, 0.0);
            }
            serverLevel.sendParticles(player, ParticleTypes.FLAME, true, x, y, z, 2, 0.06, 0.06, 0.06, 0.01);
            // A second flame a little way back along the flight path.
            serverLevel.sendParticles(player, ParticleTypes.FLAME, true, x - delta.x * 0.3, y - delta.y * 0.3, z - delta.z * 0.3, 1, 0.05, 0.05, 0.05, 0.01);
        }
    }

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
        // forcedChunks restores as empty; the first tick re-acquires this shell's windows.
    }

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
    }

    private ItemStack readStack(CompoundTag tag, String key) {
        if (!tag.contains(key)) {
            return ItemStack.EMPTY;
        }
        return ItemStack.parseOptional(this.registryAccess(), tag.getCompound(key));
    }

    private void writeStack(CompoundTag tag, String key, ItemStack stack) {
        if (!stack.isEmpty()) {
            tag.put(key, stack.save(this.registryAccess(), new CompoundTag()));
        }
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 256.0 * 256.0;
    }
}
