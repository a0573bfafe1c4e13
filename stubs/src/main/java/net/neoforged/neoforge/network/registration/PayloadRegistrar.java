// Stand-in for NeoForge's PayloadRegistrar: records each payload type with its codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jetbrains.annotations.Nullable;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> REGISTERED = new LinkedHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public PayloadRegistrar versioned(String version) { return new PayloadRegistrar(version); }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, true, version));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, false, version));
    }

    private PayloadRegistrar add(Registration<?> registration) {
        if (REGISTERED.putIfAbsent(registration.type().id(), registration) != null) {
            throw new IllegalStateException("Payload " + registration.type().id() + " registered twice");
        }
        return this;
    }

    /**
     * get and all exist only in this stub; NeoForge's PayloadRegistrar offers no lookup of what
     * was registered.
     */
    @Nullable
    public static Registration<?> get(ResourceLocation id) { return REGISTERED.get(id); }

    public static Collection<Registration<?>> all() { return REGISTERED.values(); }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer, String version) {
    }
}
