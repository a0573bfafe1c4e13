// Stand-in for Mekanism's IRadiationManager: radiation released into the world.
package mekanism.api.radiation;

import mekanism.common.lib.radiation.RadiationManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.Level;

public interface IRadiationManager {
    IRadiationManager INSTANCE = new RadiationManager();

    /** Releases radiation of the given magnitude (Sv) at a position. */
    void radiate(Level level, BlockPos pos, double magnitude);

    /** The radiation released in the chunk holding the position. */
    double getRadiationLevel(GlobalPos pos);
}
