// Stand-in for Minecraft's server: one overworld, the players, and the server tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    /** Lets a client in: the player appears standing on the ground at the origin, the login event fires, then the world is sent. */
    public ServerPlayer placeNewPlayer(Connection connection, UUID id) {
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(this, level, id);
        player.connection = connection;
        connection.setPlayer(player);
        player.moveTo(0.5, Level.GROUND_TOP + 1, 0.5, 0.0F, 0.0F);
        players.add(player);
        level.addPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        level.sendWorld(player);
        return player;
    }

    public void removePlayer(ServerPlayer player) {
        if (player.containerMenu != null) player.doCloseContainer();
        players.remove(player);
        player.serverLevel().removePlayer(player);
    }

    /** One server tick: packets from clients, then every level. */
    public void tickServer() {
        for (ServerPlayer player : List.copyOf(players)) player.connection.handleServerbound();
        for (ServerLevel level : levels.values()) level.tick();
    }
}
