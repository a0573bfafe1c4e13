// Stand-in for Minecraft's Level, shared by the server and client sides. The world is a flat one: bedrock,
// two dirt and a grass layer at the bottom, air above; only the positions that changed are stored. Block
// entities and tickers follow block changes as in the game, sounds, particles and explosions are kept in
// lists so a run can read them, and block capabilities are answered from the registered providers.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    /** Top block of the flat ground (grass); players stand one block above it. */
    public static final int GROUND_TOP = -61;
    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int MAX_BUILD_HEIGHT = 320;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** What the game would have drawn or played; kept so a run can read it. */
    public final List<ParticleRecord> particles = new ArrayList<>();
    public final List<SoundRecord> sounds = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    protected long gameTime;
    protected final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    private final Long2IntOpenHashMap columnTops = new Long2IntOpenHashMap();
    private final Long2ObjectOpenHashMap<BlockEntity> blockEntities = new Long2ObjectOpenHashMap<>();
    private final Map<BlockEntity, BlockEntityTicker<?>> tickers = new IdentityHashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        columnTops.defaultReturnValue(GROUND_TOP);
    }

    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public long getGameTime() { return gameTime; }

    public RandomSource getRandom() { return random; }

    /**
     * Always null here, on either side; in the game a server-side level returns its server and
     * only the client side gives null.
     */
    @Nullable
    public MinecraftServer getServer() { return null; }

    public WorldBorder getWorldBorder() { return worldBorder; }

    public DamageSources damageSources() { return damageSources; }

    public int getMinBuildHeight() { return MIN_BUILD_HEIGHT; }

    public int getMaxBuildHeight() { return MAX_BUILD_HEIGHT; }

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_BUILD_HEIGHT || pos.getY() >= MAX_BUILD_HEIGHT; }

    // ---- chunks ----

    /** Whether the chunk is loaded on this side. */
    public abstract boolean hasChunk(int chunkX, int chunkZ);

    public boolean hasChunkAt(int x, int z) {
        return hasChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z));
    }

    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos) && hasChunkAt(pos.getX(), pos.getZ()); }

    // ---- blocks ----

    private static BlockState ground(int y) {
        if (y == MIN_BUILD_HEIGHT) return Blocks.BEDROCK.defaultBlockState();
        if (y < GROUND_TOP && y > MIN_BUILD_HEIGHT) return Blocks.DIRT.defaultBlockState();
        return y == GROUND_TOP ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : ground(pos.getY());
    }

    /** The positions whose block differs from the flat ground. */
    public Map<Long, BlockState> changedBlocks() { return Map.copyOf(blocks); }

    /**
     * Unlike the game, neighbours get no shape updates, and of the flag bits only UPDATE_CLIENTS
     * and UPDATE_NEIGHBORS change anything, so UPDATE_IMMEDIATE is ignored.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        blocks.put(pos.asLong(), state);
        long column = BlockPos.asLong(pos.getX(), 0, pos.getZ());
        if (!state.isAir() && pos.getY() > columnTops.get(column)) columnTops.put(column, pos.getY());
        if (!isClientSide) {
            old.onRemove(this, pos, state, false);
        } else if (!old.is(state.getBlock()) && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (!isClientSide) state.onPlace(this, pos, old, false);
        if (getBlockState(pos) != state) return true;
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity == null || !blockEntity.getType().isValid(state)) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                blockEntity.setBlockState(state);
                updateTicker(blockEntity);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if (!isClientSide && (flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
        return true;
    }

    /**
     * isMoving is ignored and the position always becomes air; the game puts the fluid's block
     * back, so a waterlogged block leaves water, and adds the moved-by-piston flag.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Removes a block as breaking it does; the stand-in has no loot tables, so nothing drops. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return !getBlockState(pos).isAir() && removeBlock(pos, false);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, block, pos, false);
        }
    }

    /** Whether any neighbour powers this position. */
    public boolean hasNeighborSignal(BlockPos pos) {
        // Only the neighbour's own signal counts; the game also counts power carried into a solid
        // conducting neighbour, which this loop never sees.
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            if (getBlockState(neighbor).getSignal(this, neighbor, direction) > 0) return true;
        }
        return false;
    }

    /** Comparators re-read their input here; the stand-in world has no comparator block to tell. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    /** Tells clients about a changed block; only the server side has clients. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * The heightmap type is ignored, so every type gives the topmost non-air block plus one; the
     * scan starts at the highest y ever set in the column (never lowered), or GROUND_TOP, giving
     * -60 on untouched ground.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = columnTops.get(BlockPos.asLong(x, 0, z)); y >= MIN_BUILD_HEIGHT; y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return MIN_BUILD_HEIGHT;
    }

    // ---- block entities ----

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos.asLong());
        return blockEntity == null || blockEntity.isRemoved() ? null : blockEntity;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos().asLong(), blockEntity);
        if (old != null && old != blockEntity) removeTicking(old);
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        updateTicker(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos.asLong());
        if (blockEntity != null) removeTicking(blockEntity);
    }

    private void removeTicking(BlockEntity blockEntity) {
        blockEntity.setRemoved();
        tickers.remove(blockEntity);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void updateTicker(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        BlockEntityTicker<T> ticker = state.getBlock() instanceof EntityBlock entityBlock
                ? entityBlock.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType()) : null;
        if (ticker == null) tickers.remove(blockEntity);
        else tickers.put(blockEntity, ticker);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (Map.Entry<BlockEntity, BlockEntityTicker<?>> entry : List.copyOf(tickers.entrySet())) {
            BlockEntity blockEntity = entry.getKey();
            if (blockEntity.isRemoved() || !hasChunkAt(blockEntity.getBlockPos().getX(), blockEntity.getBlockPos().getZ())) continue;
            ((BlockEntityTicker) entry.getValue()).tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
        }
    }

    /** NeoForge: the capability a block offers on a side, from the providers registered for its block entity. */
    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity == null ? null : capability.getCapability(blockEntity, context);
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() { return List.copyOf(entities); }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities) if (entity.getId() == id) return entity;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && area.intersects(entity.getBoundingBox())) found.add(type.cast(entity));
        }
        return found;
    }

    /** Ticks the entities standing in loaded chunks (players tick on their own) and forgets removed ones. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved() || entity instanceof Player || !hasChunkAt(entity.getBlockX(), entity.getBlockZ())) continue;
            entity.tickCount++;
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    // ---- ray traces ----

    /** Walks the blocks along the segment and stops at the first one that is not air. */
    public BlockHitResult clip(ClipContext context) {
        // Every non-air block counts as a full cube and the context's block and fluid modes go
        // unused, unlike the game, which tests shapes; if the start block is solid the hit is at
        // from with face UP.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        double t = 0.0;
        Direction face = Direction.UP;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!getBlockState(pos).isAir()) return new BlockHitResult(from.add(dx * t, dy * t, dz * t), face, pos, false);
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, face, BlockPos.containing(to.x, to.y, to.z));
    }

    // ---- effects ----

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // Recorded on either side with player and sound source dropped; nothing is sent, whereas
        // the game's server sends it to nearby players except the given one.
        sounds.add(new SoundRecord(sound, x, y, z, volume, pitch));
    }

    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
                          float volume, float pitch) {
        playSound(player, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // The velocity is dropped and every call is recorded, on either side, with count 1,
        // whereas the game draws particles only on the client.
        particles.add(new ParticleRecord(particle, x, y, z, 1));
    }

    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        // force is ignored here.
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction);
        if (!isClientSide) {
            explosions.add(explosion);
            explosion.explode();
            explosion.finalizeExplosion();
        }
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    /** A particle spawn (count particles at once for a server send). */
    public record ParticleRecord(ParticleOptions type, double x, double y, double z, int count) {
    }

    public record SoundRecord(SoundEvent sound, double x, double y, double z, float volume, float pitch) {
    }
}
