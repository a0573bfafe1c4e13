// Stand-in for Mekanism's MultiTypeCapability: a handler type offered as a block capability.
package mekanism.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class MultiTypeCapability<H> {
    private final BlockCapability<H, Direction> block;

    public MultiTypeCapability(ResourceLocation name, Class<H> handlerClass) {
        this.block = BlockCapability.createSided(name, handlerClass);
    }

    public BlockCapability<H, Direction> block() { return block; }
}
