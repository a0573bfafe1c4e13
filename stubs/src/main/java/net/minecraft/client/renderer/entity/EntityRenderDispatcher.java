// Stand-in for Minecraft's EntityRenderDispatcher: draws an entity with the renderer bound to its type.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers;

    public EntityRenderDispatcher(ItemRenderer itemRenderer, BlockRenderDispatcher blockRenderer) {
        this.renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(itemRenderer, blockRenderer));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack,
                                          MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) throw new IllegalStateException("No renderer for " + entity.getType());
        // Unlike Minecraft, no render offset, shadow, fire or hitbox is drawn; the pose is only
        // moved to x, y, z.
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.popPose();
    }
}
