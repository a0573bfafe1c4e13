/*
 * Carries the bomb remote's settings from its screen to the server: fuse in ticks and the
 * sequential and ignore-redstone flags. The server clamps the fuse and stores them on the held
 * remote (ModNetwork.applyRemoteSettings).
 */
package com.selnenia.mnwe.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncRemoteSettingsPayload(int fuse, boolean sequential, boolean ignoreRedstone)
        implements CustomPacketPayload {

    public static final Type<SyncRemoteSettingsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mnwe", "sync_remote_settings"));

    /** Fuse as a variable-length int, then the two flags, in record order. */
    public static final StreamCodec<FriendlyByteBuf, SyncRemoteSettingsPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncRemoteSettingsPayload::fuse,
            ByteBufCodecs.BOOL, SyncRemoteSettingsPayload::sequential,
            ByteBufCodecs.BOOL, SyncRemoteSettingsPayload::ignoreRedstone,
            SyncRemoteSettingsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
