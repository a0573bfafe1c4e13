// Stand-in for Minecraft's ServerLevel: ticks entities, block entities and players, keeps forced chunks,
// and tells the client what changed (blocks, block entity data, entities, time) over each player's
// connection. A chunk is loaded when it is forced or within view distance of a player.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    /**
     * Fixed at 10 here, while the game takes the view distance from the server settings.
     */
    public static final int VIEW_DISTANCE = 10;
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final LongOpenHashSet forcedChunks = new LongOpenHashSet();
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> players() { return players; }

    /** Adds a joining player and logs their client in; {@link #sendWorld} follows the login event. */
    public void addPlayer(ServerPlayer player) {
        players.add(player);
        entities.add(player);
        int id = player.getId();
        UUID uuid = player.getUUID();
        Vec3 pos = player.position();
        ResourceKey<Level> dimension = dimension();
        long time = getGameTime();
        player.connection.send(() -> ClientPacketListener.handleLogin(dimension, id, uuid, pos, time));
    }

    /** Sends a joined player's client the world as it is now. */
    public void sendWorld(ServerPlayer player) {
        for (Map.Entry<Long, BlockState> entry : changedBlocks().entrySet()) {
            BlockPos blockPos = BlockPos.of(entry.getKey());
            BlockState state = entry.getValue();
            BlockEntity blockEntity = getBlockEntity(blockPos);
            CompoundTag tag = blockEntity == null ? null : blockEntity.getUpdateTag(RegistryAccess.BUILTIN).copy();
            player.connection.send(() -> ClientPacketListener.handleChunkBlock(blockPos, state, tag));
        }
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        entities.remove(player);
    }

    /** Forces a chunk to stay loaded (true) or lets it go (false); true when that changed anything. */
    public boolean setChunkForced(int chunkX, int chunkZ, boolean add) {
        long chunk = ChunkPos.asLong(chunkX, chunkZ);
        return add ? forcedChunks.add(chunk) : forcedChunks.remove(chunk);
    }

    public LongSet getForcedChunks() { return forcedChunks; }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        if (forcedChunks.contains(ChunkPos.asLong(chunkX, chunkZ))) return true;
        for (ServerPlayer player : players) {
            if (Math.abs(SectionPos.blockToSectionCoord(player.getBlockX()) - chunkX) <= VIEW_DISTANCE
                    && Math.abs(SectionPos.blockToSectionCoord(player.getBlockZ()) - chunkZ) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy,
                                                         double dz, double speed) {
        // Offsets and speed are ignored and one record is kept, while the game sends a packet to
        // each player within 32 blocks, whom this only counts.
        particles.add(new ParticleRecord(type, x, y, z, count));
        int sent = 0;
        for (ServerPlayer player : players) if (player.distanceToSqr(x, y, z) < 32.0 * 32.0) sent++;
        return sent;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean force, double x, double y, double z,
                                                             int count, double dx, double dy, double dz, double speed) {
        if (player.distanceToSqr(x, y, z) >= (force ? 512.0 * 512.0 : 32.0 * 32.0)) return false;
        particles.add(new ParticleRecord(type, x, y, z, count));
        return true;
    }

    /** Marks a block for the client; as in the game, changed blocks go out together at the end of the tick. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        changedBlocks.add(pos.immutable());
    }

    private void broadcastChangedBlocks() {
        for (BlockPos pos : changedBlocks) {
            BlockState state = getBlockState(pos);
            BlockEntity blockEntity = getBlockEntity(pos);
            Packet<?> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
            // Every player in the level gets each change, while the game sends only to players
            // whose client has that chunk loaded.
            for (ServerPlayer player : players) {
                player.connection.send(() -> ClientPacketListener.handleBlockUpdate(pos, state));
                if (packet instanceof ClientboundBlockEntityDataPacket data) player.connection.send(() -> ClientPacketListener.handleBlockEntityData(data));
            }
        }
        changedBlocks.clear();
    }

    /** One game tick of this level. */
    public void tick() {
        gameTime++;
        tickEntities();
        tickBlockEntities();
        for (ServerPlayer player : List.copyOf(players)) player.tick();
        broadcastChangedBlocks();
        trackEntities();
    }

    private void trackEntities() {
        long time = getGameTime();
        for (ServerPlayer player : players) {
            Connection connection = player.connection;
            // Sent every tick, while the game sends the time only once every 20 ticks.
            connection.send(() -> ClientPacketListener.handleSetTime(time));
            for (Entity entity : entities) {
                // Skips all players, so clients never see one another, while the game tracks other
                // players like other entities.
                if (entity instanceof Player || !inTrackingRange(player, entity)) continue;
                int id = entity.getId();
                Vec3 pos = entity.position();
                Vec3 motion = entity.getDeltaMovement();
                float yRot = entity.getYRot();
                float xRot = entity.getXRot();
                if (player.trackedEntities.add(id)) {
                    EntityType<?> type = entity.getType();
                    UUID uuid = entity.getUUID();
                    byte[] data = Connection.write(buf -> entity.getEntityData().packValues(buf, true));
                    connection.send(() -> ClientPacketListener.handleAddEntity(type, id, uuid, pos, yRot, xRot, motion, data));
                } else {
                    byte[] data = entity.getEntityData().isDirty() ? Connection.write(buf -> entity.getEntityData().packValues(buf, false)) : null;
                    // Sent every tick, while the game sends movement at each type's update
                    // interval, mostly only when it changed.
                    connection.send(() -> ClientPacketListener.handleMoveEntity(id, pos, yRot, xRot, motion, data));
                }
            }
            for (int id : new IntArrayList(player.trackedEntities)) {
                Entity entity = getEntity(id);
                if (entity == null || entity.isRemoved() || !inTrackingRange(player, entity)) {
                    player.trackedEntities.remove(id);
                    connection.send(() -> ClientPacketListener.handleRemoveEntity(id));
                }
            }
        }
    }

    private static boolean inTrackingRange(ServerPlayer player, Entity entity) {
        // The game also scales this range by the entity-distance setting and needs the chunk to be
        // tracked for the player.
        double range = Math.min(entity.getType().clientTrackingRange(), VIEW_DISTANCE) * 16.0;
        double dx = player.getX() - entity.getX();
        double dz = player.getZ() - entity.getZ();
        return dx * dx + dz * dz <= range * range;
    }
}
