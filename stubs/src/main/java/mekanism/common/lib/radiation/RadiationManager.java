// Stand-in for Mekanism's radiation manager: keeps the radiation it was given, summed per chunk.
package mekanism.common.lib.radiation;

import java.util.HashMap;
import java.util.Map;

import mekanism.api.radiation.IRadiationManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Radiation here is only summed per chunk and never decays, unlike Mekanism's, which fades over
 * time.
 */
public class RadiationManager implements IRadiationManager {
    private final Map<String, Double> byChunk = new HashMap<>();

    private static String key(GlobalPos pos) {
        return pos.dimension().location() + "/" + ChunkPos.asLong(pos.pos().getX() >> 4, pos.pos().getZ() >> 4);
    }

    @Override
    public void radiate(Level level, BlockPos pos, double magnitude) {
        byChunk.merge(key(GlobalPos.of(level.dimension(), pos)), magnitude, Double::sum);
    }

    @Override
    public double getRadiationLevel(GlobalPos pos) { return byChunk.getOrDefault(key(pos), 0.0); }
}
