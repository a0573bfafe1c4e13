// Stand-in for Minecraft's ItemRenderer: records each item drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack poseStack,
                             MultiBufferSource buffer, @Nullable Level level, int seed) {
        // Only records the stack; display context, overlay and seed are ignored, unlike
        // Minecraft's renderer.
        if (!stack.isEmpty() && buffer instanceof MultiBufferSource.BufferSource source) {
            source.add("item " + stack.getItem(), poseStack.last().pose(), packedLight);
        }
    }
}
