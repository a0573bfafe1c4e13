// Stand-in for the game's main class. It does the host's part and no more: loads the mods from the class
// path, starts the server and the client with one player standing on a flat world, logs the player in, runs
// the game loop for the number of ticks given as the argument, logs out and prints what it loaded and did.
// boot(), tick() and shutdown() are the same steps for tests.
package net.minecraft.client.main;

import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Main {
    private static MinecraftServer server;
    private static Minecraft client;

    private Main() {}

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        boot();
        tick(ticks);
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayers().get(0);
        shutdown();

        for (ModContainer mod : ModLoader.loadMods()) {
            System.out.println("mod " + mod.getModId() + ": " + mod.getInstances().stream()
                    .map(instance -> instance.getClass().getSimpleName()).collect(Collectors.joining(", ")));
            for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
                long entries = registry.keySet().stream().filter(id -> id.getNamespace().equals(mod.getModId())).count();
                if (entries > 0) System.out.println("  " + registry.key().location().getPath() + ": " + entries);
            }
        }
        for (PayloadRegistrar.Registration<?> payload : PayloadRegistrar.all()) {
            System.out.println("payload " + payload.type().id() + (payload.toServer() ? " (to server)" : " (to client)"));
        }
        MenuScreens.registered().forEach((type, screen) -> System.out.println("screen for menu " + BuiltInRegistries.MENU.getKey(type)));
        EntityRenderers.providers().keySet().forEach(type -> System.out.println("renderer for entity " + BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        BlockEntityRenderers.providers().keySet().forEach(type ->
                System.out.println("renderer for block entity " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
        System.out.println("ran " + ticks + " ticks: game time " + level.getGameTime() + ", player " + player.getUUID()
                + " at " + player.blockPosition() + ", " + level.getEntities().size() + " entities left");
    }

    /** Loads the mods (once per JVM), starts a fresh server and client and logs one player in. */
    public static void boot() {
        ModLoader.loadMods();
        Connection connection = new Connection();
        server = new MinecraftServer();
        client = new Minecraft(connection);
        server.placeNewPlayer(connection, UUID.randomUUID());
        client.tick();
    }

    /** Runs the game loop: each tick the server, then the client. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
        }
    }

    /** Logs the player out of the server. */
    public static void shutdown() {
        client.disconnect();
        for (ServerPlayer player : server.getPlayers()) server.removePlayer(player);
    }

    public static MinecraftServer server() { return server; }
}
