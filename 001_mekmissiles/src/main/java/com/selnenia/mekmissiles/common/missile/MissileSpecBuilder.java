package com.selnenia.mekmissiles.common.missile;

import com.selnenia.mekmissiles.config.ModConfigs;
import com.selnenia.mnwe.api.IBombPayload;

import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The construction formula: turns an assembled part set plus the offered propellant and
 * the loaded fuel mass into a {@link MissileSpec}.
 *
 * <p>All role factors compose multiplicatively from the nominal part (1.0). Delta-v comes
 * from the Tsiolkovsky rocket equation over the mass ratio of the fuelled body to its
 * burnout mass (structure plus payload).
 *
 * <p>Subsystem rules:
 * <ul>
 *   <li>GUIDANCE sets the base {@code cep}; a small enough CEP counts as guided when the
 *       missile is classified.</li>
 *   <li>FINS contribute their control factor to terminal accuracy (tighter CEP); their
 *       {@code cruiseCapable} flag, together with guidance and a small airframe, makes the
 *       missile a CRUISE missile.</li>
 *   <li>The AIRFRAME tier decides, together with the engine's fuel mask, the missile class.</li>
 * </ul>
 */
public final class MissileSpecBuilder {

    /** Mass of a tier-0 payload. */
    public static final double PAYLOAD_BASE_MASS = 6.0;
    /** Extra payload mass per tier above 0. */
    public static final double PAYLOAD_MASS_PER_TIER = 6.0;

    // Per-axis speeds: vertical speed comes from engine thrust over total mass, horizontal
    // speed from the delta-v the rocket equation buys. Both are scaled by the global
    // MISSILE_SPEED_MULTIPLIER.
    /** Horizontal cruise speed (blocks/tick) granted by zero delta-v. */
    public static final double CRUISE_BASE_SPEED = 0.6;
    /** Added horizontal cruise speed per point of delta-v. */
    public static final double CRUISE_SPEED_PER_DELTA_V = 0.45;
    public static final double MIN_CRUISE_SPEED = 0.5;
    public static final double MAX_CRUISE_SPEED = 4.0;
    /** Climb speed per unit of thrust-to-weight ratio. */
    public static final double CLIMB_SPEED_PER_THRUST_RATIO = 0.7;
    public static final double MIN_CLIMB_SPEED = 0.3;
    public static final double MAX_CLIMB_SPEED = 3.0;

    private MissileSpecBuilder() {}

    /**
     * Derives the spec with no fuel offered, so the result carries no propellant.
     */
    public static MissileSpec from(List<ItemStack> parts) {
        return from(parts, null, 0);
    }

    /**
     * Derives the spec for the rocket that would actually be launched: the offered fuel must
     * match the engine's fuel mask, and {@code loadedFuelMass} (capped at the tank capacity)
     * is what burns. Delta-v and every speed scale with the loaded amount, not with tank
     * capacity.
     */
    public static MissileSpec from(List<ItemStack> parts, @Nullable FuelType offeredFuel, double loadedFuelMass) {
        double structuralMass = 0;
        double speedFactor = 1.0;   // product of every part's speed factor
        double altitudeFactor = 1.0;
        double rangeFactor = 1.0;
        double cep = 0;
        double controlFactor = 1.0;
        int payloadCapacity = 0;
        int signature = 0;
        double thrust = 0;
        double ispMultiplier = 1.0;
        int engineFuelMask = 0;
        double tankCapacity = 0;
        int airframeTier = 0;
        boolean cruiseCapable = false;
        boolean hasRequiredParts = true;

        for (int i = 0; i < MissileSlots.COUNT; i++) {
            ItemStack stack = stackAt(parts, i);
            if (stack.isEmpty()) {
                if (MissileSlots.definition(i).required()) {
                    hasRequiredParts = false;
                }
                continue;
            }
            PartStats stats = MissilePartRegistry.get(stack.getItem());
            if (stats == null) {
                continue;
            }
            structuralMass += stats.mass();
            speedFactor *= stats.speedFactor();
            altitudeFactor *= stats.altitudeFactor();
            rangeFactor *= stats.rangeFactor();
            signature += stats.signature();
            thrust += stats.thrust();
            tankCapacity += stats.fuelCapacity();
            if (stats.type() == PartType.ENGINE) {
                ispMultiplier = stats.ispMultiplier();
                engineFuelMask |= stats.fuelMask();
            }
            if (stats.type() == PartType.GUIDANCE) {
                cep = stats.cep();
            }
            if (stats.type() == PartType.FINS) {
                controlFactor = stats.controlFactor();
                cruiseCapable = stats.cruiseCapable();
            }
            if (stats.type() == PartType.AIRFRAME) {
                airframeTier = stats.airframeTier();
            }
            payloadCapacity = Math.max(payloadCapacity, stats.payloadRating());
        }

        // The payload is read as a bomb item from the warhead slot.
        IBombPayload payload = IBombPayload.of(stackAt(parts, MissileSlots.WARHEAD));
        int payloadTier = -1;
        double payloadMass = 0;
        if (payload != null) {
            payloadTier = payload.tier();
            payloadMass = PAYLOAD_BASE_MASS + PAYLOAD_MASS_PER_TIER * payloadTier;
        }

        // The offered fuel must match the engine's fuel mask; loaded mass is capped at the
        // tank capacity.
        boolean fuelValid = offeredFuel != null && EngineClass.accepts(engineFuelMask, offeredFuel.classMask());
        double fuelMass = fuelValid ? Math.min(loadedFuelMass, tankCapacity) : 0;

        double wetMass = structuralMass + payloadMass + fuelMass;
        double deltaV = fuelValid && (structuralMass + payloadMass) > 0 && fuelMass > 0
                ? offeredFuel.specificImpulse() * ispMultiplier * Math.log(wetMass / (structuralMass + payloadMass))
                : 0;
        double fullThrust = thrust * (fuelValid ? offeredFuel.thrustFactor() : 0);
        // Thrust-to-weight with the loaded fuel on board.
        double twr = wetMass > 0 ? fullThrust / wetMass : 0;

        // Horizontal cruise speed comes from delta-v, climb speed from thrust over total mass.
        // The part speed factor scales both.
        double speedMult = Math.max(0.05, ModConfigs.MISSILE_SPEED_MULTIPLIER) * speedFactor;
        double cruiseSpeed = Mth.clamp(CRUISE_BASE_SPEED + deltaV * CRUISE_SPEED_PER_DELTA_V,
                MIN_CRUISE_SPEED, MAX_CRUISE_SPEED) * speedMult;
        double climbSpeed = Mth.clamp(twr * CLIMB_SPEED_PER_THRUST_RATIO,
                MIN_CLIMB_SPEED, MAX_CLIMB_SPEED) * speedMult;
        // Configured altitude scaled by the altitude factor, never below 30.
        double cruiseAltitude = Math.max(30.0, ModConfigs.MISSILE_CRUISE_ALTITUDE * altitudeFactor);
        // The boost always rises at least 3 blocks above the silo height.
        double launchBoost = Math.max(ModConfigs.MISSILE_LAUNCH_BOOST, ModConfigs.MISSILE_SILO_HEIGHT + 3.0);
        // Range scales with delta-v, capped at MISSILE_MAX_RANGE.
        double range = Math.min(deltaV * ModConfigs.MISSILE_RANGE_PER_DELTA_V * rangeFactor, ModConfigs.MISSILE_MAX_RANGE);
        double terminalCep = cep * controlFactor;

        // Only a complete build with compatible, loaded fuel gets a class; otherwise it
        // stays INCOMPLETE.
        boolean fueled = hasRequiredParts && fuelValid && fuelMass > 0;
        MissileClass missileClass = MissileClass.INCOMPLETE;
        if (fueled) {
            missileClass = classify(airframeTier, engineFuelMask, cruiseCapable, cep);
        }

        return new MissileSpec(missileClass, missileClass.profile(), structuralMass, payloadMass, fuelMass, offeredFuel,
                fuelValid, cruiseSpeed, climbSpeed, cruiseAltitude, launchBoost, range, deltaV, twr, terminalCep,
                payloadTier, payloadCapacity, signature, Math.max(1, airframeTier));
    }

    /**
     * Picks the missile class from the airframe tier, the engine's fuel mask, the fins'
     * cruise capability and the guidance CEP.
     *
     * <pre>
     *   guided + cruise-capable + tier &lt;= 2        -&gt; CRUISE
     *   fuel mask 4 or 8 + tier &gt;= 2               -&gt; ICBM
     *   fuel mask 1 + tier &lt;= 1                    -&gt; SRBM
     *   fuel mask 2 + tier &gt;= 2                    -&gt; IRBM
     *   fuel mask 2 otherwise                       -&gt; MRBM
     *   anything else                               -&gt; BALLISTIC
     * </pre>
     *
     * A missile counts as guided when its CEP is at most 6.
     */
    private static MissileClass classify(int airframeTier, int engineFuelMask, boolean cruiseCapable, double cep) {
        boolean guided = cep <= 6.0;
        if (cruiseCapable && guided && airframeTier <= 2) {
            return MissileClass.CRUISE;
        }
        boolean needsHeavyHulls = EngineClass.accepts(engineFuelMask, EngineClass.CRYO)
                || EngineClass.accepts(engineFuelMask, EngineClass.EXOTIC);
        if (airframeTier >= 2 && needsHeavyHulls) {
            return MissileClass.ICBM;
        }
        if (airframeTier <= 1 && EngineClass.accepts(engineFuelMask, EngineClass.SOLID)) {
            return MissileClass.SRBM;
        }
        if (EngineClass.accepts(engineFuelMask, EngineClass.LIQUID)) {
            return airframeTier >= 2 ? MissileClass.IRBM : MissileClass.MRBM;
        }
        return MissileClass.BALLISTIC;
    }

    /** Sum of the fuel capacity of every installed part. */
    public static double fuelCapacity(List<ItemStack> parts) {
        double total = 0;
        for (int i = 0; i < MissileSlots.COUNT; i++) {
            ItemStack stack = stackAt(parts, i);
            if (!stack.isEmpty()) {
                PartStats stats = MissilePartRegistry.get(stack.getItem());
                if (stats != null) {
                    total += stats.fuelCapacity();
                }
            }
        }
        return total;
    }

    /** The fuel mask of the part in the engine slot, or {@code 0} when it is empty or unregistered. */
    public static int engineFuelMask(List<ItemStack> parts) {
        ItemStack engine = stackAt(parts, MissileSlots.ENGINE);
        if (engine.isEmpty()) {
            return 0;
        }
        PartStats stats = MissilePartRegistry.get(engine.getItem());
        return stats == null ? 0 : stats.fuelMask();
    }

    private static ItemStack stackAt(List<ItemStack> parts, int index) {
        return index >= 0 && index < parts.size() ? parts.get(index) : ItemStack.EMPTY;
    }
}
