// Stand-in for Minecraft's WorldBorder at its default size.
package net.minecraft.world.level.border;

public class WorldBorder {
    private final double halfSize = 2.9999984E7;

    public boolean isWithinBounds(double x, double z) {
        return x >= -halfSize && x < halfSize && z >= -halfSize && z < halfSize;
    }
}
