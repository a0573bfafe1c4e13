// Stand-in for Minecraft's MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

public record MapColor(int col) {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor COLOR_GRAY = new MapColor(0x4C4C4C);
    public static final MapColor COLOR_LIGHT_GRAY = new MapColor(0x999999);
    public static final MapColor COLOR_RED = new MapColor(0x993333);
}
