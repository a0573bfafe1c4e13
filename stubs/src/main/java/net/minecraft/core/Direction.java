// Stand-in for Minecraft's Direction: the six block faces, with the game's data values.
package net.minecraft.core;

import net.minecraft.util.Mth;

public enum Direction {
    DOWN(0, 0, -1, 0, -1, "down"),
    UP(1, 0, 1, 0, -1, "up"),
    NORTH(2, 0, 0, -1, 2, "north"),
    SOUTH(3, 0, 0, 1, 0, "south"),
    WEST(4, -1, 0, 0, 1, "west"),
    EAST(5, 1, 0, 0, 3, "east");

    private final int data3d;
    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final int data2d;
    private final String name;

    Direction(int data3d, int stepX, int stepY, int stepZ, int data2d, String name) {
        this.data3d = data3d;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.data2d = data2d;
        this.name = name;
    }

    public int get3DDataValue() { return data3d; }

    public int getStepX() { return stepX; }

    public int getStepY() { return stepY; }

    public int getStepZ() { return stepZ; }

    public String getName() { return name; }

    public String getSerializedName() { return name; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public static Direction from3DDataValue(int value) { return values()[Math.abs(value % 6)]; }

    public static Direction from2DDataValue(int value) {
        // Minecraft takes the absolute remainder instead, so negative values differ: -1 gives EAST
        // here (-1 & 3 = 3) but WEST there.
        for (Direction d : values()) if (d.data2d == (value & 3)) return d;
        throw new IllegalStateException();
    }

    /** The horizontal direction an entity with this yaw looks towards. */
    public static Direction fromYRot(double yRot) { return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3); }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Minecraft starts from Float.MIN_VALUE, so a zero vector gives NORTH there; here every
        // dot beats negative infinity and it gives DOWN.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }
}
