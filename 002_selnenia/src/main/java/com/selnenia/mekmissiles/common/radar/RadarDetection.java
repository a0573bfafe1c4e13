/*
 * Decides whether a radar sees a missile track. detects first compares the track's horizontal
 * distance from the radar column with an effective range. That range is the config range per tier
 * times a clamped signature factor and an altitude gain. Only for non-exo contacts below the
 * configured horizon does it then cast a block ray to check for terrain. Every input comes from
 * the track, the radar's position and tier, and ModConfigs, and nothing is cached.
 */
package com.selnenia.mekmissiles.common.radar;

import com.selnenia.mekmissiles.config.ModConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Detection maths for the early-warning radar: the range a given
 * {@linkplain RadarTrack track} can be seen at, factoring in its missile's radar
 * signature and its altitude, and whether terrain blocks a low contact.
 */
public final class RadarDetection {

    private RadarDetection() {}

    /**
     * Detection range (blocks) of a radar of {@code tier} — the config base
     * range scaled by tier.
     */
    public static int baseRange(int tier) {
        // Tier values below 1 count as Tier 1, so tier 0 still gets one step of range; with a
        // per-tier setting of R, tier 3 gives 3R.
        return ModConfigs.MISSILE_RADAR_RANGE_PER_TIER * Math.max(1, tier);
    }

    // Altitude bands for the radar-horizon effect (altitude above the radar).
    public static final double EXO_GAIN = 2.5;   // exo-atmospheric
    public static final double HIGH_GAIN = 1.5;  // above-horizon
    public static final double LOW_GAIN = 0.35;  // below the radar horizon

    // Bounds of the signature factor.
    public static final double MIN_SIGNATURE_FACTOR = 0.4;
    public static final double MAX_SIGNATURE_FACTOR = 2.0;

    /** Sensor-detectability factor from the configured reference: ~1 standard,
     *  >1 loud (easier to spot), &lt;1 stealth. Clamped to a sensible band. */
    public static double signatureFactor(RadarTrack t) {
        int base = Math.max(1, ModConfigs.MISSILE_RADAR_BASE_SIGNATURE);
        // The divisor is at least 1, so a zero or negative configured base cannot divide by zero.
        // Example: signature 300 against base 100 gives 3.0, clamped to 2.0.
        return Mth.clamp((double) t.signature() / base, MIN_SIGNATURE_FACTOR, MAX_SIGNATURE_FACTOR);
    }

    /**
     * Radar-horizon effect on range. Exo tracks get the largest gain; otherwise a
     * track at or above the configured horizon (relative to the radar) gets the
     * high gain and one below it the low gain.
     */
    public static double altitudeGain(RadarTrack t, double radarY) {
        // Exo tracks skip the height test entirely, so they get 2.5 even if they are below the
        // radar.
        if (t.exo()) {
            return EXO_GAIN;
        }
        double height = t.altitudeAbove(radarY);
        return height >= ModConfigs.MISSILE_RADAR_HORIZON ? HIGH_GAIN : LOW_GAIN;
    }

    /** A below-horizon contact is dropped if terrain blocks the line of sight.
     *  Exo/above-horizon contacts aren't. */
    public static boolean needsLineOfSight(RadarTrack t, double radarY) {
        // Uses the same horizon test as altitudeGain, so exactly the non-exo tracks that get
        // LOW_GAIN are the ones that need a clear ray.
        return !t.exo() && t.altitudeAbove(radarY) < ModConfigs.MISSILE_RADAR_HORIZON;
    }

    /** Effective detection range: tier range * signature * altitude. */
    public static double detectionRange(RadarTrack t, int tier, double radarY) {
        // Example: per-tier range 100, tier 2, signature equal to the base and above the horizon
        // gives 200 * 1.0 * 1.5 = 300 blocks. The same track below the horizon gets 200 * 1.0 *
        // 0.35 = 70.
        return baseRange(tier) * signatureFactor(t) * altitudeGain(t, radarY);
    }

    /**
     * True if the straight ray from a point 1.5 blocks above the radar block's
     * centre to the track is unobstructed by blocks.
     */
    public static boolean hasLineOfSight(Level level, BlockPos radarPos, RadarTrack t) {
        Vec3 eye = new Vec3(radarPos.getX() + 0.5, radarPos.getY() + 1.5, radarPos.getZ() + 0.5);
        Vec3 target = new Vec3(t.x(), t.y(), t.z());
        // COLLIDER stops the ray on blocks that have collision shapes, and Fluid.NONE lets it pass
        // through fluids. Any block hit before the target point counts as blocked.
        HitResult hit = level.clip(new ClipContext(eye, target,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
        return hit.getType() != HitResult.Type.BLOCK;
    }

    /**
     * Whether a radar at {@code radarPos} (of {@code tier}) can detect the track:
     * within detection range and (if below the radar horizon) with a clear
     * line-of-sight.
     */
    public static boolean detects(Level level, BlockPos radarPos, int tier, RadarTrack t) {
        double radarY = radarPos.getY();
        // Distance is horizontal only, measured from the block's centre column, so a missile's
        // height never adds to its distance.
        double dist = t.distanceTo(radarPos.getX() + 0.5, radarPos.getZ() + 0.5);
        // The cheap range test runs first, so the raycast is only paid for contacts already in
        // range.
        if (dist > detectionRange(t, tier, radarY)) {
            return false;
        }
        return !needsLineOfSight(t, radarY) || hasLineOfSight(level, radarPos, t);
    }
}
