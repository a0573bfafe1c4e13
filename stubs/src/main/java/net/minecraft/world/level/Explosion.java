// Stand-in for Minecraft's Explosion. Plain rules instead of the game's rays: a block within the radius
// breaks when its blast resistance is below the force left at its distance (unbreakable blocks never do),
// and living entities within twice the radius are hurt less the further away they are.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                     Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
        this.interaction = interaction;
    }

    /** Works out which blocks break and hurts the entities in reach. */
    public void explode() {
        int r = (int) Math.ceil(radius);
        BlockPos origin = BlockPos.containing(center.x, center.y, center.z);
        for (int dx = -r; dx <= r && interaction != Level.ExplosionInteraction.NONE; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = origin.offset(dx, dy, dz);
                    double d = Math.sqrt(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5).distanceToSqr(center));
                    BlockState state = level.getBlockState(pos);
                    if (d > radius || state.isAir() || state.getDestroySpeed(level, pos) < 0.0F) continue;
                    if ((state.getBlock().getExplosionResistance() + 0.3F) * 0.3F < radius * (1.0 - d / radius)) toBlow.add(pos);
                }
            }
        }
        double reach = radius * 2.0;
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(origin).inflate(reach))) {
            double impact = 1.0 - Math.sqrt(entity.position().distanceToSqr(center)) / reach;
            if (impact > 0) {
                entity.hurt(level.damageSources().explosion(source, getIndirectSourceEntity()),
                        (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
        }
    }

    /** Removes the blocks found by explode(), letting each react (TNT-type blocks prime themselves). */
    public void finalizeExplosion() {
        level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F, 1.0F);
        for (BlockPos pos : toBlow) {
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) state.getBlock().onBlockExploded(state, level, pos, this);
        }
    }

    @Nullable
    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof PrimedTnt tnt) return tnt.getOwner();
        return source instanceof LivingEntity living ? living : null;
    }

    public Vec3 center() { return center; }

    public float radius() { return radius; }
}
