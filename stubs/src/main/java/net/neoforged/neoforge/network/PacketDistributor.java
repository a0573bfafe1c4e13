// Stand-in for NeoForge's PacketDistributor: sends payloads over the player's connection.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft.getInstance().getConnection().sendPayload(payload, true);
        for (CustomPacketPayload other : payloads) Minecraft.getInstance().getConnection().sendPayload(other, true);
    }

    /**
     * Extra payloads go out one by one here; NeoForge bundles them into one packet.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.connection.sendPayload(payload, false);
        for (CustomPacketPayload other : payloads) player.connection.sendPayload(other, false);
    }
}
