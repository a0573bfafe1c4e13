// Stand-in for Minecraft's EntityRendererProvider: builds an entity renderer from the shared context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /**
     * Carries only the item and block renderers; Minecraft's context also holds models, fonts and
     * dispatchers.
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
