/*
 * Geometry of the missile silo multiblock. The pad is a square of casings behind the launch
 * controller (on the side opposite its facing), centred 1 + radius blocks away at the controller's
 * height; a casing pillar MISSILE_SILO_HEIGHT blocks tall stands one block out from each pad
 * corner, starting at the controller's height. The tier is the largest pad that is complete,
 * radius = tier - 1. Only block states are read, so it works on either side.
 */
package com.selnenia.mekmissiles.common.block;

import com.selnenia.mekmissiles.common.missile.MissileParts;
import com.selnenia.mekmissiles.config.ModConfigs;
import com.selnenia.mekmissiles.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;

/** Static helpers that locate and validate the silo structure of a launch controller. */
public final class MissileSilo {

    private MissileSilo() {}

    /** Pad radius of a tier: 0 for tier 1 (1x1), 1 for tier 2 (3x3), 2 for tier 3 (5x5). */
    public static int radius(int tier) {
        return tier - 1;
    }

    /** The pad's centre block, behind the controller at the controller's height. */
    public static BlockPos padCenter(BlockPos pos, Direction facing, int tier) {
        return pos.relative(facing.getOpposite(), 1 + radius(tier));
    }

    /** Where a launched missile starts: the block above the pad centre. */
    public static BlockPos launchPos(BlockPos pos, Direction facing, int tier) {
        return padCenter(pos, facing, tier).above();
    }

    /** The highest tier whose pad and pillars are complete, or 0 when none is. */
    public static int formedTier(BlockGetter level, BlockPos pos, Direction facing) {
        for (int tier = MissileParts.MAX_SILO_TIER; tier >= 1; tier--) {
            if (isComplete(level, pos, facing, tier)) return tier;
        }
        return 0;
    }

    /** Whether any tier of the structure is complete. */
    public static boolean isValid(BlockGetter level, BlockPos pos, Direction facing) {
        return formedTier(level, pos, facing) > 0;
    }

    /** Sparks up the four pillars of a freshly formed structure. */
    public static void spawnFormationParticles(ServerLevel level, BlockPos pos, Direction facing, int tier) {
        BlockPos center = padCenter(pos, facing, tier);
        int corner = radius(tier) + 1;
        double halfHeight = ModConfigs.MISSILE_SILO_HEIGHT / 2.0;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                level.sendParticles(ParticleTypes.CRIT,
                        center.getX() + sx * corner + 0.5, center.getY() + halfHeight, center.getZ() + sz * corner + 0.5,
                        8 * ModConfigs.MISSILE_SILO_HEIGHT, 0.3, halfHeight, 0.3, 0.1);
            }
        }
    }

    private static boolean isComplete(BlockGetter level, BlockPos pos, Direction facing, int tier) {
        BlockPos center = padCenter(pos, facing, tier);
        int r = radius(tier);
        // The pad: a full (2r+1) square at the controller's height.
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (!isCasing(level, center.offset(dx, 0, dz))) return false;
            }
        }
        // The pillars, diagonally outside the pad's corners.
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                for (int dy = 0; dy < ModConfigs.MISSILE_SILO_HEIGHT; dy++) {
                    if (!isCasing(level, center.offset(sx * (r + 1), dy, sz * (r + 1)))) return false;
                }
            }
        }
        return true;
    }

    private static boolean isCasing(BlockGetter level, BlockPos pos) {
        return level.getBlockState(pos).is(ModBlocks.MISSILE_SILO_CASING.get());
    }
}
