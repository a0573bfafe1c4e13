/*
 * The launch controller: a horizontally facing block that holds the MissileSiloBlockEntity, with
 * the pad behind it. It ticks the silo on the server, opens the silo console on right-click,
 * launches on a rising redstone edge and reports readiness to comparators. When the block goes
 * away it drops the stored parts and fuel and cooks off any loaded propellant.
 */
package com.selnenia.mekmissiles.common.block;

import com.mojang.serialization.MapCodec;
import com.selnenia.mekmissiles.common.blockentity.MissileSiloBlockEntity;
import com.selnenia.mekmissiles.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/** The silo's controller block; its FACING points away from the pad. */
public class MissileLaunchControllerBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /** Codec required of every block class; it carries only the block properties. */
    public static final MapCodec<MissileLaunchControllerBlock> CODEC = simpleCodec(MissileLaunchControllerBlock::new);

    /** Creates the controller with the given block properties. */
    public MissileLaunchControllerBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** Faces the placer, so the pad lies on the far side of the controller. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /** Creates the silo block entity. */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MissileSiloBlockEntity(pos, state);
    }

    /** Ticks the silo on the server only. */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide || type != ModBlockEntities.MISSILE_SILO.get()) return null;
        return (tickLevel, tickPos, tickState, silo) -> ((MissileSiloBlockEntity) silo).serverTick();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof MissileSiloBlockEntity silo) {
            // Same order as MissileSiloMenu's buffer constructor reads it.
            serverPlayer.openMenu(silo, buf -> {
                buf.writeBlockPos(pos);
                buf.writeInt(silo.getTargetX());
                buf.writeInt(silo.getTargetZ());
                buf.writeInt(silo.getAirburst());
                buf.writeBoolean(silo.hasTarget());
            });
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Launches on a rising redstone edge. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        if (level instanceof ServerLevel serverLevel && level.getBlockEntity(pos) instanceof MissileSiloBlockEntity silo) {
            boolean powered = level.hasNeighborSignal(pos);
            boolean rising = powered && !silo.wasPowered();
            // Recorded before launching, so updates caused by the launch don't count as an edge.
            silo.setWasPowered(powered);
            if (rising) silo.tryLaunch(serverLevel, null);
        }
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    /** 15 when ready to launch, otherwise the number of installed parts. */
    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        if (!(level.getBlockEntity(pos) instanceof MissileSiloBlockEntity silo)) return 0;
        return silo.readyToLaunch() ? 15 : silo.getPartsCount();
    }

    /** Drops the parts and fuel items and detonates any loaded fuel when the block is replaced. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel
                && level.getBlockEntity(pos) instanceof MissileSiloBlockEntity silo) {
            ItemStackHandler parts = silo.getParts();
            for (int i = 0; i < parts.getSlots(); i++) {
                ItemStack stack = parts.getStackInSlot(i);
                if (stack.isEmpty()) continue;
                level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
                parts.setStackInSlot(i, ItemStack.EMPTY);
            }
            silo.detonateFuel(serverLevel);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
