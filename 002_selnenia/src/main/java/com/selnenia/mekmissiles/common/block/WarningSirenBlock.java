/*
 * The warning siren block: holds the WarningSirenBlockEntity and ticks it on the server. Its ALERT
 * state, flipped by the block entity, drives the block's light level. Right-click shows the
 * siren's status line on the action bar.
 */
package com.selnenia.mekmissiles.common.block;

import com.mojang.serialization.MapCodec;
import com.selnenia.mekmissiles.common.blockentity.WarningSirenBlockEntity;
import com.selnenia.mekmissiles.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Sounds the alarm when a linked radar tracks an impact nearby. */
public class WarningSirenBlock extends BaseEntityBlock {

    /** True while the siren is alerting. */
    public static final BooleanProperty ALERT = BooleanProperty.create("alert");

    /** Codec required of every block class; it carries only the block properties. */
    public static final MapCodec<WarningSirenBlock> CODEC = simpleCodec(WarningSirenBlock::new);

    /** Creates the siren, quiet by default. */
    public WarningSirenBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ALERT, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ALERT);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** Creates the siren block entity. */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WarningSirenBlockEntity(pos, state);
    }

    /** Ticks the siren on the server only. */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.WARNING_SIREN.get(), (tickLevel, tickPos, tickState, siren) -> siren.serverTick());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // sirenStatus only knows the radars on the server.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof WarningSirenBlockEntity siren) {
            player.displayClientMessage(Component.literal(siren.sirenStatus()), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
