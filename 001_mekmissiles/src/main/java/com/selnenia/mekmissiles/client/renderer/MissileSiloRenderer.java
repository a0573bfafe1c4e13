package com.selnenia.mekmissiles.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.selnenia.mekmissiles.common.block.MissileSilo;
import com.selnenia.mekmissiles.common.blockentity.MissileSiloBlockEntity;
import com.selnenia.mekmissiles.common.missile.MissileSlots;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** Renders an idle rocket in the silo, from the three installed parts and the held warhead block. */
public class MissileSiloRenderer implements BlockEntityRenderer<MissileSiloBlockEntity> {

    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderer;

    public MissileSiloRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(MissileSiloBlockEntity silo, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Direction rear = silo.getFacing().getOpposite();
        int ring = MissileSilo.radius(silo.effectiveTier());
        // The rocket stands (1 + ring) blocks behind the silo block, one block up, in block-local coordinates.
        double localX = 0.5 + rear.getStepX() * (1 + ring);
        double localZ = 0.5 + rear.getStepZ() * (1 + ring);

        // Light the rocket from the block it stands in rather than from the silo block.
        int lightLevel = packedLight;
        if (silo.getLevel() != null) {
            BlockPos over = silo.getBlockPos().relative(rear, 1 + ring).above();
            lightLevel = LevelRenderer.getLightColor(silo.getLevel(), over);
        }

        BlockState warhead = warheadState(silo.getStack(MissileSlots.WARHEAD));
        poseStack.pushPose();
        poseStack.translate(localX, 1.0, localZ);
        RocketRenderHelper.render(this.itemRenderer, this.blockRenderer, poseStack, buffer, lightLevel, silo.getLevel(),
                silo.getStack(MissileSlots.ENGINE), silo.getStack(MissileSlots.AIRFRAME), silo.getStack(MissileSlots.GUIDANCE),
                warhead);
        poseStack.popPose();
    }

    /** The block state of the installed warhead block, or none if it isn't a block. */
    @Nullable
    private BlockState warheadState(ItemStack warheadItem) {
        if (warheadItem.isEmpty()) {
            return null;
        }
        Block warhead = Block.byItem(warheadItem.getItem());
        return warhead == Blocks.AIR ? null : warhead.defaultBlockState();
    }

    @Override
    public AABB getRenderBoundingBox(MissileSiloBlockEntity silo) {
        // Widened so the rocket standing away from the silo block stays covered.
        BlockPos pos = silo.getBlockPos();
        return new AABB(pos.getX() - 3, pos.getY(), pos.getZ() - 3, pos.getX() + 4, pos.getY() + 7, pos.getZ() + 4);
    }

    @Override
    public boolean shouldRenderOffScreen(MissileSiloBlockEntity silo) {
        return true;
    }

    @Override
    public int getViewDistance() {
        return 128;
    }
}
