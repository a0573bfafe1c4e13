package com.selnenia.mekmissiles.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.selnenia.mekmissiles.common.entity.MissileEntity;
import com.selnenia.mekmissiles.registry.ModItems;
import com.selnenia.mnwe.registry.ModBlocks;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Renders the in-flight missile entity as a full three-part rocket, built of its installed parts (or stock defaults), tilted to fly along its velocity. */
public class MissileRenderer extends EntityRenderer<MissileEntity> {

    private final ItemRenderer itemRenderer;
    private final BlockRenderDispatcher blockRenderer;

    public MissileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.5F;
        this.itemRenderer = context.getItemRenderer();
        this.blockRenderer = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(MissileEntity missile, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Align the rocket with its current velocity so it flies nose-first.
        Vec3 velocity = missile.getDeltaMovement();
        double speed = velocity.length();
        if (speed > 0.0001) {
            Vec3 dir = velocity.scale(1.0 / speed);
            float yawDegrees = (float) Math.toDegrees(Math.atan2(dir.x, dir.z));
            float pitchDegrees = (float) Math.toDegrees(Math.asin(Mth.clamp(dir.y, -1.0, 1.0)));
            poseStack.mulPose(Axis.YP.rotationDegrees(yawDegrees));
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0f - pitchDegrees));
        }
        // Render the parts slightly larger in flight.
        final float scale = 1.3F;
        poseStack.scale(scale, scale, scale);

        // Build a full rocket from the installed parts (stock defaults filled in), with
        // the missile's payload block as the warhead.
        ItemStack engine = partOrDefault(missile.getEnginePart(), ModItems.ROCKET_ENGINE.get());
        ItemStack body = partOrDefault(missile.getAirframePart(), ModItems.ROCKET_BODY.get());
        ItemStack nose = partOrDefault(missile.getGuidancePart(), ModItems.ROCKET_NOSE_CONE.get());
        BlockState warhead = warheadState(missile.getPayloadItem());
        RocketRenderHelper.render(this.itemRenderer, this.blockRenderer, poseStack, buffer, packedLight, missile.level(),
                engine, body, nose, warhead);
        poseStack.popPose();
        super.render(missile, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /** The given stack, or a fresh stock part if none is installed in that slot. */
    private ItemStack partOrDefault(ItemStack stack, Item fallback) {
        return stack.isEmpty() ? new ItemStack(fallback) : stack;
    }

    /** The block state of the payload block, or the nuclear bomb block if the payload is not a block. */
    private BlockState warheadState(ItemStack warheadItem) {
        Block warhead = Block.byItem(warheadItem.getItem());
        return warhead == Blocks.AIR ? ModBlocks.NUCLEAR_BOMB.get().defaultBlockState() : warhead.defaultBlockState();
    }

    @Override
    public ResourceLocation getTextureLocation(MissileEntity missile) {
        return ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    }
}
