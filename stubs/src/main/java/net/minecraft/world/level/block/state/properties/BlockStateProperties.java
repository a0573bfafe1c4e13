// Stand-in for Minecraft's BlockStateProperties (the shared properties the blocks use).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    public static final DirectionProperty HORIZONTAL_FACING =
            DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final BooleanProperty UNSTABLE = BooleanProperty.create("unstable");

    private BlockStateProperties() {}
}
