// Stand-in for Minecraft's LevelRenderer light lookup: full sky light, block light from the block itself.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public final class LevelRenderer {
    private LevelRenderer() {}

    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        int block = level.getBlockState(pos).getLightEmission();
        return 15 << 20 | block << 4;
    }
}
