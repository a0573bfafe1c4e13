// Stand-in for the game's network connection between the one client and the server, both in this JVM.
// Each side queues work for the other, which runs it on its next tick; payloads travel as bytes written
// and read through their registered stream codecs.
package net.minecraft.network;

import io.netty.buffer.ByteBufUtil;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.Nullable;

public class Connection {
    private final Queue<Runnable> clientbound = new ArrayDeque<>();
    private final Queue<Runnable> serverbound = new ArrayDeque<>();
    @Nullable
    private ServerPlayer player;

    public void setPlayer(ServerPlayer player) { this.player = player; }

    @Nullable
    public ServerPlayer getPlayer() { return player; }

    /** Queues work for the client. */
    public void send(Runnable clientWork) { clientbound.add(clientWork); }

    /** Queues work for the server. */
    public void sendToServer(Runnable serverWork) { serverbound.add(serverWork); }

    public void handleClientbound() { drain(clientbound); }

    public void handleServerbound() { drain(serverbound); }

    private static void drain(Queue<Runnable> queue) {
        for (Runnable work = queue.poll(); work != null; work = queue.poll()) work.run();
    }

    /** Writes with the given writer and returns the bytes. */
    public static byte[] write(Consumer<RegistryFriendlyByteBuf> writer) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.BUILTIN);
        writer.accept(buf);
        return ByteBufUtil.getBytes(buf);
    }

    public static RegistryFriendlyByteBuf read(byte[] bytes) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(RegistryAccess.BUILTIN);
        buf.writeBytes(bytes);
        return buf;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendPayload(CustomPacketPayload payload, boolean toServer) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go that way");
        }
        byte[] bytes = write(buf -> ((StreamCodec) registration.codec()).encode(buf, payload));
        Runnable work = () -> {
            Object decoded = registration.codec().decode(read(bytes));
            Player receiver = toServer ? player : Minecraft.getInstance().player;
            registration.handler().handle(decoded, new IPayloadContext() {
                @Override
                public Player player() { return receiver; }

                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    // Runs the task at once and returns a completed future; NeoForge instead
                    // queues it for the game's main thread.
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }
            });
        };
        if (toServer) sendToServer(work);
        else send(work);
    }
}
