// Stand-in for Minecraft's ClientLevel: the client's copy of the world, filled from what the server sends.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        Entity player = Minecraft.getInstance().player;
        // Loaded here means within ServerLevel.VIEW_DISTANCE chunks of the local player on both
        // axes, and never without a player; Minecraft asks its chunk cache.
        return player != null && Math.abs(SectionPos.blockToSectionCoord(player.getBlockX()) - chunkX) <= ServerLevel.VIEW_DISTANCE
                && Math.abs(SectionPos.blockToSectionCoord(player.getBlockZ()) - chunkZ) <= ServerLevel.VIEW_DISTANCE;
    }

    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) { setBlock(pos, state, flags); }

    public void setGameTime(long time) { this.gameTime = time; }

    public void addEntity(Entity entity) { entities.add(entity); }

    public void removeEntity(int id) {
        Entity entity = getEntity(id);
        if (entity != null) {
            entity.setRemoved(Entity.RemovalReason.DISCARDED);
            entities.remove(entity);
        }
    }

    public void tick() { tickEntities(); }
}
