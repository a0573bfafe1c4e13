/*
 * Runs a staged blast as a shockwave that grows by a fixed step each tick. Each tick clears the
 * blocks of the new spherical shell (air, blast-immune and unbreakable blocks are left), hurts the
 * living entities the shell reaches with damage that falls with distance, and sends the blast
 * visuals: fragments on the runner's first tick and the mushroom cloud every few ticks. The only
 * state is the current radius, so a reloaded bomb resumes by setting it again.
 */
package com.selnenia.mnwe.common.blast;

import com.selnenia.mnwe.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** The multi-tick shockwave of a staged blast. */
public class BlastRunner {
    /** Blocks the radius grows per tick. */
    private static final double RADIUS_STEP = 2.0D;
    /** Ticks between mushroom-cloud updates; each update is a large particle burst on clients. */
    private static final int CLOUD_INTERVAL = 4;
    /** Fragment particles sent on the first tick. */
    private static final int FRAGMENT_COUNT = 64;
    /** Damage at the centre; it falls linearly towards the edge. */
    private static final float MAX_DAMAGE = 100.0F;

    private final BlastProfile profile;
    /** Kept for shaped blasts; the shockwave itself is a sphere. */
    private final Direction direction;
    private double currentRadius;
    private int ticks;

    public BlastRunner(BlastProfile profile, Direction direction) {
        this.profile = profile;
        this.direction = direction;
    }

    /**
     * Grows the shockwave by one step: clears the blocks and hurts the entities between the old and
     * the new radius, and sends the visuals.
     */
    public void tick(ServerLevel level, BlockPos center, Entity source, @Nullable LivingEntity owner) {
        double maxRadius = profile.maxRadius();
        double oldRadius = currentRadius;
        double newRadius = Math.min(maxRadius, oldRadius + RADIUS_STEP);
        // The first shell also takes the centre itself (distance 0).
        double innerSq = oldRadius > 0.0D ? oldRadius * oldRadius : -1.0D;
        double outerSq = newRadius * newRadius;

        if (ticks == 0) {
            BlastVisuals.spawnFragments(level, center, maxRadius, FRAGMENT_COUNT);
        }
        clearShell(level, center, innerSq, outerSq, (int) Math.ceil(newRadius));
        hurtShell(level, center, innerSq, outerSq, newRadius, source, owner);

        currentRadius = newRadius;
        if (ticks % CLOUD_INTERVAL == 0 || isFinished()) {
            BlastVisuals.growMushroomCloud(level, center, maxRadius, currentRadius);
        }
        ticks++;
    }

    /** Sets to air every breakable block whose squared distance lies in (innerSq, outerSq]. */
    private static void clearShell(ServerLevel level, BlockPos center, double innerSq, double outerSq, int reach) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    int distSq = dx * dx + dy * dy + dz * dz;
                    if (distSq <= innerSq || distSq > outerSq) {
                        continue;
                    }
                    cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    if (level.isOutsideBuildHeight(cursor)) {
                        continue;
                    }
                    // Same rules as the burrow: air, blast-immune and unbreakable blocks survive.
                    BlockState state = level.getBlockState(cursor);
                    if (state.isAir() || state.is(ModTags.BLAST_IMMUNE) || state.getDestroySpeed(level, cursor) < 0.0F) {
                        continue;
                    }
                    // UPDATE_CLIENTS only, so the cleared shell sets off no neighbour physics.
                    level.setBlock(cursor.immutable(), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /** Hurts each living entity the shell reaches, so the passing wave hits it once. */
    private void hurtShell(ServerLevel level, BlockPos center, double innerSq, double outerSq, double newRadius,
          Entity source, @Nullable LivingEntity owner) {
        double cx = center.getX() + 0.5D;
        double cy = center.getY() + 0.5D;
        double cz = center.getZ() + 0.5D;
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(center).inflate(newRadius))) {
            double distSq = entity.distanceToSqr(cx, cy, cz);
            if (distSq <= innerSq || distSq > outerSq) {
                continue;
            }
            // Full damage at the centre, falling linearly to a small amount at maxRadius.
            float amount = (float) (MAX_DAMAGE * (1.0D - Math.sqrt(distSq) / (profile.maxRadius() + 1.0D)));
            entity.hurt(level.damageSources().explosion(source, owner), amount);
        }
    }

    /** True once the shockwave has reached the profile's max radius. */
    public boolean isFinished() {
        return currentRadius >= profile.maxRadius();
    }

    /** The radius reached so far, saved by the bomb entity. */
    public double getCurrentRadius() {
        return currentRadius;
    }

    /** Resumes a reloaded blast at the saved radius. */
    public void setCurrentRadius(double radius) {
        this.currentRadius = radius;
    }
}
