// Stand-in for Minecraft's BlockAndTintGetter: a BlockGetter that light and tint can be read from.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
