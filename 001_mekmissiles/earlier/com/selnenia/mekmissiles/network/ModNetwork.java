package com.selnenia.mekmissiles.network;

import com.selnenia.mekmissiles.common.blockentity.MissileSiloBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payload channels. A single playToServer channel carries the
 * "configure and launch" action. All launch validation stays in the block entity
 * (this handler just passes the request to it).
 */
public class ModNetwork {

    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("mekmissiles");
        // playToServer: handled ONLY on the server logical side.
        registrar.playToServer(LaunchMissilePayload.TYPE, LaunchMissilePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        handleLaunch(payload, context.player())));
    }

    private static void handleLaunch(LaunchMissilePayload payload, Player player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        BlockPos pos = payload.pos();
        if (!(level.getBlockEntity(pos) instanceof MissileSiloBlockEntity silo)) return;
        // Range/interaction guard — don't trust the client to be near the controller.
        if (!silo.stillValidFor(player)) return;

        // Apply the sent target and airburst, then run the launch attempt.
        silo.setTarget(payload.targetX(), payload.targetZ(), payload.airburst());
        silo.tryLaunch(level, player);
    }
}
