// Stand-in for Minecraft's BlockEntityRenderDispatcher: draws a block entity with its bound renderer,
// lit from the block it stands in.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new LinkedHashMap<>();

    public BlockEntityRenderDispatcher(ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderer) {
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(itemRenderer, blockRenderer);
        // Renderers are built once here, while Minecraft rebuilds them on each resource reload.
        BlockEntityRenderers.providers().forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        // Unlike Minecraft, no view-distance or off-screen check is made; only a missing renderer
        // or level skips drawing.
        if (renderer == null || blockEntity.getLevel() == null) return;
        renderer.render(blockEntity, partialTick, poseStack, buffer,
                LevelRenderer.getLightColor(blockEntity.getLevel(), blockEntity.getBlockPos()), OverlayTexture.NO_OVERLAY);
    }
}
