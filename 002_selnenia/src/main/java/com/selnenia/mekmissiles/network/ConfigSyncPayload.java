/*
 * Carries the server's config values, keyed by config key and written as strings, to a player at
 * login. ClientEffects applies them on the client; the map is encoded as its size followed by
 * key/value string pairs.
 */
package com.selnenia.mekmissiles.network;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: the server's config snapshot. */
public record ConfigSyncPayload(Map<String, String> values) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ConfigSyncPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("mekmissiles", "config_sync"));

    /** The map type is spelled out, or HashMap would be inferred and values() would not fit it. */
    public static final StreamCodec<ByteBuf, ConfigSyncPayload> STREAM_CODEC = ByteBufCodecs
            .<ByteBuf, String, String, Map<String, String>>map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.STRING_UTF8)
            .map(ConfigSyncPayload::new, ConfigSyncPayload::values);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
