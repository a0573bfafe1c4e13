/*
 * Base block for the mod's bombs. It keeps TNT's behaviour and its UNSTABLE property, adds
 * IGNORES_REDSTONE, and routes every way of priming (redstone, fire, flint and steel, fire
 * charges, burning projectiles, another explosion) to the subclass's createPrimed, so the entity
 * spawned is always this bomb's own and never a vanilla PrimedTnt.
 */
package com.selnenia.mnwe.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

/** A TNT-type bomb block whose primed entity comes from {@link #createPrimed}. */
public abstract class AbstractBombBlock extends TntBlock {

    protected AbstractBombBlock(Properties properties) {
        super(properties);
        // TntBlock's constructor has already set UNSTABLE to false on the default state.
        registerDefaultState(defaultBlockState().setValue(ModBlockStateProperties.IGNORES_REDSTONE, false));
    }

    /**
     * Creates this bomb's primed entity at the given position without adding it to the level; null
     * means the bomb cannot be primed now.
     */
    @Nullable
    public abstract PrimedTnt createPrimed(Level level, double x, double y, double z, @Nullable LivingEntity igniter,
          BlockState state);

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(ModBlockStateProperties.IGNORES_REDSTONE);
    }

    /** Primes a bomb placed into a powered spot, unless it ignores redstone. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // A state change of the same block (such as the remote flipping IGNORES_REDSTONE) is no
        // placement.
        if (!oldState.is(state.getBlock())) {
            primeIfPowered(state, level, pos);
        }
    }

    /** Primes the bomb when a neighbour change leaves it powered, unless it ignores redstone. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
          boolean movedByPiston) {
        primeIfPowered(state, level, pos);
    }

    private void primeIfPowered(BlockState state, Level level, BlockPos pos) {
        if (!state.getValue(ModBlockStateProperties.IGNORES_REDSTONE) && level.hasNeighborSignal(pos)) {
            onCaughtFire(state, level, pos, null, null);
            level.removeBlock(pos, false);
        }
    }

    /**
     * Every vanilla TNT path (flint and steel, fire charges, fire, burning projectiles, redstone,
     * breaking an unstable bomb) ends here; the caller removes the block.
     */
    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction face,
          @Nullable LivingEntity igniter) {
        if (!level.isClientSide) {
            prime(level, pos, state, igniter, false);
        }
    }

    /** Caught in another explosion: primes with a short random fuse, as vanilla TNT does. */
    @Override
    public void wasExploded(Level level, BlockPos pos, Explosion explosion) {
        // The block is already gone here, so its default state stands in for it.
        if (!level.isClientSide) {
            prime(level, pos, defaultBlockState(), null, true);
        }
    }

    /** Spawns this bomb's entity at the block and plays the priming sound. */
    private void prime(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity igniter, boolean shortFuse) {
        PrimedTnt bomb = createPrimed(level, pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, igniter, state);
        if (bomb == null) {
            return;
        }
        if (shortFuse) {
            // Vanilla's chain-reaction fuse: between 1/8 and 3/8 of the normal fuse.
            int fuse = bomb.getFuse();
            bomb.setFuse(level.random.nextInt(fuse / 4) + fuse / 8);
        }
        level.addFreshEntity(bomb);
        level.playSound(null, bomb.getX(), bomb.getY(), bomb.getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
