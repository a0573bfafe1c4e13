/*
 * The bomb remote's DETONATE request. It carries nothing: the server primes the bombs linked on
 * the sender's held remote (ModNetwork.detonateLinkedBombs).
 */
package com.selnenia.mnwe.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DetonateBombsPayload() implements CustomPacketPayload {

    public static final Type<DetonateBombsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("mnwe", "detonate_bombs"));

    /** Writes no bytes; every instance of the empty record is equal. */
    public static final StreamCodec<FriendlyByteBuf, DetonateBombsPayload> STREAM_CODEC =
            StreamCodec.unit(new DetonateBombsPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
