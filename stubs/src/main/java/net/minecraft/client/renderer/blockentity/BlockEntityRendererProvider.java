// Stand-in for Minecraft's BlockEntityRendererProvider: builds a block entity renderer from the shared context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /**
     * Carries only the item and block renderers; Minecraft's context also holds models, fonts and
     * other dispatchers.
     */
    class Context {
        private final ItemRenderer itemRenderer;
        private final BlockRenderDispatcher blockRenderDispatcher;

        public Context(ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderDispatcher) {
            this.itemRenderer = itemRenderer;
            this.blockRenderDispatcher = blockRenderDispatcher;
        }

        public ItemRenderer getItemRenderer() { return itemRenderer; }

        public BlockRenderDispatcher getBlockRenderDispatcher() { return blockRenderDispatcher; }
    }
}
