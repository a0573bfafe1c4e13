/*
 * The early-warning radar block: holds the RadarBlockEntity, ticks it on the server, opens the
 * radar readout on right-click and gives comparators the radar's time-to-impact signal.
 */
package com.selnenia.mekmissiles.common.block;

import com.mojang.serialization.MapCodec;
import com.selnenia.mekmissiles.common.blockentity.RadarBlockEntity;
import com.selnenia.mekmissiles.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** The radar emplacement; radar-array blocks beneath it raise its tier. */
public class EarlyWarningRadarBlock extends BaseEntityBlock {

    /** Codec required of every block class; it carries only the block properties. */
    public static final MapCodec<EarlyWarningRadarBlock> CODEC = simpleCodec(EarlyWarningRadarBlock::new);

    /** Creates the radar with the given block properties. */
    public EarlyWarningRadarBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Creates the radar block entity. */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RadarBlockEntity(pos, state);
    }

    /** Ticks the radar on the server only. */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.RADAR.get(), (tickLevel, tickPos, tickState, radar) -> radar.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof RadarBlockEntity radar) {
            // RadarMenu reads back just the position.
            serverPlayer.openMenu(radar, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    /** The radar's closeness signal: 0 when clear, rising to 15 as the soonest impact nears. */
    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof RadarBlockEntity radar ? radar.redstoneSignal() : 0;
    }
}
