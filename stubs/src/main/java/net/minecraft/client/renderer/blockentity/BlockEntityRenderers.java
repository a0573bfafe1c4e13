// Stand-in for Minecraft's BlockEntityRenderers: the renderer provider bound to each block entity type.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private BlockEntityRenderers() {}

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /**
     * Minecraft has no such method; Map.copyOf gives an unmodifiable copy whose iteration order is
     * unspecified.
     */
    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers() { return Map.copyOf(PROVIDERS); }
}
