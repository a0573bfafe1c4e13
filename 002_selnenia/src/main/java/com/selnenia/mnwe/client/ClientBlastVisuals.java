/*
 * Turns server network payloads into client-only particle effects. blast() picks one of three
 * effects by the payload's code, and gasCloud() scatters dust over a list of packed block
 * positions. Every effect ends in burst(), which spreads a number of particles with Gaussian
 * position and velocity noise, or in direct addParticle calls. Both entry points return early when
 * no client level is loaded and catch RuntimeException so a failed effect is only logged.
 */
package com.selnenia.mnwe.client;

import com.selnenia.mnwe.MekanismNuclearWeaponsExplosives;
import com.selnenia.mnwe.network.BlastVisualPayload;
import com.selnenia.mnwe.network.GasCloudParticlesPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

/** Client-side particle effects for the server's blast broadcasts and gas clouds.
 *  Blast effects: 0 = flash, 1 = mushroom cloud, 2 = fragments. */
public final class ClientBlastVisuals {

    /** Azimuth samples per cap loop. */
    private static final int CAP_THETA_STEPS = 90;
    /** Particles sampled around the tube at each azimuth step. */
    private static final int CAP_PHI_DENSITY = 8;
    /** Swirl speed of the cap particles. */
    private static final double CAP_VORTEX_SPEED = 0.16;

    private ClientBlastVisuals() {
    }

    /** receive a blast effect for client display */
    public static void blast(BlastVisualPayload payload) {
        // The level is null before a world is joined, so payloads that arrive then are dropped.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        try {
            // Unknown effect codes fall through every branch and draw nothing. For fragments,
            // second() is cast to int and used as the particle count.
            if (payload.effect() == BlastVisualPayload.FLASH) {
                flash(level, payload.x(), payload.y(), payload.z());
            } else if (payload.effect() == BlastVisualPayload.MUSHROOM_CLOUD) {
                // visual mushroom cloud growth
                mushroomCloud(level, payload.x(), payload.y(), payload.z(), payload.first(), payload.second());
            } else if (payload.effect() == BlastVisualPayload.FRAGMENTS) {
                // small particle scatter
                fragments(level, payload.x(), payload.y(), payload.z(), payload.first(), (int) payload.second());
            }
        } catch (RuntimeException e) {
            // A rendering hitch must never crash a client
            MekanismNuclearWeaponsExplosives.LOGGER.warn("Could not draw blast effect {}", payload.effect(), e);
        }
    }

    /** Draws a haze of gas-colored dust over each cell of the payload. */
    public static void gasCloud(GasCloudParticlesPayload payload) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        // One DustParticleOptions shared by every cell of the payload
        DustParticleOptions dust = new DustParticleOptions(
                new Vector3f(payload.red(), payload.green(), payload.blue()), payload.scale());
        try {
            // Each cell is a BlockPos packed into a long, and BlockPos.getX/getY/getZ unpack it.
            // Every cell gets perSite() particles with a Gaussian spread of 0.5, 0.4 and 0.5
            // blocks and zero speed.
            for (long cell : payload.cells()) {
                // Centered in the cell, slightly below mid-height
                burst(level, dust, false,
                        BlockPos.getX(cell) + 0.5, BlockPos.getY(cell) + 0.35, BlockPos.getZ(cell) + 0.5,
                        payload.perSite(), 0.5, 0.4, 0.5, 0.0);
            }
        } catch (RuntimeException e) {
            // Same fail-soft as blast(): a particle hiccup must never take down the client
            MekanismNuclearWeaponsExplosives.LOGGER.warn("Could not draw gas cloud particles", e);
        }
    }

    private static void flash(ClientLevel level, double cx, double cy, double cz) {
        // flash burst
        burst(level, ParticleTypes.FLASH, true, cx, cy, cz, 20, 5.0, 5.0, 5.0, 1.0);
        // A single sonic boom one block above the centre; a count of 1 with zero spread puts it
        // exactly there.
        burst(level, ParticleTypes.SONIC_BOOM, true, cx, cy + 1.0, cz, 1, 0.0, 0.0, 0.0, 0.0);
    }

    private static void fragments(ClientLevel level, double cx, double cy, double cz, double radius, int count) {
        RandomSource r = level.random;
        for (int i = 0; i < count; i++) {
            // Sphere-uniform heading, biased upward so debris arcs instead of streaking level
            double theta = r.nextDouble() *  Math.PI * 2.0;
            // acos(1 - 2u) makes cos(phi) uniform in -1..1, so headings are spread evenly over the
            // sphere and not bunched at the poles.
            double phi = Math.acos(1.0 - 2.0 * r.nextDouble());
            double vx = Math.sin(phi) * Math.cos(theta);
            // Upward bias: vertical heading runs from -0.5 (phi = pi) to 0.8 (phi = 0), so most
            // sparks rise.
            double vy = Math.cos(phi) * 0.65 + 0.15;
            double vz = Math.sin(phi) * Math.sin(theta);
            // Crit sparks streak outward along the heading
            double speed = 1.4 + r.nextDouble() * 1.2;
            // Each spark starts 0.6 along its heading from the centre and moves at 1.4 to 2.6
            // times that heading.
            level.addParticle(ParticleTypes.CRIT, false, cx + vx * 0.6, cy + vy * 0.6, cz + vz * 0.6,
                    vx * speed, vy * speed, vz * speed);
        }
        // Smoke shroud + a few explosion puffs
        int puffs = Math.max(8, count / 6);
        // count 30 gives max(8, 5) = 8 smoke puffs and max(3, 2) = 3 explosions; count 120 gives
        // 20 puffs and 6 explosions, the explosions spread by 15% of radius.
        burst(level, ParticleTypes.SMOKE, false, cx, cy, cz, puffs, 0.8, 0.8, 0.8, 0.08);
        burst(level, ParticleTypes.EXPLOSION, false, cx, cy, cz, Math.max(3, puffs / 3),
                radius * 0.15, radius * 0.15, radius * 0.15, 0.0);
    }

    /** mushroom cloud growth animation */
    private static void mushroomCloud(ClientLevel level, double cx, double cy, double cz, double maxRadius, double currentRadius) {
        // Returning here also keeps the division below from dividing by zero.
        if (maxRadius <= 0) {
            return;
        }
        // The stem height is capped at 80 blocks. maxRadius 50 gives a stem of min(60, 80) = 60
        // and a full cap radius of 75.
        double maxStemHeight = Math.min(maxRadius * 1.2, 80.0);
        double maxCapRadius = maxRadius * 1.5;

        // Both phases come from this one ratio. At progress 0.25 the stem is half grown (top at cy
        // + 30 for maxRadius 50) and there is no cap yet.
        double progress = currentRadius / maxRadius;

        double stemProgress = Math.min(1.0, progress * 2.0);
        // The cap starts only after progress passes 0.5. At 0.75 the stem is complete and the cap
        // is at half size.
        double capProgress = Math.max(0.0, (progress - 0.5) * 2.0);

        double currentStemY = cy + (maxStemHeight * stemProgress);
        double capY = cy + maxStemHeight;

        // While growing, smoke gathers at the stem's rising tip. Once the stem is full, the smoke
        // is spread over its whole height around its midpoint instead.
        if (stemProgress < 1.0) {
            burst(level, ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, true, cx, currentStemY, cz, 150, maxRadius * 0.1, 1.0, maxRadius * 0.1, 0.02);
        } else {
            burst(level, ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, true, cx, cy + (maxStemHeight * 0.5), cz, 100, maxRadius * 0.15, maxStemHeight * 0.5, maxRadius * 0.15, 0.02);
        }

        if (capProgress > 0.0) {
            double currentCapRadius = maxCapRadius * capProgress;
            // The cap is a torus: the ring sits at 65% of the cap radius and the tube is 35%
            // thick. A cap radius of 37.5 gives a ring of 24.375 and a tube of 13.125.
            double tubeCenter = currentCapRadius * 0.65;
            double tubeRadius = currentCapRadius * 0.35;
            burst(level, ParticleTypes.LARGE_SMOKE, true, cx, capY, cz, 600, tubeCenter, tubeRadius, tubeCenter, 0.0);

            // Vortex cap: sample points on the torus surface, each moving along the tube's
            // circumference so the cap rolls like a smoke ring
            RandomSource r = level.random;
            // 90 azimuth steps times 8 samples is 720 points per call, each spawning two smoke
            // particles and sometimes a flame.
            for (int t = 0; t < CAP_THETA_STEPS; t++) {
                double theta = t / (double) CAP_THETA_STEPS * 2.0 * Math.PI;
                for (int k = 0; k < CAP_PHI_DENSITY; k++) {
                    // Random phi rather than a fixed grid
                    double phi = r.nextDouble() * 2.0 * Math.PI;
                    // 0.7..1.0 tube thickness jitter
                    double jitter = 0.7 + r.nextDouble() * 0.3;
                    double tr = tubeRadius * jitter;
                    // rIn is the point's horizontal distance from the axis; sin(phi) moves it in
                    // and out across the tube, and cos(phi) sets the height below.
                    double rIn = tubeCenter + tr * Math.sin(phi);
                    double x = cx + rIn * Math.cos(theta);
                    double z = cz + rIn * Math.sin(theta);
                    double y = capY + tr * Math.cos(phi);

                    // (cos phi, -sin phi) is the derivative of the point's (sin phi, cos phi) tube
                    // offset, so the velocity is tangent to the tube's cross-section and the ring
                    // appears to roll.
                    double vx = Math.cos(theta) * Math.cos(phi) * CAP_VORTEX_SPEED;
                    double vz = Math.sin(theta) * Math.cos(phi) * CAP_VORTEX_SPEED;
                    double vy = -Math.sin(phi) * CAP_VORTEX_SPEED;
                    // Forced smoke puffs carrying the swirl velocity
                    level.addParticle(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, true, x, y, z, vx, vy, vz);
                    level.addParticle(ParticleTypes.LARGE_SMOKE, true, x, y, z, vx, vy, vz);
                    // Occasional forced flames in the cap
                    if (r.nextDouble() < 0.25) {
                        // The flame takes the same position and swirl velocity as the smoke, about
                        // one point in four.
                        level.addParticle(ParticleTypes.FLAME, true, x, y, z, vx, vy, vz);
                    }
                }
            }
        }
    }

    /** Spawns {@code count} particles with Gaussian position and velocity scatter.
     *  {@code force} makes them visible from far away. */
    private static void burst(ClientLevel level, ParticleOptions type, boolean force, double x, double y, double z,
                               int count, double spreadX, double spreadY, double spreadZ, double speed) {
        RandomSource r = level.random;
        // Spread and speed act as Gaussian standard deviations, so about two thirds of particles
        // land within one spread of the centre. A speed of 0.0 gives particles that stay still.
        for (int i = 0; i < count; i++) {
            double ox = r.nextGaussian() * spreadX;
            double oy = r.nextGaussian() * spreadY;
            double oz = r.nextGaussian() * spreadZ;
            double vx = r.nextGaussian() * speed;
            double vy = r.nextGaussian() * speed;
            double vz = r.nextGaussian() * speed;
            level.addParticle(type, force, x + ox, y + oy, z + oz, vx, vy, vz);
        }
    }
}
