/*
 * Sends blast visuals to clients. Each public helper turns a block position into a world position,
 * packs it with a numeric kind and two extra values into a BlastVisualPayload, and hands it to
 * send. send delivers the payload to every player in the level within a squared distance cutoff.
 * The flash also applies blindness on the server before sending.
 */
package com.selnenia.mnwe.common.blast;

import com.selnenia.mnwe.network.BlastVisualPayload;
import com.selnenia.mnwe.network.ModNetwork;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Helpers for spawning blast-related client visuals via the network layer. Each helper
 * routes a {@link BlastVisualPayload} to players within range.
 */
public final class BlastVisuals {

    /**
     * Squared cutoffs, so send can compare them with distanceToSqr without a square root: 512
     * blocks for the flash and cloud, 32 blocks for fragments.
     */
    private static final double VIEW_DISTANCE_SQ = 512.0 * 512.0;
    private static final double NEAR_DISTANCE_SQ = 32.0 * 32.0;

    private BlastVisuals() {}

    /**
     * Sends a one-shot flash to every player within view range and applies a brief
     * blindness effect to players near the blast.
     */
    public static void spawnInitialFlash(ServerLevel level, BlockPos center, int radius) {
        double x = center.getX() + 0.5;
        double y = center.getY();
        double z = center.getZ() + 0.5;

        // Blindness uses its own cube, radius * 5 blocks from the block along each axis, not the
        // view cutoff; radius 20 gives 100 blocks each way, for 40 ticks.
        AABB aabb = new AABB(center).inflate(radius * 5);
        List<Player> players = level.getEntitiesOfClass(Player.class, aabb);
        for (Player player : players) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0, false, false));
        }

        send(level, new BlastVisualPayload(BlastVisualPayload.FLASH, x, y, z, 0.0, 0.0), VIEW_DISTANCE_SQ);
    }

    public static void spawnFragments(ServerLevel level, BlockPos center, double maxRadius, int count) {
        double x = center.getX() + 0.5;
        // Fragments start at the block's centre, while the flash and the cloud sit on its bottom
        // face.
        double y = center.getY() + 0.5;
        double z = center.getZ() + 0.5;
        send(level, new BlastVisualPayload(BlastVisualPayload.FRAGMENTS, x, y, z, maxRadius, count), NEAR_DISTANCE_SQ);
    }

    public static void growMushroomCloud(ServerLevel level, BlockPos center, double maxRadius, double currentRadius) {
        double x = center.getX() + 0.5;
        double y = center.getY();
        double z = center.getZ() + 0.5;
        send(level, new BlastVisualPayload(BlastVisualPayload.MUSHROOM_CLOUD, x, y, z, maxRadius, currentRadius), VIEW_DISTANCE_SQ);
    }

    private static void send(ServerLevel level, BlastVisualPayload payload, double rangeSq) {
        for (ServerPlayer player : level.players()) {
            // The comparison is strict, so a player exactly on the cutoff receives nothing.
            if (player.distanceToSqr(payload.x(), payload.y(), payload.z()) < rangeSq) {
                ModNetwork.toPlayer(player, payload);
            }
        }
    }
}
